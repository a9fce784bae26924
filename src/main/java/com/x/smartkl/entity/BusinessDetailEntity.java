package com.x.smartkl.entity;

import java.util.ArrayList;

/**
 * @Description 商家详情
 */
public class BusinessDetailEntity extends BaseSingleResult<BusinessDetailEntity>
{
	private static final long	serialVersionUID	= -3074265830615929138L;
	/**
	 * title : 商家名称 cat : 所属分类 lat : 纬度 lng : 经度 phone : 联系电话
	 * detail : 商家详情 address : 商家地址 shop_hours : 营业时间 pics : 商家图片
	 */
	public String				title;
	public String				cat;
	public String				lat;
	public String				lng;
	public String				phone;
	public String				detail;
	public String				address;
	public String				shop_hours;
	public ArrayList<String>	pics;
	
	public String getHtmlString()
	{
		return detail;
	}
}
