/* Stand-in for the Alipay SDK class com.alipay.sdk.app.PayTask (served only as an aar): no
 * Alipay here, so every payment answers the SDK's "user cancelled" result (resultStatus 6001),
 * never the paid result 9000. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "用户取消");
		return result;
	}
}
