package com.x.smartkl.entity;

/**
 * Pairs an area id with its name for selection lists.
 */
public class IDNameListEntity extends BaseListResult<IDNameListEntity>
{
	private static final long	serialVersionUID	= -7841906606134668661L;
	/**
	 * area_id : 城市编号 id area_name : 城市名称
	 */
	public String				id;
	public String				area_name;
	
}
