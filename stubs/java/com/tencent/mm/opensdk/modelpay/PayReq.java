/* Stand-in for the WeChat SDK class com.tencent.mm.opensdk.modelpay.PayReq: the fields of a
 * WeChat pay request (never sent; see IWXAPI). */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
