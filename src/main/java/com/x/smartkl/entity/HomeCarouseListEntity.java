package com.x.smartkl.entity;

/**
 * jump selects the action: 1 treats the target as an mid, 2 opens an external link.
 */
public class HomeCarouseListEntity extends BaseListResult<HomeCarouseListEntity>
{
	private static final long	serialVersionUID	= 1372153098181095179L;
	/**
	 * loop_id : 轮播图ID url : 链接 jump : 跳转类型 1引入mid类型 2外部跳转
	 */
	public String				loop_id;
	public String				url;
	public String				jump;
	
}
