/*
 * Turns the extras of a push notification into a screen change: the pushType value selects which
 * activity to start, and the webview type also needs a url entry. The two Judge overloads behave
 * alike, one taking the extras as a JSON string and the other as a map. Both hand the launch to
 * ToActivity or ToWeb.
 */
package com.alvovik.sudi.Module.Index.Receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvovik.sudi.Module.Index.Activity.Index_Web_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Paper_Task_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Video_Task_Activity;
import com.alvovik.sudi.Module.Index_Service.Activity.Index_Service_Activity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliYun_Judge {
	
    public static void Judge(Context context, String data){
        try {
            JSONObject json = new JSONObject(data);
             // A missing pushType throws JSONException, which the catch below prints, so no screen
             // opens.
             String PushType = json.getString("pushType");
             
            Log.d("请求 ", "pushType " + PushType);

			// A pushType value that matches none of the four branches starts nothing.
			if (PushType.equals("train")) {// 模拟考试
				ToActivity(context, Exam_Paper_Task_Activity.class);
			} else if (PushType.equals("video")) {// 视频学习
				ToActivity(context, Exam_Video_Task_Activity.class);
			} else if (PushType.equals("service")) {
				ToActivity(context, Index_Service_Activity.class);
			} else if (PushType.equals("webview")) {// 网页链接
				 // For webview, a missing url throws here and also ends in the catch without
				 // launching anything.
				 String url = json.getString("url");
                ToWeb(context, url);
			}
             
         } catch (JSONException e) {
             e.printStackTrace();
         }
    }

    public static void Judge(Context context, Map data){
        try {
            JSONObject json = new JSONObject(data);
             // Same steps as the String overload, except the extras are built from map entries
             // instead of parsed from text.
             String PushType = json.getString("pushType");
             
            Log.d("请求 ", "pushType " + PushType);

			if (PushType.equals("train")) {// 模拟考试
				ToActivity(context, Exam_Paper_Task_Activity.class);
			} else if (PushType.equals("video")) {// 视频学习
				ToActivity(context, Exam_Video_Task_Activity.class);
			} else if (PushType.equals("service")) {
				ToActivity(context, Index_Service_Activity.class);
			} else if (PushType.equals("webview")) {// 网页链接
				String url = json.getString("url");
				ToWeb(context, url);
			}
             
         } catch (JSONException e) {
             e.printStackTrace();
         }
    }

    /**
     * 跳转Activity
     */
    protected static void ToActivity(Context context, Class<?> cls){
        Intent i = new Intent();
        i.setClass(context, cls);
        // Callers pass a receiver's context, and starting an activity from a context that is not
        // an activity needs FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * 跳转Web
     */
    protected static void ToWeb(Context context,String url){
    	Log.d("请求 ", "跳转web");
        Intent i = new Intent();
        i.setClass(context, Index_Web_Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The web screen receives the address under the extra key href.
        i.putExtra("href", url);
        context.startActivity(i);
    }
}
