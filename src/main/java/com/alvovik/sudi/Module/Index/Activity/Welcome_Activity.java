/*
 * Shows a splash screen, checks the storage, location and camera permissions, and asks for any
 * that are missing. Whatever the answer to that dialog, StartSystem waits 2 seconds and then
 * chooses the next screen. A stored user id of "-1" opens Login_Activity. Any other id runs the
 * same version check as the login screen: Get_info posts the stored version, and on the first
 * start or when the server marks an update, Get_subjectlist replaces the stored question bank
 * before Index_Activity opens. Network callbacks post to the UI thread before they touch the
 * screen or application state.
 */
package com.alvovik.sudi.Module.Index.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Util.ListDataSave;
import com.alvovik.sudi.Widget.Util_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页
 */
public class Welcome_Activity extends Base_Activity {
    // 动态请求权限 写入权限
    private static final int MY_PERMISSIONS_WRITE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);

        super.onCreate(savedInstanceState);
        // The permission check runs once, on creation: the resume after the permission dialog
        // must not start the system a second time.
        Permission();
    }

    private void Permission() {
        // When all four permissions are already granted, no dialog appears and the splash delay
        // starts at once.
        if (ContextCompat.checkSelfPermission(Welcome_Activity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(Welcome_Activity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(Welcome_Activity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(Welcome_Activity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

                ) {
            StartSystem();
        } else {
            // 权限没有全部开启，请求需要的权限
            ActivityCompat.requestPermissions(Welcome_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA}, MY_PERMISSIONS_WRITE);
        }
    }

    private void StartSystem() {

        // The Handler is created on the main thread, so the routing runs there 2000 ms later, once
        // the splash has been visible.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // "-1" as the stored user id leads to the login screen. Any other id skips login
                // and checks the question-bank version.
                if (SD_Application.getUserId_2().equals("-1")) {
                    Log.d("请求", "打开登录");
                    Intent intent = new Intent();
                    intent.setClass(Welcome_Activity.this, Login_Activity.class);
                    startActivity(intent);
                    Welcome_Activity.this.finish();
                } else {
                    Get_info();
                }
            }
        }, 2000);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_WRITE:
                // Both branches call StartSystem, so the app continues whether or not the
                // permissions were granted. The logs only record whether the first entry, storage,
                // was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("请求", "打开登录  权限被用户同意");
                    StartSystem();
                } else {
                    // 权限被用户拒绝了，可以提示用户,关闭界面等等。
                    Log.d("请求", "打开登录 权限被用户拒绝了");
                    StartSystem();
                }
                break;
        }
        // The base class still receives the result after it is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 获取题库版本号
     */
    private void Get_info() {
        Map<String, String> params = new HashMap<>();
        // Sends the remembered user id and bank version, and the server answers with subjectUp.
        params.put("userId", SD_Application.getUserId_2());
        params.put("version", SD_Application.getMaxId());
        Http_Util.Http_Post(SD_Config.GetUrl("/info"), params, Welcome_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                Welcome_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The same rule as on the login screen: download on the first start or
                            // when subjectUp is "1", otherwise go straight to the main screen.
                            if (SD_Application.getFirst_Start() || jsonObject.getString("subjectUp").equals("1")) {
                                //更新了
                                Util_Toast.ToastShowText(Welcome_Activity.this, "更新题库中");
                                Get_subjectlist();
                                // These reset as soon as the download is requested, before its
                                // response is known.
                                SD_Application.setFirst_Start(false);

                                SD_Application.setSubject_False_Count(0);
                                SD_Application.setSubject_True_Count(0);
                                SD_Application.setSubject_Rate_Count(0);
                            } else {
                                ToActivity(Index_Activity.class);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing or non-string subjectUp is shown as a network error, and
                            // the splash stays on screen.
                            NetWorkerror();
                        }

                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Welcome_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });

    }


    /**
     * 获取题库
     */
    private void Get_subjectlist() {
        Http_Util.Http_Get(SD_Config.GetUrl("/subject/list"), Welcome_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                Welcome_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ListDataSave dataSave = new ListDataSave(Welcome_Activity.this, "Subject");
                        // The stored list is only reused as an object. Clearing it means the
                        // server's data fully replaces the saved bank.
                        ArrayList<Subject_Data> arraylist = dataSave.getDataList("list");

                        if (arraylist == null) {
                            arraylist = new ArrayList<>();
                        }

                        arraylist.clear();
                        try {
                            JSONArray objects = jsonObject.getJSONArray("data");
                            // The version in the response becomes the maxId sent by the next /info
                            // request.
                            SD_Application.setMaxId(jsonObject.getString("version"));
                            for (int i = 0; i < objects.length(); i++) {
                                JSONObject object = objects.getJSONObject(i);
                                // Each downloaded subject starts unanswered ("-1") and unsaved.
                                arraylist.add(new Subject_Data(object, "-1", false));
                            }

                            // The list is saved before Index_Activity opens, so that screen reads
                            // the new bank.
                            dataSave.setDataList("list", arraylist);

                            ToActivity(Index_Activity.class);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetWorkerror();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Welcome_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });

    }

}
