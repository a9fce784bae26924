/*
 * Click callback carrying only an int position.
 */
package com.x.smartkl.interfaces;

public interface HomeFragmentClickListener {

	public void click(int position);
}
