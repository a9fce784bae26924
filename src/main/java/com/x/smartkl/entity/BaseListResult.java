/*
 * A response wrapper whose d holds a list of T rows, with total_found carrying the overall count
 * as text for paged loading.
 */
package com.x.smartkl.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseListResult<T> extends Base implements Serializable
{
	private static final long serialVersionUID = -485871364548624050L;
	/**
	 * d : 返回数据列表 total_found : 总条数： 获取动态列表等上拉加载的功能，则会有这个字段用以提示前端加载完毕
	 */
	public ArrayList<T> d;
	public String total_found;
	
	@Override
	public String toString()
	{
		return "BaseListResult [d=" + d + ", total_found=" + total_found + ", s=" + s + ", i=" + i + ", errCode="
				+ errCode + "]";
	}
	
}
