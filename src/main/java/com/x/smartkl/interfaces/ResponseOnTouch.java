package com.x.smartkl.interfaces;

/**
 * Touch callback that identifies the touched member by index only.
 */
public interface ResponseOnTouch {

	/**
	 * @param index
	 *            第几个成员
	 */
	public void onTouchResponse(int index);
}
