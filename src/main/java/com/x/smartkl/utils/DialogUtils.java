/*
 * Shows and dismisses the app's dialogs through static helpers. Two static slots hold at most one
 * loading dialog and one custom dialog. A new loading dialog replaces the old one, and
 * showDialogCustom first clears both slots, so opening a custom dialog also closes any loading
 * dialog. The showXxxDialog variants wrap each button's listener so that the button runs the
 * caller's listener, if there is one, and then closes the custom dialog.
 */
package com.x.smartkl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.x.smartkl.App;
import com.x.smartkl.R;
import com.x.smartkl.views.DialogCustomView;

public class DialogUtils {
	/**
	 * Loading状态
	 **/
	private static Dialog loading_dialog;

	public static void showLoading(Activity activity) {
		showLoading(activity, null);
	}

	/**
	 * des_id is a string resource id, resolved against the Activity's resources.
	 */
	public static void showLoading(Activity activity, int des_id) {
		String des = activity.getResources().getString(des_id);
		showLoading(activity, des);
	}

	/**
	 * Any earlier loading dialog is closed first, so only the newest one stays referenced.
	 */
	public static void showLoading(Activity activity, String des) {
		if (loading_dialog != null) {
			dismissLoading();
		}

		loading_dialog = new Dialog(activity, R.style.style_dialog_loading);
		loading_dialog.setContentView(createLoadingViewForDialog(activity));
		TextView tv_des = (TextView) loading_dialog.findViewById(R.id.loading_des);
		tv_des.setText(des);
		// A null or empty description hides the text line, leaving only the animated image.
		tv_des.setVisibility(TextUtils.isEmpty(des) ? View.GONE : View.VISIBLE);
		loading_dialog.show();

	}

	private static View createLoadingViewForDialog(Activity activity) {
		// Inflates the loading layout without a parent and starts the loading GIF in its GifView.
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading, null);
		GifView gifView = (GifView) view.findViewById(R.id.loading_gif);
		gifView.setGifImage(R.drawable.loading);
		return view;
	}

	public static void dismissLoading() {
		// The field is cleared only when the dialog was showing; a dialog that is no longer
		// showing stays in the field until showLoading replaces it.
		if (loading_dialog != null && loading_dialog.isShowing()) {
			loading_dialog.cancel();
			loading_dialog = null;
		}
	}

	/**
	 * 隐藏输入法键盘
	 */
	public static void hideInputMethod(Context context, EditText edittext) {
		// The service comes from the application context, and the EditText supplies the window
		// token that names the window whose keyboard is hidden.
		InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	}

	public static void showSimpleItemDialog(Context context, String title, final String[] items, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty title leaves the list untitled; the listener receives the index of the
		// tapped item.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items, listener).create().show();

	}

	/****************************** 自定义Dialog ******************************/
	private static Dialog dialogCustom;

	public static void showDialogCustom(DialogCustomView view) {
		showDialogCustom(view, true);
	}

	public static void showDialogCustom(DialogCustomView view, boolean canCancel) {
		// Clearing both slots first keeps at most one of these dialogs on screen and closes the
		// old custom dialog before its reference is overwritten.
		dismissAll();
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialogCustom = new Dialog(view.getContext(), R.style.style_dialog_custom);
		dialogCustom.setCanceledOnTouchOutside(canCancel);
		dialogCustom.setCancelable(canCancel);
		dialogCustom.setContentView(view);
		dialogCustom.show();
	}

	public static void showPermissionDialog(Activity activity) {
		// The dialog cannot be cancelled, so the user has to press its button, which only closes
		// the dialog.
		showDialogCustom(new DialogCustomView(activity, "智慧垦利没有被授予位置权限，请前往系统设置页面打开位置权限!", "知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissCustom();
			}
		}, "", null), false);
	}

	public static void showExitDialog(Activity activity) {
		showDialogCustom(new DialogCustomView(activity, "是否退出应用?", "确定退出", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming goes straight to App.exitAll without closing the dialog first.
				App.getInstance().exitAll();
			}
		}, "点错了", null), false);
	}

	public static void showSimpleDialog(Activity activity, String args, String yes_name, final View.OnClickListener yes_listener) {
		// Unlike the other two-button helpers, this one passes a null listener for the cancel
		// button and keeps the dialog cancellable.
		showDialogCustom(new DialogCustomView(activity, args, yes_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yes_listener != null) {
					yes_listener.onClick(v);
				}
				dismissCustom();
			}
		}, "点错了", null), true);
	}

	public static void showNormalDialog(Activity activity, String args, String yes_name, final View.OnClickListener yes_listener, String no_name,
			final View.OnClickListener no_listener) {
		// Delegates with sameColor set to false; the dialog cannot be cancelled by back or by
		// touching outside it.
		showNormalDialog(activity, args, yes_name, yes_listener, no_name, no_listener, false);
	}

	public static void showNormalDialog(Activity activity, String args, String yes_name, final View.OnClickListener yes_listener, String no_name,
			final View.OnClickListener no_listener, boolean sameColor) {
		// Each of the two buttons runs its optional listener and then closes the dialog.
		showDialogCustom(new DialogCustomView(activity, args, yes_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yes_listener != null) {
					yes_listener.onClick(v);
				}
				dismissCustom();
			}
		}, no_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (no_listener != null) {
					no_listener.onClick(v);
				}
				dismissCustom();
			}
		}, sameColor), false);
	}

	public static void showNormalDialog(Activity activity, String args, String yes_name, final View.OnClickListener yes_listener, String no_name,
			final View.OnClickListener no_listener, boolean sameColor, boolean canCancel) {
		showDialogCustom(new DialogCustomView(activity, args, yes_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yes_listener != null) {
					yes_listener.onClick(v);
				}
				dismissCustom();
			}
		}, no_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (no_listener != null) {
					no_listener.onClick(v);
				}
				dismissCustom();
			}
		}, sameColor), canCancel);
	}

	/**
	 * Single-button form: the button runs yes_listener if one is given and then closes the dialog;
	 * the caller chooses whether the dialog can be cancelled.
	 */
	public static void showOneBtnDialog(Activity activity, String args, String yes_name, final View.OnClickListener yes_listener, boolean canCancel) {
		showDialogCustom(new DialogCustomView(activity, args, yes_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yes_listener != null) {
					yes_listener.onClick(v);
				}
				dismissCustom();
			}
		}, "", null), canCancel);

	}

	public static void showOneBtnDialog(Activity activity, String args, String yes_name, final View.OnClickListener yes_listener) {
		showDialogCustom(new DialogCustomView(activity, args, yes_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yes_listener != null) {
					yes_listener.onClick(v);
				}
				dismissCustom();
			}
		}, "", null), false);

	}

	public static void dismissCustom() {
		// As in dismissLoading, the field is cleared only when the dialog was showing.
		if (dialogCustom != null && dialogCustom.isShowing()) {
			dialogCustom.cancel();
			dialogCustom = null;
		}
	}

	/**
	 * Closes the custom dialog and then the loading one; showDialogCustom relies on this to empty
	 * both slots.
	 */
	public static void dismissAll() {
		dismissCustom();
		dismissLoading();

	}

	public interface DialogReturnListener {
		public void dialogReturn(String message, int what);
	}

	public interface OnPopupCallbackListener {
		public void itemClick(int poi, String s);

		public void dismiss();
	}

}
