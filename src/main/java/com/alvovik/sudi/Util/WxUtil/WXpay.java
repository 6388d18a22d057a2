/*
 * Launches a WeChat payment from server-supplied order data. The constructor reads the "payParams"
 * object out of the given JSON into string fields, and OpenWxPay copies those fields into a PayReq
 * and sends it through the WeChat open SDK. The constructor must run its parse before OpenWxPay is
 * called, which it always does.
 */
package com.alvovik.sudi.Util.WxUtil;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 */


public class WXpay {
	private Context context;
	private JSONObject jsonObject;
	private JSONObject payParams;

	private String timestamp;
	private String sign;
	private String package_;
	private String noncestr;
	private String partnerid;
	private String appid;
	private String prepayid;
	private PayReq req;
	private IWXAPI api;//微信


	public WXpay(Context context, JSONObject data) {
		this.context = context;
		this.jsonObject = data;
		GetData();
	}

	private void GetData() {
		try {
			// A missing key throws here, so every field after it stays null; the exception is only
			// printed and construction still succeeds.
			payParams = jsonObject.getJSONObject("payParams");
			timestamp = payParams.getString("timestamp");
			sign = payParams.getString("sign");
			package_ = payParams.getString("package");
			noncestr = payParams.getString("noncestr");
			partnerid = payParams.getString("partnerid");
			appid = payParams.getString("appid");
			prepayid = payParams.getString("prepayid");
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	public void OpenWxPay() {
		// A new API handle is made and registered with the parsed appid on each call, before the
		// request is sent.
		api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(appid);
		req = new PayReq();

		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.packageValue = package_;
		req.sign = sign;
		// The payment outcome is not returned here; this method only dispatches the request.
		api.sendReq(req);
	}

}
