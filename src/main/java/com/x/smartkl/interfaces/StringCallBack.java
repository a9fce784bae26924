/*
 * Callback delivering one string.
 */
package com.x.smartkl.interfaces;

public interface StringCallBack {

	public void gotString(String string);
}
