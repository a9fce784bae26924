package com.x.smartkl.interfaces;

/**
 * This is an abstract class, so an implementer cannot also extend another class.
 */
public abstract class ItemClickCallBack {
	/**
	 * 
	 * @param item_position 父条目位置
	 * @param child_position 子条目位置
	 */
	public abstract void clickCallBack(int item_position,int child_position,String value,boolean isChild);
	
}
