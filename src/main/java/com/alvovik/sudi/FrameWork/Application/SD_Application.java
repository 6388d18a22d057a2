/*
 * Sets up process-wide services when the app starts and holds small user and quiz-progress values
 * in local storage. onCreate first registers for remote push, starts Fresco and Bugly, and builds
 * one shared HttpBar, then opens one private SharedPreferences file per stored value. After that,
 * the static getters and setters read and write those files from anywhere in the app. The static
 * fields are filled only by onCreate, so they must not be used before the Application has been
 * created.
 */
package com.alvovik.sudi.FrameWork.Application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Widget.HttpBar;
import com.tencent.bugly.Bugly;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SD_Application extends Application {

    /**
     * Built once in InitView with the application context and the ProgressDialog style, then
     * shared by every caller through this static field.
     */
    public static HttpBar httpBar;

    /**
     * Assigned in InitView, so it and getInstance() return null until onCreate has run.
     */
    public static SD_Application sd_application;

    //微信
    public static final String Wx_Appid = "YOUR_WECHAT_APP_ID";
    public static final String WXAppId = "YOUR_WECHAT_APP_ID";

    //Bugly
    public static final String Bugly_AppId = "YOUR_BUGLY_APP_ID";

    //用户ID
    public static final String UserId = "UserId";
    /**
     * Each "_Share" constant names a preferences file and its partner names the key inside it, so
     * every value lives alone in its own file.
     */
    public static final String UserId_Share = "UserId_Share";
    public static final String SignUserId = "SignUserId";
    public static final String SignUserId_Share = "SignUserId_Share";
    

    //公司ID
    public static final String CompanyId = "CompanyId";
    public static final String CompanyId_Share = "CompanyId_Share";

    //闯关最大ID
    public static final String MaxId = "MaxId";
    public static final String MaxId_Share = "MaxId_Share";
    //当前计数
    public static final String First_Start_Share = "First_Start_Share";
    public static final String First_Start = "First_Start";
    public static final String Subject_True_Count_Share = "Subject_True_Count_Share";
    public static final String Subject_True_Count = "Subject_True_Count";
    public static final String Subject_False_Count_Share = "Subject_False_Count_Share";
    public static final String Subject_False_Count = "Subject_False_Count";
    /**
     * The stored key and file name are "Subject_Save_Count" and "Subject_Save_Count_Share", not
     * the field names, so a rename must keep these strings or saved counts stop being found.
     */
    public static final String Subject_Rate_Count = "Subject_Save_Count";
    public static final String Subject_Rate_Count_Share = "Subject_Save_Count_Share";
    

    /**
     * All eight handles stay null until InitSharedPreferences runs, so calling any getter or
     * setter before onCreate throws NullPointerException.
     */
    private static SharedPreferences sharedPreferences_Userid;
    private static SharedPreferences sharedPreferences_SignUserid;
    private static SharedPreferences sharedPreferences_CompanyId;
    private static SharedPreferences sharedPreferences_First_Start;
    private static SharedPreferences sharedPreferences_MaxId;
    private static SharedPreferences sharedPreferences_Subject_True_Count;
    private static SharedPreferences sharedPreferences_Subject_False_Count;
    private static SharedPreferences sharedPreferences_Subject_Rate_Count;
    public static Toast toast;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Before any other class is loaded: on devices without native multidex the secondary dex
        // files must be installed here, not in onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // InitView sets sd_application and the shared dialog before the preference handles are
        // opened, and both steps run before super.onCreate.
        InitView();
        InitSharedPreferences();
        super.onCreate();

    }

    //OKHTTP
    public static final OkHttpClient client()
    {
        // Each call builds a new client with a 20-second connect timeout and a 20-second read
        // timeout, so callers do not share one client's connection pool.
        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /*
    初始化控件
     */
    private void InitView(){
        // Registration finishes later through the callback; its outcome is only logged, and
        // startup goes on either way.
        initCloudChannel(this);//初始化远程推送

        sd_application = this;
        Fresco.initialize(this);


        //初始化纠错统计
        Bugly.init(getApplicationContext(), Bugly_AppId, false);

        // The null check keeps a single dialog even if this runs more than once in the same
        // process.
        if (httpBar==null) {
            httpBar = new HttpBar(sd_application.getApplicationContext(), R.style.ProgressDialog);
        }
    }

    /*
    初始化本地存储
     */
    private void InitSharedPreferences(){
        // Keep each file name paired with the key its getter and setter use.
        sharedPreferences_Userid = getSharedPreferences(UserId_Share, Context.MODE_PRIVATE);
        sharedPreferences_SignUserid = getSharedPreferences(SignUserId_Share, Context.MODE_PRIVATE);
        sharedPreferences_CompanyId = getSharedPreferences(CompanyId_Share,Context.MODE_PRIVATE);
        sharedPreferences_First_Start = getSharedPreferences(First_Start_Share,Context.MODE_PRIVATE);
        sharedPreferences_Subject_True_Count = getSharedPreferences(Subject_True_Count_Share,Context.MODE_PRIVATE);
        sharedPreferences_Subject_False_Count = getSharedPreferences(Subject_False_Count_Share,Context.MODE_PRIVATE);
        sharedPreferences_Subject_Rate_Count = getSharedPreferences(Subject_Rate_Count_Share,Context.MODE_PRIVATE);
        sharedPreferences_MaxId = getSharedPreferences(MaxId_Share,Context.MODE_PRIVATE);
    }

    //初始化推送
    private void initCloudChannel(final Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        // onSuccess and onFailed only write to the debug log, so a failed registration does not
        // stop startup and is not retried here.
        PushServiceFactory.getCloudPushService().register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("请求 阿里云", "init cloudchannel success");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("请求 阿里云", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /*
    用户ID
     */
    public static String getUserId_2() {
        // Returns "-1" when no user ID has been saved, for example on a fresh install.
        return sharedPreferences_Userid.getString(UserId, "-1");
    }

    public static void setUserId(String userid){
        SharedPreferences.Editor editor = sharedPreferences_Userid.edit();
        editor.putString(UserId, userid);
        // commit writes to disk synchronously, so the new value is stored before the setter
        // returns; the same holds for every setter below.
        editor.commit();
    }

    /*
    用户签名ID
     */
    public static String getSignUserId() {
        return sharedPreferences_SignUserid.getString(SignUserId, "-1");
    }

    public static void setSignUserId(String signuserid){
        SharedPreferences.Editor editor = sharedPreferences_SignUserid.edit();
        editor.putString(SignUserId, signuserid);
        editor.commit();
    }
    /*
    公司ID
     */
    public static String getCompanyId() {
        return sharedPreferences_CompanyId.getString(CompanyId, "-1");
    }

    public static void setCompanyId(String companyId){
        SharedPreferences.Editor editor = sharedPreferences_CompanyId.edit();
        editor.putString(CompanyId, companyId);
        editor.commit();
    }

    /**
     * 闯关最大ID
     * */
    public static String getMaxId(){
        // The level ID is kept as a string; it defaults to "0" when nothing has been saved yet.
        return sharedPreferences_MaxId.getString(MaxId, "0");
    }

    public static void setMaxId(String maxid){
        SharedPreferences.Editor editor = sharedPreferences_MaxId.edit();
        editor.putString(MaxId, maxid);
        editor.commit();
    }

    /**
     * 闯关第一次开始
     * */
    public static boolean getFirst_Start(){
        // Defaults to true, so a device with no stored value reads as a first start until
        // setFirst_Start(false) is saved.
        return sharedPreferences_First_Start.getBoolean(First_Start,true);
    }

    public static void setFirst_Start(boolean first_start){
        SharedPreferences.Editor editor = sharedPreferences_First_Start.edit();
        editor.putBoolean(First_Start, first_start);
        editor.commit();
    }

    /**
     * 闯关正确计数
     * */
    public static int getSubject_True_Count(){
        // The correct, wrong and saved counters each default to 0 when their file holds no value.
        return sharedPreferences_Subject_True_Count.getInt(Subject_True_Count,0);
    }

    public static void setSubject_True_Count(int true_count){
        SharedPreferences.Editor editor = sharedPreferences_Subject_True_Count.edit();
        editor.putInt(Subject_True_Count, true_count);
        editor.commit();
    }

    /**
     * 闯关错误计数
     * */
    public static int getSubject_False_Count(){
        return sharedPreferences_Subject_False_Count.getInt(Subject_False_Count,0);
    }

    public static void setSubject_False_Count(int false_count){
        SharedPreferences.Editor editor = sharedPreferences_Subject_False_Count.edit();
        editor.putInt(Subject_False_Count, false_count);
        editor.commit();
    }

    /**
     * 保存当前计数
     * */
    public static int getSubject_Rate_Count(){
        return sharedPreferences_Subject_Rate_Count.getInt(Subject_Rate_Count,0);
    }

    public static void setSubject_Rate_Count(int rate_count){
        SharedPreferences.Editor editor = sharedPreferences_Subject_Rate_Count.edit();
        editor.putInt(Subject_Rate_Count, rate_count);
        editor.commit();
    }


    // 单例模式获取当前类实例
    public static SD_Application getInstance() {
        // Returns the instance stored by InitView, or null if onCreate has not run yet.
        return sd_application;
    }



}
