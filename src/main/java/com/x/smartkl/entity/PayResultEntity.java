/*
 * The result of placing a payment order, holding the fields needed to start payment plus the order
 * number and fee. The chosen payment method is read from the inherited message text i. Each of the
 * three use methods tests i against one fixed word, so at most one is true, and an unknown word
 * makes all three false.
 */
package com.x.smartkl.entity;

/**
 * @Description 统一下单返回结果
 */
public class PayResultEntity extends BaseSingleResult<PayResultEntity>
{
	
	private static final long	serialVersionUID	= -3229647524482757179L;
	/**
	 * "appid":"APPID",
	 * "mch_id":"商户号",
	 * "nonce_str":"随机字符串",
	 * "prepay_id":"预支付交易会话 ID",
	 * "result_code":"业务结果",
	 * "return_code":"返回状态码",
	 * "return_msg":"返回信息",
	 * "sign":"签名",
	 * "timestamp":"时间戳",
	 * "trade_type":"交易类型",
	 * "paytype":"支付类型",
	 * "fee":"支付费用",
	 * "sn":"订单编号"
	 */
	public String				appid;
	public String				mch_id;
	public String				nonce_str;
	public String				prepay_id;
	public String				result_code;
	public String				return_code;
	public String				return_msg;
	public String				sign;
	public String				timestamp;
	public String				trade_type;
	public String				paytype;
	public String				fee;
	public String				sn;							// order num
	
	@Override
	public String toString()
	{
		return "PayResultEntity [appid=" + appid + ", mch_id=" + mch_id + ", nonce_str=" + nonce_str + ", prepay_id=" + prepay_id + ", result_code=" + result_code + ", return_code=" + return_code + ", return_msg=" + return_msg + ", sign=" + sign + ", timestamp=" + timestamp + ", trade_type=" + trade_type + ", paytype=" + paytype + ", fee=" + fee + ", sn=" + sn + ", d=" + d + ", s=" + s + ", i=" + i + ", errCode=" + errCode + "]";
	}
	
	public boolean useCoinPay()
	{
		// Matches only the exact lowercase word, so "Coin" gives false.
		return "coin".equals(i);
	}
	
	public boolean useWechatPay()
	{
		return "weixin".equals(i);
	}
	public boolean useAliPay()
	{
		return "alipay".equals(i);
	}
	
}
