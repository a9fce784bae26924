package com.x.smartkl.entity;

/**
 * @Description 偏门列表
 */
public class BianminHotListEntity extends BaseListResult<BianminHotListEntity>
{
	private static final long	serialVersionUID	= -7690711182972809040L;
	/**
	 * easy_hot_id : 常用ID easy_id : 偏门 ID easy_name : 偏门名称 easy_url : 偏门链接
	 * sort : 排序 add_time : 添加时间
	 */
	public String				easy_hot_id;
	public String				easy_id;
	public String				easy_name;
	public String				easy_url;
	public String				sort;
	public String				add_time;
	public boolean				isLast				= false;
	
	/**
	 * Builds the trailing "更多" tile: isLast is true and every other field stays null.
	 */
	public static BianminHotListEntity getLastIcon()
	{
		BianminHotListEntity entity = new BianminHotListEntity();
		entity.easy_name = "更多";
		entity.isLast = true;
		return entity;
	}
}
