/*
 * Bottom-sheet dialog that shares a web page link to WeChat, either to a chat or to the timeline.
 * The constructor stores the context, link and title. The WeChat API object is created in InitView
 * from onCreate, so sharing works only once the dialog has been shown. Both share methods build
 * the same webpage message: given title, fixed description, and the launcher icon on a white
 * background as thumbnail. They send it through the API with a unique transaction string, and
 * differ only in the target scene. Every button click dismisses the dialog.
 */
package com.alvovik.sudi.Module.Index_Mine.Dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.sudi.R;
import com.alvovik.sudi.Util.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享
 */

public class Share_Dialog extends BottomSheetDialog implements View.OnClickListener {

    private LinearLayout ly_wechat, ly_friend;
    private TextView tv_Cancel;
    private String title, url;
    private Context context;
    /**
     * Stays null until onCreate runs InitView, and both share methods use it.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_share);
        InitView();
        // The views are set up before the base onCreate is called, matching the activities in this
        // module.
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        // Uses the context stored by the constructor, which always runs before onCreate.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        ly_wechat = findViewById(R.id.ly_wechat);
        ly_wechat.setOnClickListener(this);
        ly_friend = findViewById(R.id.ly_friend);
        ly_friend.setOnClickListener(this);
        tv_Cancel = findViewById(R.id.tv_Cancel);
        tv_Cancel.setOnClickListener(this);
    }


    /**
     * The arguments are kept for later, because the views and the API object are built only in
     * onCreate.
     */
    public Share_Dialog(Context context, String url, String title) {
        super(context);
        this.title = title;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_wechat:
                wechat();
                // Dismissed right after the request is sent, so the user cannot send the same
                // share twice.
                dismiss();
                break;
            case R.id.ly_friend:
                friend();
                dismiss();
                break;
            case R.id.tv_Cancel:
                dismiss();
                break;
        }
    }

    /**
     * 朋友圈
     */
    private void friend() {
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpageObject);

        msg.title = title;
        msg.description = "苏递通-快递员培训考试 出险报修 上路通行必备";
        // The launcher icon is drawn onto white before conversion, so its transparent areas become
        // white in the thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Util.bmpToByteArray(drawableBitmapOnWhiteBg(context, thumb), true);

        //构建一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type plus the current time in milliseconds, for example "webpage" and 12345 giving
        // "webpage12345".
        req.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求
        req.message = msg;
        // The timeline scene. It is the only line that differs from the chat share in wechat().
        req.scene = SendMessageToWX.Req.WXSceneTimeline;//SendMessageToWX.Req.WXSceneSession  聊天界面   WXSceneTimeline  朋友圈  WXSceneFavorite 收藏
        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 微信
     */
    private void wechat() {
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpageObject);

        msg.title = title;
        msg.description = "苏递通-快递员培训考试 出险报修 上路通行必备";
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Util.bmpToByteArray(drawableBitmapOnWhiteBg(context, thumb), true);

        //构建一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求
        req.message = msg;
        // The chat scene, so the link goes to a WeChat conversation instead of the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;//SendMessageToWX.Req.WXSceneSession  聊天界面   WXSceneTimeline  朋友圈  WXSceneFavorite 收藏
        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond timestamp as the transaction string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //设置白色背景
    public static Bitmap drawableBitmapOnWhiteBg(Context context, Bitmap
            bitmap) {
        // A new opaque-capable bitmap of the same size as the source, so the original is left
        // untouched.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // Fills the whole canvas white first. The source is then drawn over it at the origin, and
        // any pixel of it that is transparent or partly transparent is blended with the white.
        canvas.drawColor(context.getResources().getColor(android.R.color.white)); // 纯白背景
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        return newBitmap;
    }
}
