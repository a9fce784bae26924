/*
 * No-argument completion callback.
 */
package com.x.smartkl.interfaces;

public interface NormalCallBackListener {

	public void callback();
}
