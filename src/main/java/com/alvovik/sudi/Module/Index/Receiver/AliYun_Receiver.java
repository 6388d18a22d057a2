/*
 * Receives push callbacks and reacts in two ways. A notification that arrives shows a
 * Notice_PopulWindow banner that closes itself after five seconds. A notification the user opens
 * goes straight to AliYun_Judge, which starts the matching screen. The remaining callbacks only
 * log or defer to the base receiver.
 */
package com.alvovik.sudi.Module.Index.Receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.alvovik.sudi.Module.Index.PopulWindow.Notice_PopulWindow;

import java.util.Map;

public class AliYun_Receiver extends MessageReceiver {

    @Override
    protected void onNotificationOpened(Context context, String s, String s1, String extraMap) {
        Log.d("请求阿里云" , "onNotificationOpened接收" + " title" + s +  "     summary" + s1 + "  extraMap" + extraMap);
        // Extras arrive here as a JSON string, so the String overload of Judge parses them.
        AliYun_Judge.Judge(context, extraMap);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void simpleNotify(final Context cxt, String title, String summary, Map ext) {


        Log.d("请求阿里云" , "simpleNotify" + title +  "     summary" + summary + "  extraMap" + ext);

        final Notice_PopulWindow notice_populWindow = new Notice_PopulWindow(cxt,title,summary,ext);
        // The window type is set before Show, since a popup's layout type only takes effect if it
        // is set before the window is shown.
        notice_populWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_TOAST);
        notice_populWindow.Show();

        // 5秒后自动关闭弹窗
        Handler handler = new Handler();
        // The Handler uses the looper of the thread running this callback, and the task dismisses
        // the banner after 5000 ms even if a tap has already closed it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notice_populWindow.dismiss();
            }
        },5000);


    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String s, String s1, Map<String, String> map, int i, String s2, String s3) {
        Log.d("请求阿里云" , "onNotificationReceivedInApp" + " s" + s +  "     s1" + s1 + "  i" + i + "  s2" + s2 + "  s3" + s3);
        // Only logs the arguments; handling is left to the base receiver.
        super.onNotificationReceivedInApp(context, s, s1, map, i, s2, s3);
    }

    @Override
    protected void onNotification(final Context context, String title, String summary, Map<String, String> extraMap) {
        Log.d("请求阿里云" , "onNotification" + " title" + title +  "     summary" + summary + "  extraMap" + extraMap);
        // 收到通知后弹窗提示
        simpleNotify(context,title,summary,extraMap);

    }

    @Override
    protected void onNotificationRemoved(Context context, String s) {
        super.onNotificationRemoved(context, s);
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        super.onMessage(context, cPushMessage);
    }


}
