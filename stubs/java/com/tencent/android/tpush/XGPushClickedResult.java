/* Stand-in for the XG push SDK class com.tencent.android.tpush.XGPushClickedResult: the
 * notification an activity was opened from; XGPushManager never hands one out. */
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
