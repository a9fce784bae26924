package com.x.smartkl.entity;

import java.util.ArrayList;

/**
 * @Description 商家列表
 */
public class BusinessListEntity extends BaseListResult<BusinessListEntity>
{
	private static final long	serialVersionUID	= 9067520958794299324L;
	/**
	 * id : 商家 ID title : 商家名称 cat : 所属分类 lat : 纬度 lng : 经度 cover : 商家封面
	 * detail : 商家详情 address : 商家地址 shop_hours : 营业时间 pics : 商家图片
	 * visited : 浏览次数 add_time : 创建时间
	 */
	public String				id;
	public String				title;
	public String				cat;
	public String				lat;
	public String				lng;
	public String				cover;
	public String				detail;
	public String				address;
	public String				shop_hours;
	public ArrayList<String>	pics;
	public String				visited;
	public String				add_time;
}
