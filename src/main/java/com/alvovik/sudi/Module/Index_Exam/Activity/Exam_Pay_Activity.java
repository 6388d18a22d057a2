/*
 * Takes the exam payment. The screen shows the amount from the "resit" extra and lets the user
 * pick "alipay" or "wxpay" as pay type. The pay button is enabled only while the rules box is
 * ticked. PayRequest posts the user id and the chosen type to the exam pay endpoint, then on the
 * UI thread hands the returned JSON to AliPay or WXpay. AliPay reports back through handler, which
 * closes the screen on code 9000.
 */
package com.alvovik.sudi.Module.Index_Exam.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Util.Alipay.AliPay;
import com.alvovik.sudi.Util.WxUtil.WXpay;
import com.alvovik.sudi.Widget.Util_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Exam_Pay_Activity extends Base_Activity implements View.OnClickListener {

    private Intent intent;
    private LinearLayout ly_Back;
    private TextView tv_Title;

    private TextView tv_Money;

    private LinearLayout ly_AliPay;
    private ImageView imgv_AliPay;
    private LinearLayout ly_WxPay;
    private ImageView imgv_WxPay;
    private ImageView imgv_Rule;
    /**
     * Whether the rules box is ticked. The pay button is enabled only while this is true.
     */
    private boolean Rule = false;
    private TextView tv_Pay;
    /**
     * Sent as the payType parameter and used to choose the payment helper. It is "alipay" until a
     * row is tapped.
     */
    private String payType = "alipay";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        setContentView(R.layout.activity_exam_pay);

        InitView();

        super.onCreate(savedInstanceState);
    }
    
    private void InitView(){
        intent = getIntent();
        ly_Back = (LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("在线支付");
        tv_Money = (TextView) findViewById(R.id.tv_Money);
        tv_Money.setText("￥"+intent.getStringExtra("resit"));

        ly_AliPay = (LinearLayout) findViewById(R.id.ly_AliPay);
        ly_AliPay.setOnClickListener(this);
        ly_WxPay = (LinearLayout) findViewById(R.id.ly_WxPay);
        ly_WxPay.setOnClickListener(this);

        imgv_AliPay = (ImageView) findViewById(R.id.imgv_AliPay);
        imgv_WxPay = (ImageView) findViewById(R.id.imgv_WxPay);
        imgv_Rule = (ImageView) findViewById(R.id.imgv_Rule);
        imgv_Rule.setOnClickListener(this);

        tv_Pay = (TextView) findViewById(R.id.tv_Pay);
        // The button starts disabled and at half opacity until the rules box is ticked.
        tv_Pay.setEnabled(false);
        tv_Pay.setAlpha(0.5f);
        tv_Pay.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                break;
            case R.id.ly_AliPay:
                payType = "alipay";
                ChoosePayType(imgv_AliPay);
                break;
            case R.id.ly_WxPay:
                payType = "wxpay";
                ChoosePayType(imgv_WxPay);
                break;
            case R.id.imgv_Rule:
                // Each tap flips agreement, and the enabled state and alpha change together so the
                // button looks as usable as it is.
                if(Rule){
                    Rule = false;
                    imgv_Rule.setImageResource(R.mipmap.global_ico_notagree);
                    tv_Pay.setEnabled(false);
                    tv_Pay.setAlpha(0.5f);
                }else{
                    Rule = true;
                    imgv_Rule.setImageResource(R.mipmap.global_ico_agree);
                    tv_Pay.setEnabled(true);
                    tv_Pay.setAlpha(1.0f);
                }
                break;
            case R.id.tv_Pay:
                PayRequest();
                break;
        }
    }

    /**
     * Both check marks are hidden and then only the passed one is shown, so exactly one type looks
     * chosen.
     */
    private void ChoosePayType(ImageView imgv){
        imgv_AliPay.setVisibility(View.INVISIBLE);
        imgv_WxPay.setVisibility(View.INVISIBLE);
        imgv.setVisibility(View.VISIBLE);
    }

    /**
     * 支付请求
     */
    private void PayRequest(){
        // The request carries only the stored user id and the pay type. The amount shown on screen
        // is not sent.
        Map<String, String> Params = new HashMap<>();
        Params.put("userId", SD_Application.getUserId_2());
        Params.put("payType", payType);

        Http_Util.Http_Post(SD_Config.GetUrl("/exam/pay"), Params, Exam_Pay_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call,final JSONObject jsonObject) {
                try{
                    // The payment helpers are started through runOnUiThread, so they run on the UI
                    // thread whatever thread delivers the response.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // payType is read at the moment the response is handled.
                            if (payType.equals("alipay")){
                                new AliPay(Exam_Pay_Activity.this,jsonObject,handler).PayStart();
                            }else if (payType.equals("wxpay")){
                                new WXpay(Exam_Pay_Activity.this,jsonObject).OpenWxPay();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure is handed to NetWorkerror on the UI thread.
                        NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * Only AliPay is given this handler. A message whose what is 9000 shows a success toast and
     * closes the screen. Any other code is ignored, and the screen stays open.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what == 9000){
                Util_Toast.ToastShow_Success(Exam_Pay_Activity.this,"支付成功");
                finish();
            }
        }
    };


}
