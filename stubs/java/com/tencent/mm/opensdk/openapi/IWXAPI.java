/* Stand-in for the WeChat SDK interface com.tencent.mm.opensdk.openapi.IWXAPI (served only as
 * an aar): no WeChat app here, so nothing registers, nothing is sent and nothing is paid. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
