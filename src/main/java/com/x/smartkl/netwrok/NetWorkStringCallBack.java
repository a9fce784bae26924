/*
 * Callback that delivers a raw string result together with a boolean.
 */
package com.x.smartkl.netwrok;

public interface NetWorkStringCallBack {

	/**
	 * 设置数据完成之后的回调
	 */
	public void onComplete(boolean d, String entity);

}
