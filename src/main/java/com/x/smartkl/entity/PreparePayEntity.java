package com.x.smartkl.entity;

import com.x.smartkl.utils.AppLogger;
import com.x.smartkl.utils.DateUtils;

/**
 * @Description 准备支付
 */
public class PreparePayEntity extends BaseSingleResult<PreparePayEntity>
{
	private static final long	serialVersionUID	= 5160155000233479904L;
	
	/**
	 * "order_id":"订单 ID",
	 * "sn":"订单编号",
	 * "total":"订单总价",
	 * "status":"订单状态 1待付款 2已取消 3已付款 4退款",
	 * "postage":"邮费",
	 * "del_reason":"订单状态为退款/取消时的操作理由",
	 * "message":"商家留言",
	 * "addr":"用户收货地址",
	 * "goods":"商品信息 数组,字段参照商品列表,num 为订单商品件数",
	 * "coin2Money":"金币转换,字段参照参照金币转换",
	 * "add_time":"创建时间"
	 */
	public String				order_id;
	public String				sn;
	public String				total;
	/** 1待付款 2已取消 3已付款 4退款 */
	public String				status;
	public String				postage;
	public String				del_reason;
	public String				message;
	public AddressEntity		addr;
	public ShopListEntity 		goods;
	public Coin2MoneyEntity		coin2Money;
	public String				add_time;
	
	public boolean hasPay()
	{
		return "3".equals(status);
	}

	//订单倒计时15分钟，返回剩余分钟数
	public long getPayLeftTime()
	{
		AppLogger.zhuxuLog("now : "+DateUtils.getNowtime() + " add_time : "+add_time);
		// add_time must be numeric in the unit getNowtime uses. The /60 turns that unit's
		// difference into minutes.
		long dvalue = DateUtils.getNowtime() - Long.parseLong(add_time);
		// Example: 400 elapsed gives 6 whole minutes, so 9 remain; 900 or more gives 0, never
		// negative.
		return 15 - (dvalue / 60) > 0 ? 15 - (dvalue / 60) : 0;
	}
	
	
}
