/* Stand-in for the WeChat SDK class com.tencent.mm.opensdk.modelbase.BaseReq: a request given
 * to IWXAPI.sendReq. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
