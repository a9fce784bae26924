package com.x.smartkl.entity;

/**
 * One entry of BianminEntity.module; easy_hide and the others stay raw strings.
 */
public class BianminItemEntity extends BaseSingleResult<BianminItemEntity>
{
	private static final long serialVersionUID = -2287015679717190077L;
	/**
	 * easy_id : 偏门ID easy_type_id : 偏门分类 ID easy_name : 偏门名称 easy_key :
	 * 偏门关键字 easy_pic : 偏门 ico easy_hide : 偏门隐藏 easy_url : 偏门链接 add_time :
	 * 添加时间
	 */
	public String easy_id;
	public String easy_type_id;
	public String easy_name;
	public String easy_key;
	public String easy_pic;
	public String easy_hide;
	public String easy_url;
	public String add_time;
	
}
