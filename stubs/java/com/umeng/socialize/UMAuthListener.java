/* Stand-in for the Umeng share SDK interface com.umeng.socialize.UMAuthListener: the sign-in
 * result (see UMShareAPI for where the identity comes from). */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

	void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

	void onError(SHARE_MEDIA platform, int action, Throwable t);
}
