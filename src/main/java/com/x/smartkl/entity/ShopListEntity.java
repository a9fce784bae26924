/*
 * One goods row in a list response, with prices, counts and like state from the server plus two UI
 * flags that start as true and false. getPrice joins the minimum and maximum price into display
 * text.
 */
package com.x.smartkl.entity;

/**
 * @Description 商品
 */
public class ShopListEntity extends BaseListResult<ShopListEntity>
{
	private static final long	serialVersionUID	= 652378249567596749L;
	
	/**
	 * "id":"商品ID",
	 * "title":"商品标题",
	 * "cover":"商品链接",
	 * "address":"商品属性(例:黑色,M,204g)(或为""没有)",
	 * "num":"数量",
	 * "price_sale": "活动价格",
	 * "price_full": "自签到控制中获取",
	 * "price_vip": "实际价格",
	 * "likes": "喜欢数",
	 * "is_like": "是否喜欢",
	 * "needShowSpacing":true,
	 * "isSelected": false
	 */
	public String	id;
	public String	title;
	public String	price_min;
	public String	price_max;
	public String	cover;
	public String	address;
	public String	num;

	public String	spec;

	public String	price_sale;
	public String	price_full;
	public String	price_vip;
	public String	likes;
	public String	is_like;
	
	public boolean	needShowSpacing	= true;
	public boolean	isSelected		= false;

	/**
	 * Equal values give a single price such as "9.9", while "9.9" and "19.9" give "9.9-19.9".
	 * price_min must not be null.
	 */
	public String getPrice()
	{
		return price_min.equals(price_max)?price_min:price_min + "-" + price_max;
	}
	
	@Override
	public String toString()
	{
		return "ShopListEntity [id=" + id + ", title=" + title + ", cover=" + cover + ", address=" + address + ", num=" + num + ", price_sale=" + price_sale + ", price_full=" + price_full + ", price_vip=" + price_vip + ", likes=" + likes + ", is_like=" + is_like + ", needShowSpacing=" + needShowSpacing + ", isSelected=" + isSelected + "]";
	}
	
}
