/*
 * A modal loading dialog that shows a looping frame animation in a centered window sized from the
 * screen. The constructor blocks dismissal by touches outside the dialog, and onCreate builds the
 * layout, starts the animation, sizes the window and then blocks the back key as well.
 */
package com.alvovik.sudi.Widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alvovik.sudi.R;


public class HttpBar extends ProgressDialog {
    Context mContext;


    public HttpBar(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // Touches outside the dialog do not dismiss it; onCreate later disables cancelling
        // altogether.
        this.setCanceledOnTouchOutside(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the image view is not found.
        this.setContentView(R.layout.dialog_http_bar);
        ImageView img_bar= (ImageView) findViewById(R.id.img_bar);
        //设置帧动画图片
        img_bar.setImageResource(R.drawable.dialog_http_bar);
        //获取imageview的下的帧动画的图形，类似一个集合
        AnimationDrawable drawable= (AnimationDrawable) img_bar.getDrawable();
        //开始从集合中动画循环播放每一张图片
        drawable.start();
        //获取窗口的属性
        Window dialogWindow =this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获取屏幕的宽和高
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        //设置对话框宽为屏幕的30%
        lp.width = (int) (d.widthPixels*0.3);
        //设置对话框高为屏幕的20%
        lp.height = (int)  (d.heightPixels*0.2);
        // The window attributes are changed on a copy and take effect only once they are passed
        // back here.
        dialogWindow.setAttributes(lp);
        //设置对话框在屏幕中间
        dialogWindow.setGravity(Gravity.CENTER);

        // With this set, the back key does not close the dialog either, so the owner must dismiss
        // it.
        this.setCancelable(false);
    }



}
