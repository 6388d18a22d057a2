/*
 * Settings screen that shows the app version and the current cache size, and offers cache clearing
 * and logout. Clearing the cache recomputes the size label afterwards. Logout asks for
 * confirmation first. On confirm it sets the stored user id to "-1" and starts unbinding the
 * company tag and the account from Alibaba Cloud Push. It then closes Index_Activity through
 * AppManager, opens Login_Activity and finishes this screen. The unbind calls are asynchronous and
 * their results are only logged, so the screen change does not wait for them.
 */
package com.alvovik.sudi.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.Module.Index.Activity.Index_Activity;
import com.alvovik.sudi.Module.Index.Activity.Login_Activity;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Util.AppManager;
import com.alvovik.sudi.Util.DataCleanManager;
import com.alvovik.sudi.Util.VersionUtil;
import com.alvovik.sudi.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.alvovik.sudi.Widget.Normal_Dialog.Normal_Dialog;
import com.alvovik.sudi.Widget.Util_Toast;

/**
 * 设置
 */

public class Mine_Set_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_clean_chace, ly_Service, ly_exit, ly_Back;
    private TextView tv_Title, tv_version, tv_chace;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_set);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        ly_clean_chace = findViewById(R.id.ly_clean_chace);
        ly_clean_chace.setOnClickListener(this);
        ly_exit = findViewById(R.id.ly_exit);
        ly_exit.setOnClickListener(this);
        ly_Service = findViewById(R.id.ly_Service);
        ly_Service.setOnClickListener(this);
        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText("设置");
        tv_version = findViewById(R.id.tv_version);
        // If the version name cannot be read, the error is only logged and the label keeps its
        // layout text.
        try {
            tv_version.setText("V" + VersionUtil.getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_chace = findViewById(R.id.tv_chace);
        // The cache size is shown as text returned by DataCleanManager. A failure leaves the label
        // as it is.
        try {
            tv_chace.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.ly_clean_chace:
                // Clearing comes before the toast and the size re-read, so the label shows the
                // size after clearing.
                DataCleanManager.clearAllCache(this);
                Util_Toast.ToastShow_Success(Mine_Set_Activity.this, "清理完成");
                try {
                    // Re-reads the size so the label matches the cache after clearing.
                    tv_chace.setText(DataCleanManager.getTotalCacheSize(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The service entry has a click listener, but this case takes no action.
            case R.id.ly_Service:

                break;
            case R.id.ly_exit:
                Normal_Dialog.showNormalDialog(this, "确定退出当前账号？", "确定", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        // The user id is changed before the unbind calls. The company id is read
                        // separately, so the tag to remove still comes from SD_Application.
                        SD_Application.setUserId("-1");
                        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
                        // Removes the tag holding the current company id. Success or failure is
                        // only logged, together with the device id.
                        pushService.unbindTag(3, new String[]{SD_Application.getCompanyId()}, "companyId", new CommonCallback() {
                            @Override
                            public void onSuccess(String s) {
                                Log.d("请求解绑阿里云推送 公司id", "成功" + s + pushService.getDeviceId());
                            }

                            @Override
                            public void onFailed(String s, String s1) {
                                Log.d("请求解绑阿里云推送 公司id", "失败" + s + pushService.getDeviceId());
                            }
                        });
                        // Unbinds the account from this device. The outcome is only logged and
                        // does not block logout.
                        pushService.unbindAccount(new CommonCallback() {
                            @Override
                            public void onSuccess(String s) {
                                Log.d("请求解绑阿里云推送 用户id", "成功" + s + pushService.getDeviceId());
                            }

                            @Override
                            public void onFailed(String s, String s1) {
                                Log.d("请求解绑阿里云推送  用户id", "失败" + s + pushService.getDeviceId());
                            }
                        });

                        // Closes the main index screen, so going back from the login screen does
                        // not return to it.
                        AppManager.finishActivity(Index_Activity.class);
                        ToActivity(Login_Activity.class);
                        // Finished last, after the login screen has been started.
                        finish();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog. The user id and push bindings are left
                        // unchanged.
                        dialog.dismiss();
                    }
                });
                break;
        }
    }
}
