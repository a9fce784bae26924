/*
 * No-argument callback signalling that an animation has ended.
 */
package com.x.smartkl.interfaces;

public interface AnimationEndListener {

	public void animationEnd();
}
