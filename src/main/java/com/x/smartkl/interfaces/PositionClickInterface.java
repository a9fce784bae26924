/*
 * Callback carrying a single int value.
 */
package com.x.smartkl.interfaces;

public interface PositionClickInterface {

	public void onClick(int value);
}
