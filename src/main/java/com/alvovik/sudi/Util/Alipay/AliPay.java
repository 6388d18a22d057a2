package com.alvovik.sudi.Util.Alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;

import java.util.Map;

/**
 * Pays the order of a /exam/pay reply (its "payParams" text) with the Alipay SDK off the main
 * thread, then sends the handler a Message whose what is the numeric resultStatus (9000 = paid).
 */
public class AliPay {
	private Activity activity;
	private JSONObject jsonObject;
	private Handler handler;

	public AliPay(Activity activity, JSONObject data, Handler handler) {
		this.activity = activity;
		this.jsonObject = data;
		this.handler = handler;
	}

	public void PayStart() {
		final String orderInfo = jsonObject == null ? "" : jsonObject.optString("payParams");
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				Map<String, String> result = payTask.payV2(orderInfo, true);
				Message msg = new Message();
				try {
					msg.what = Integer.parseInt(result.get("resultStatus"));
				} catch (Exception e) {
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
