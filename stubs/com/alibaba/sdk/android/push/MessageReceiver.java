// Stand-in for the Aliyun push SDK's MessageReceiver: turns a delivered push intent into callbacks.
// Intent format (String extras):
//   "com.alibaba.sdk.android.push.RECEIVE": "title", "summary", "extraMap" (JSON object text) -> onNotification(map)
//   "com.alibaba.push2.action.NOTIFICATION_OPENED": "title", "summary", "extraMap" -> onNotificationOpened(JSON text)
//   "com.alibaba.push2.action.NOTIFICATION_REMOVED": "messageId" -> onNotificationRemoved
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String extra = intent.getStringExtra("extraMap");
        if (extra == null) extra = "{}";
        if (ACTION_RECEIVE.equals(action)) {
            onNotification(context, intent.getStringExtra("title"), intent.getStringExtra("summary"), toMap(extra));
        } else if (ACTION_OPENED.equals(action)) {
            onNotificationOpened(context, intent.getStringExtra("title"), intent.getStringExtra("summary"), extra);
        } else if (ACTION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        }
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, o.optString(k));
            }
        } catch (JSONException ignored) {
        }
        return map;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }

    /**
     * This stub's onReceive never calls onMessage or onNotificationReceivedInApp, so no custom
     * message or in-app notification ever arrives, unlike the SDK, which delivers custom messages
     * through onMessage.
     */
    protected void onMessage(Context context, CPushMessage message) {
    }
}
