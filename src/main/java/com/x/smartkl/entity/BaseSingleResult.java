/*
 * A response wrapper whose d holds one T object, next to the status and message inherited from
 * Base.
 */
package com.x.smartkl.entity;

import java.io.Serializable;

public class BaseSingleResult<T> extends Base implements Serializable
{
	private static final long serialVersionUID = -2806704748193847566L;
	/**
	 * d : 返回数据对象。
	 */
	public T d;
	
	@Override
	public String toString()
	{
		return "BaseSingleResult [d=" + d + ", s=" + s + ", i=" + i + ", errCode=" + errCode + "]";
	}
	
}
