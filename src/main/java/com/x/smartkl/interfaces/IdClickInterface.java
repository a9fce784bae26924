/*
 * Click callback carrying a single string id.
 */
package com.x.smartkl.interfaces;

public interface IdClickInterface {

	public void ClickListener(String id);
}
