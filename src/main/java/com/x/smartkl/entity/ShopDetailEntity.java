package com.x.smartkl.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description 商品详情
 */
public class ShopDetailEntity extends BaseSingleResult<ShopDetailEntity>
{
	private static final long	serialVersionUID	= 4823016631580479725L;
	
	/**
	 * title : 商品标题 cover : 商品封面 pics : 商品图片 price_min : 最低价格
	 * price_max : 最高价格 status : 状态("1"在售) detail : 商品详情(HTML)
	 * params : 产品参数[{key, val}] specs : 规格[{name, price}]
	 */
	public String								title;
	public String								cover;
	public ArrayList<String>					pics;
	public String								price_min;
	public String								price_max;
	public String								status;
	public String								detail;
	public ArrayList<HashMap<String, String>>	params;
	public ArrayList<HashMap<String, String>>	specs;
	
	public boolean isSelleing()
	{
		return "1".equals(status);
	}
	
	public String getPrice()
	{
		// Same rule as ShopListEntity: one price when both bounds are equal, else "min-max".
		return price_min.equals(price_max)?price_min:price_min + "-" + price_max;
	}
	
	public String getHtmlString()
	{
		return detail;
	}
}
