package com.x.smartkl.entity;

/**
 * @Description 创建订单
 */
public class OrderCreateEntity extends BaseSingleResult<OrderCreateEntity>
{
	/**
	 * Order creation result. fee and postage stay strings; parse before arithmetic, and is_plat
	 * flags an activity order.
	 */
	private static final long serialVersionUID = -5392949603781568509L;
	/**
	 * "uid":"用户 ID",
	 * "sn":"订单编号",
	 * "contact_name":"联系人",
	 * "contact_address":"联系地址",
	 * "contact_message":"行政信息 ID",
	 * "contact_phone":"联系电话",
	 * "add_time":"创建时间",
	 * "id":"订单 ID",
	 * "status":"订单状态",
	 * "is_plat":"是否活动订单",
	 * "postage":"订单运费",
	 * "fee":"订单费用"
	 */
	public String				uid;
	public String				id;
	public String				sn;
	public String				fee;
	public String				postage;
	public String				status;
	public String				contact_name;
	public String				contact_address;
	public String				contact_message;
	public String				contact_phone;
	public String				add_time;
	public String				is_plat;
	
}
