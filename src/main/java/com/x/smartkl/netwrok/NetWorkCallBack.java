/*
 * Abstract callback that hands its caller one entity typed as a Base subclass.
 */
package com.x.smartkl.netwrok;

import com.x.smartkl.entity.Base;

public abstract class NetWorkCallBack<T extends Base> {
	/**
	 * 设置数据完成之后的回调
	 */
	public abstract void onComplete(T entity);
}
