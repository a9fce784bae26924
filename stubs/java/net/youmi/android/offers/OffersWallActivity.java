/* Stand-in for the offers wall screen the Youmi SDK opens: an empty screen, as there are no
 * offers here; back returns to the app. */
package net.youmi.android.offers;

import android.app.Activity;

public class OffersWallActivity extends Activity {
}
