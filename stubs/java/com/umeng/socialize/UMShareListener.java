/* Stand-in for the Umeng share SDK interface com.umeng.socialize.UMShareListener: only a
 * parameter type here, since the share stand-in (ShareAction) never reports back. */
package com.umeng.socialize;

public interface UMShareListener {
}
