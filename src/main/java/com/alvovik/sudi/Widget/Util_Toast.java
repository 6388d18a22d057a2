/*
 * Shows custom toasts with an icon and message, centered on screen, for three seconds. The
 * success, error, warning and network-error methods inflate a layout, set an icon and text, and
 * put that view on the single toast stored in SD_Application, so a new message replaces the one on
 * screen. ToastShowText instead makes a plain text toast of its own. Every path ends in
 * showMyToast, which keeps the toast on screen past the platform duration by re-showing it from a
 * Timer.
 */
package com.alvovik.sudi.Widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 消除多个Toast同时显示的问题：
 * <p>
 * 共用一个Toast对象
 */
public class Util_Toast {

    /**
     * Success variant: success icon plus the given text on the shared toast.
     */
    public static void ToastShow_Success(Context context, String text) {

        View view = LayoutInflater.from(context).inflate(R.layout.toast_message, null);
        ImageView imgv_ico = (ImageView) view.findViewById(R.id.imgv_ico);
        imgv_ico.setBackgroundResource(R.mipmap.toast_ico_success);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(text);

        // The shared toast is created once, with the application context, so it keeps no Activity.
        if (SD_Application.toast == null) {
            SD_Application.toast = new Toast(context.getApplicationContext());
        }
        // Gravity and view are reset on every call, because the shared toast may last have been
        // used by another variant.
        SD_Application.toast.setGravity(Gravity.CENTER, 0, 0);
        SD_Application.toast.setView(view);

        // Each call starts its own timer, so an earlier call's timer still cancels the shared
        // toast 3000 ms after that earlier call, even if a later message is showing.
        showMyToast(SD_Application.toast, 3000);
    }

    /**
     * Error variant: same flow as the success method but with the failure icon.
     */
    public static void ToastShow_Error(Context context, String text) {

        View view = LayoutInflater.from(context).inflate(R.layout.toast_message, null);
        ImageView imgv_ico = (ImageView) view.findViewById(R.id.imgv_ico);
        imgv_ico.setBackgroundResource(R.mipmap.toast_ico_fail);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(text);

        if (SD_Application.toast == null) {
            SD_Application.toast = new Toast(context.getApplicationContext());
        }
        SD_Application.toast.setGravity(Gravity.CENTER, 0, 0);
        SD_Application.toast.setView(view);

        showMyToast(SD_Application.toast, 3000);
    }

    /**
     * Warning variant: same flow with the warning icon.
     */
    public static void ToastShow_Warn(Context context, String text) {

        View view = LayoutInflater.from(context).inflate(R.layout.toast_message, null);
        ImageView imgv_ico = (ImageView) view.findViewById(R.id.imgv_ico);
        imgv_ico.setBackgroundResource(R.mipmap.toast_ico_warning);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(text);

        if (SD_Application.toast == null) {
            SD_Application.toast = new Toast(context.getApplicationContext());
        }
        SD_Application.toast.setGravity(Gravity.CENTER, 0, 0);
        SD_Application.toast.setView(view);

        showMyToast(SD_Application.toast, 3000);
    }

    /**
     * Uses its own layout and a fixed network message; no text is taken from the caller.
     */
    public static void ToastShow_NetWorkerror(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.toast_message_noteworkerror, null);
        ImageView imgv_ico = (ImageView) view.findViewById(R.id.imgv_ico);
        imgv_ico.setBackgroundResource(R.mipmap.toast_icon_networkerror);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("网络不给力\n请稍后再试");

        if (SD_Application.toast == null) {
            SD_Application.toast = new Toast(context.getApplicationContext());
        }
        SD_Application.toast.setGravity(Gravity.CENTER, 0, 0);
        SD_Application.toast.setView(view);

        showMyToast(SD_Application.toast, 3000);
    }

    /**
     * Not shared: each call makes a separate toast, so several of these can overlap.
     */
    public static void ToastShowText(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);

        showMyToast(toast, 3000);
    }

    //    延长Toast显示时间：
//    用Timer每200毫秒循环show()Toast，cnt毫秒后取消
    private static void showMyToast(final Toast toast, final int cnt) {
        // The Timer runs both tasks on its own background thread, not the UI thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Shows every 200 ms: with cnt 3000 this runs at 0, 200 … 2800 ms, about fifteen
                // times, before the cancel task is due.
                toast.show();
            }
        }, 0, 200);
        // A second task on the same timer cancels the toast and the timer, ending its thread, after
        // cnt milliseconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }
}
