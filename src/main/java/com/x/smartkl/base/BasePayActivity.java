/*
 * Adds payment entry points to an activity. payAlipay runs the Alipay SDK's PayTask on a new
 * thread and posts the result map to mHandler on the main thread. payWeixin builds a WeChat PayReq
 * from the server's PayResultEntity and sends it. A receiver registered in onCreate and
 * unregistered in onDestroy listens for the "wechatpay" broadcast. On success it calls the
 * updateData hook; otherwise it shows a failure toast.
 */
package com.x.smartkl.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.x.smartkl.entity.PayResultEntity;

import java.util.Map;

public class BasePayActivity extends BaseActivity
{
	PayResultReceiver payResultReceiver;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initBroadcastReceiver();
		activity = this;
	}

	/**
	 * Hook for subclasses, called when a successful payment broadcast arrives.
	 */
	protected void updateData()
	{
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SDK_PAY_FLAG: {
				break;
			}
			case SDK_AUTH_FLAG: {
				break;
			}
			default:
				break;
			}
		};
	};

	public void payAlipay()
	{
		// payV2 runs on a worker thread, not the UI thread. Its result comes back through mHandler
		// as a message with what set to SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run()
			{
				String orderInfo="";
				PayTask alipay = new PayTask(activity);
				
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public void payWeixin(PayResultEntity mEntity)
	{
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		// Registers the app ID from the server response before the request is sent under that same
		// ID.
		msgApi.registerApp(mEntity.appid);
		PayReq request = new PayReq();
		request.appId = mEntity.appid;
		request.partnerId = mEntity.mch_id;
		request.prepayId = mEntity.prepay_id;
		request.packageValue = "Sign=WXPay";
		request.nonceStr = mEntity.nonce_str;
		request.timeStamp = mEntity.timestamp;
		request.sign = mEntity.sign;
		msgApi.sendReq(request);
	}

	private void initBroadcastReceiver()
	{
		payResultReceiver = new PayResultReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("wechatpay");
		registerReceiver(payResultReceiver, intentFilter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(payResultReceiver);
	}

	class PayResultReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only an explicit true extra counts as success; a missing extra defaults to false and
			// shows the failure toast.
			boolean is_success = intent.getBooleanExtra("intent_key", false);
			if (is_success)
			{
				updateData();
			}
			else
			{
				toast("支付失败！");
			}
		}
	}
}
