/*
 * Asks the server whether a newer app version exists and, if so, offers to open its download link.
 * updateVersion sends the current version name through NetWorkUtils. Its callback closes the
 * loading dialog and shows the update dialog when the response reports a new version; on failure
 * it shows the server message as a toast only when isToast is set. The class also keeps a lazily
 * created singleton that holds the last Activity passed to update.
 */
package com.x.smartkl.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.x.smartkl.App;
import com.x.smartkl.entity.VersionEntity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;

public class DataUpdateUtils {
	public static boolean ifLogin = false;
	private static DataUpdateUtils homeUpdateUtils;

	public static DataUpdateUtils getInstance() {
		if (homeUpdateUtils == null) {
			homeUpdateUtils = new DataUpdateUtils();
		}
		return homeUpdateUtils;
	}

	private DataUpdateUtils() {
	}

	Activity activity;

	public void update(Activity activity) {
		this.activity = activity;
	}

	public static void updateVersion(final Activity activity, final boolean isToast) {
		// The loading dialog is shown only when isToast is set; the later dismissLoading call does
		// nothing when no dialog is showing.
		if (isToast) {
			DialogUtils.showLoading(activity);
		}
		NetWorkUtils.getInstance().work(NetInterface.getInstance().checkVersion(PackageUtils.getAppVersionName()),
				new NetWorkCallBack<VersionEntity>() {

					@Override
					public void onComplete(VersionEntity response) {
						DialogUtils.dismissLoading();
						if (response.success()) {
							final VersionEntity version = response.d;
							if (version != null && version.isHaveNew()) {
								showUpdateDialog(activity, version);
							}
						} else {
							if (isToast) {
								Toast.makeText(App.getInstance(), response.message(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	private static void showUpdateDialog(final Activity activity, final VersionEntity version) {
		DialogUtils.showNormalDialog(activity, "发现新版本:" + version.version_num, "立即更新",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The link opens in whichever app handles ACTION_VIEW;
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
						// the application context, not from an Activity.
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(version.version_url));
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						App.getInstance().startActivity(it);
					}
				},
				"以后再说", null);
	}

}
