package com.x.smartkl.entity;

/**
 * @Description 订单列表
 */
public class OrderListEntity extends BaseListResult<OrderListEntity>
{
	private static final long	serialVersionUID	= 2618132079498001796L;
	
	/**
	 * "id":"订单 ID",
	 * "sn":"订单编号",
	 * "status":"状态 0待付款 1已付款2已取消",
	 * "goods":[...], //字段参照商品列表,只有 num 不同,商品件数
	 * "total":"订单总价",
	 * "goodsNum":"商品总数量",
	 * "postage":"邮费"
	 */
	public String				id;
	public String				sn;
	public String				status;
	public String				total;
	public String				goodsNum;
	public String				postage;
	public ShopListEntity		goods;
	
	/**
	 * Status codes here: 0 unpaid, 1 paid, 2 cancelled; null matches none.
	 */
	public boolean hasPay()
	{
		return "1".equals(status);
	}
	
	public boolean hasCancel()
	{
		return "2".equals(status);
	}
	
	public boolean hasUnPay()
	{
		return "0".equals(status);
	}
	
}
