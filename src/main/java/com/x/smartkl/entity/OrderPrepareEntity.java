package com.x.smartkl.entity;

/**
 * @Description 准备生成订单
 */
public class OrderPrepareEntity extends BaseSingleResult<OrderPrepareEntity>
{
	/**
	 * addrDefault may be the only saved address. postage and totalFee stay strings.
	 */
	private static final long	serialVersionUID	= 6695746887270790754L;
	/**
	 * "addrDefault":{...}, //默认地址(字段参照
	 * 收货地址列表,如果只有一个地址,则显示这个)," goodsList":[...],
	 * //商品列表(字段参照
	 * 商品列表," totalFee":"商品费用",
	 * "postage":"运费"
	 */
	public AddressEntity		addrDefault;
	public ShopListEntity		goodsList;
	public String				postage;				// 运费
	public String				totalFee;					// 合与钱
	
}
