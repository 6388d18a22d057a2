/*
 * Runs the login screen, where a user signs in with a phone number and a code sent by the server,
 * then moves on to the main screen. Two text watchers and two touch listeners show or hide the
 * clear icons. They enable the code label only at exactly 11 phone characters, and the login
 * button only when the code field has at least 6 characters too. Tapping the code label requests a
 * code and starts TimeThread, which shares the time field with the UI thread and counts down
 * before the label can be tapped again. Login runs a fixed chain: CheckcCode, then Get_info, then
 * Get_subjectlist when the question bank must be reloaded. Every network callback posts back to
 * the UI thread before it touches views or application state.
 */
package com.alvovik.sudi.Module.Index.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.SubjectDataManager;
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
 * 登录页
 */

public class Login_Activity extends Base_Activity implements View.OnClickListener {
    //获取验证码
    private TextView tv_Get_Securitycode;//获取验证码
    private ImageView imgv_Clean_phonenumber;
    private EditText edt_phonenumber;
    private ImageView imgv_Clean_securitycode;
    private EditText edt_securitycode;
    //登录
    private Button btn_Login;

    /**
     * Seconds left before another code can be requested. It is reset to 60 on each request,
     * decremented by TimeThread on its own thread, and read on the UI thread in the update that
     * thread posts.
     */
    private int time = 60;
    /**
     * The running countdown, kept so that onDestroy can interrupt it. Each code request replaces
     * it with a new thread.
     */
    private TimeThread timeThread;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before InitView, because every findViewById there depends on it.
        setContentView(R.layout.activity_login);

        InitView();


        super.onCreate(savedInstanceState);
    }

    /**
     * The touch listeners use the clear icons, which are looked up further down in this method.
     * They only run when the user touches a field, and by then every view field has been assigned.
     */
    private void InitView() {
        edt_phonenumber = findViewById(R.id.edt_phonenumber);
        edt_phonenumber.addTextChangedListener(edt_phonenumber_textWatcher);
        edt_phonenumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching a field hides the other field's clear icon, so only the touched field
                // can show one. Returning false lets the EditText still handle the touch for focus
                // and the cursor.
                imgv_Clean_securitycode.setVisibility(View.INVISIBLE);
                if (edt_phonenumber.getText().toString().length() > 0) {
                    imgv_Clean_phonenumber.setVisibility(View.VISIBLE);
                } else {
                    imgv_Clean_phonenumber.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });

        edt_securitycode = findViewById(R.id.edt_securitycode);
        edt_securitycode.addTextChangedListener(edt_securitycode_textWatcher);
        edt_securitycode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imgv_Clean_phonenumber.setVisibility(View.INVISIBLE);
                if (edt_securitycode.getText().toString().length() > 0) {
                    imgv_Clean_securitycode.setVisibility(View.VISIBLE);
                } else {
                    imgv_Clean_securitycode.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });

        imgv_Clean_phonenumber = findViewById(R.id.imgv_Clean_phonenumber);
        imgv_Clean_phonenumber.setOnClickListener(this);
        //清空验证码
        imgv_Clean_securitycode = findViewById(R.id.imgv_Clean_securitycode);
        imgv_Clean_securitycode.setOnClickListener(this);

        tv_Get_Securitycode = findViewById(R.id.tv_Get_Securitycode);
        tv_Get_Securitycode.setOnClickListener(this);

        btn_Login = findViewById(R.id.btn_Login);
        btn_Login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the two clear icons, the code label and the login button, and the
        // view id picks the action.
        switch (v.getId()) {
            case R.id.imgv_Clean_phonenumber:
                // Clearing the text fires the phone watcher. That hides the icon, disables the
                // code label and re-runs Judge, so the login button is disabled again.
                edt_phonenumber.setText("");
                break;
            case R.id.imgv_Clean_securitycode:
                edt_securitycode.setText("");
                break;

            case R.id.tv_Get_Securitycode:
                // Resets the countdown to 60, sends the code request and greys the label out. It
                // then starts a fresh TimeThread, which re-enables the label when the count
                // reaches 0.
                time = 60;
                Get_Sendcode();
                Set_btn_Get_Securitycode_noenable();

                timeThread = new TimeThread();
                timeThread.start();
                break;

            case R.id.btn_Login:
                // Only reachable once Judge has enabled the button, that is, with 11 phone
                // characters and at least 6 code characters.
                CheckcCode();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The countdown only updates this screen's views, so it ends with the screen.
        if (timeThread != null) {
            timeThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Makes the code label tappable again and sets the colour it uses while enabled. It is called
     * when the phone length becomes 11, and by TimeThread at 0.
     */
    private void Set_btn_Get_Securitycode_enable() {
        tv_Get_Securitycode.setEnabled(true);
        tv_Get_Securitycode.setTextColor(Color.parseColor("#00D681"));
    }

    /**
     * Disables the code label and sets the colour it uses while disabled, during the countdown or
     * while the phone length is not 11.
     */
    private void Set_btn_Get_Securitycode_noenable() {
        tv_Get_Securitycode.setEnabled(false);
        tv_Get_Securitycode.setTextColor(Color.parseColor("#AAB3AE"));
    }

    /**
     * 监听器
     */
    TextWatcher edt_phonenumber_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The code label is enabled only at exactly 11 characters. For example, 10 or 12 typed
            // digits keep it disabled.
            if (s.length() == 11) {
                Set_btn_Get_Securitycode_enable();
            } else {
                Set_btn_Get_Securitycode_noenable();
            }

            if (edt_phonenumber.getText().toString().length() > 0) {
                imgv_Clean_phonenumber.setVisibility(View.VISIBLE);
            } else {
                imgv_Clean_phonenumber.setVisibility(View.INVISIBLE);
            }

            // Every phone edit also re-checks whether login is allowed.
            Judge();

        }
    };
    TextWatcher edt_securitycode_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Shows the clear icon only while the code field holds text, then re-checks the login
            // button.
            if (edt_securitycode.getText().toString().length() > 0) {
                imgv_Clean_securitycode.setVisibility(View.VISIBLE);
            } else {
                imgv_Clean_securitycode.setVisibility(View.INVISIBLE);
            }
            Judge();
        }
    };

    private void Judge() {
        // Login needs exactly 11 phone characters and more than 5 code characters. With "123456"
        // and an 11-digit phone it is enabled. With "12345" it stays disabled and is drawn at half
        // opacity.
        if (edt_phonenumber.getText().length() == 11 && edt_securitycode.getText().length() > 5) {
            btn_Login.setEnabled(true);
            btn_Login.setAlpha(1);
        } else {
            btn_Login.setEnabled(false);
            btn_Login.setAlpha(0.5f);
        }
    }

    /**
     * 获取验证码
     */
    private void Get_Sendcode() {
        // The phone number is appended to the path, so 13800000000 requests
        // /user/sendcode/13800000000. Other statuses show nothing, and the countdown runs either
        // way.
        Http_Util.Http_Get(SD_Config.GetUrl("/user/sendcode/" + edt_phonenumber.getText().toString()), Login_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                Login_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only status 200 means the code was sent.
                        if (jsonObject.optInt("status") == 200) {
                            Util_Toast.ToastShow_Success(Login_Activity.this, "验证码发送成功");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Login_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure is reported through NetWorkerror, which this class
                        // inherits. The countdown that already started keeps running.
                        NetWorkerror();
                    }
                });
            }
        });

    }

    /**
     * 验证验证码
     */
    private void CheckcCode() {
        // The server checks the typed code against the phone it was sent to. Both values are sent
        // as form fields.
        Map<String, String> params = new HashMap<>();
        params.put("phone", edt_phonenumber.getText().toString());
        params.put("code", edt_securitycode.getText().toString());
        Http_Util.Http_Post(SD_Config.GetUrl("/user/checkcode"), params, Login_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Login_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A status other than 200 does nothing, so the user stays on this
                                // screen with both fields as they were.
                                if ((Integer) (jsonObject.get("status")) == 200) {
                                    Util_Toast.ToastShow_Success(Login_Activity.this, "登录成功");

                                    //首先判断UserId
                                    if (!jsonObject.getString("userId").equals(SD_Application.getSignUserId())) {
                                        //当前登录和之前不一样
                                        //1、清空存储在本地的所有状态数据
                                        ArrayList<Subject_Data> subject_data = SubjectDataManager.GetSubject_Data(Login_Activity.this);
                                        // A different user id than the last login resets each
                                        // stored subject to answer "-1" and unsaved, then writes
                                        // the list back. This way the new user does not inherit
                                        // the previous user's progress.
                                        for (int i = 0; i < subject_data.size(); i++) {
                                            subject_data.get(i).setAlreadyAnswerId("-1");
                                            subject_data.get(i).setSave(false);
                                        }
                                        SubjectDataManager.UpdataDta(Login_Activity.this, subject_data);

                                        // Resets the progress counters. The rate goes to 1, the
                                        // false and true counts to 0, and maxId to "0", which is
                                        // the version the following /info call sends.
                                        SD_Application.setSubject_Rate_Count(1);
                                        SD_Application.setSubject_False_Count(0);
                                        SD_Application.setSubject_True_Count(0);
                                        SD_Application.setMaxId("0");
                                    }

                                    // Both ids take the server's userId. The sign id is the value
                                    // that the next login compares against in the check above.
                                    SD_Application.setUserId(jsonObject.getString("userId"));
                                    SD_Application.setSignUserId(jsonObject.getString("userId"));//供比较
                                    SD_Application.setCompanyId(jsonObject.getString("companyId"));

                                    // The company id becomes the push tag, so the device can
                                    // receive messages addressed to the whole company.
                                    String[] tags = new String[]{jsonObject.getString("companyId")};
                                    final CloudPushService pushService = PushServiceFactory.getCloudPushService();
                                    // Binds the device to the push service under the company tag
                                    // and the user account. Both results are only logged, and
                                    // neither blocks the Get_info call below.
                                    pushService.bindTag(3, tags, "companyId", new CommonCallback() {
                                        @Override
                                        public void onSuccess(String s) {
                                            Log.d("请求绑定阿里云推送 公司id", "成功" + s + pushService.getDeviceId());
                                        }

                                        @Override
                                        public void onFailed(String s, String s1) {
                                            Log.d("请求绑定阿里云推送 公司id", "失败" + s + "---" + s1);
                                        }
                                    });

                                    pushService.bindAccount(jsonObject.getString("userId"), new CommonCallback() {
                                        @Override
                                        public void onSuccess(String s) {
                                            Log.d("请求绑定阿里云推送  用户id", "成功" + s + pushService.getDeviceId());
                                        }

                                        @Override
                                        public void onFailed(String s, String s1) {
                                            Log.d("请求绑定阿里云推送  用户id", "失败" + s + "---" + s1);
                                        }
                                    });
                                    // Get_info runs right after the ids are stored, so it sends
                                    // the new user's id and the maxId that may just have been
                                    // reset.
                                    Get_info();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                Login_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });

    }


    /**
     * 获取题库版本号
     */
    private void Get_info() {
        // Sends the user id and the stored question-bank version. The server answers with
        // subjectUp, telling whether the bank must be downloaded again.
        Map<String, String> params = new HashMap<>();
        params.put("userId", SD_Application.getUserId_2());
        params.put("version", SD_Application.getMaxId());
        Http_Util.Http_Post(SD_Config.GetUrl("/info"), params, Login_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                Login_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The bank is downloaded on the very first start, or when subjectUp is
                            // "1". Otherwise the stored bank is kept and the main screen opens at
                            // once.
                            if (SD_Application.getFirst_Start() || jsonObject.getString("subjectUp").equals("1")) {
                                //更新了
                                Util_Toast.ToastShowText(Login_Activity.this, "加载题库中");
                                Get_subjectlist();
                                // These run as soon as the download is requested, before its
                                // response arrives. The first-start flag and the counters are
                                // therefore cleared whatever the download's outcome.
                                SD_Application.setFirst_Start(false);

                                SD_Application.setSubject_False_Count(0);
                                SD_Application.setSubject_True_Count(0);
                                SD_Application.setSubject_Rate_Count(0);
                            } else {
                                ToActivity(Index_Activity.class);
                                finish();
                            }
                        } catch (JSONException e) {
                            // A response without a subjectUp string throws here and is shown as a
                            // network error, leaving the user on this screen.
                            e.printStackTrace();
                            NetWorkerror();
                        }

                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Login_Activity.this.runOnUiThread(new Runnable() {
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
        Http_Util.Http_Get(SD_Config.GetUrl("/subject/list"), Login_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                Login_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The stored list is read only to reuse its object. It is cleared at once,
                        // so the server's data array replaces the saved bank completely.
                        ListDataSave dataSave = new ListDataSave(Login_Activity.this, "Subject");
                        ArrayList<Subject_Data> arraylist = dataSave.getDataList("list");

                        if (arraylist == null) {
                            arraylist = new ArrayList<>();
                        }

                        arraylist.clear();
                        try {
                            JSONArray objects = jsonObject.getJSONArray("data");
                            // The response version becomes the new maxId, which the next /info
                            // request sends.
                            SD_Application.setMaxId(jsonObject.getString("version"));
                            for (int i = 0; i < objects.length(); i++) {
                                JSONObject object = objects.getJSONObject(i);
                                // Each downloaded subject starts unanswered ("-1") and unsaved,
                                // the same values the user switch resets to.
                                arraylist.add(new Subject_Data(object, "-1", false));
                            }

                            // The list is stored before the screen changes, so the main screen
                            // reads the new bank.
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
                Login_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });

    }


    /**
     * Sleeps one second, decrements time, then posts a UI update. The loop stops once time reaches
     * 0, or when the screen is destroyed. Starting from 60, the label reads "重新获取（59S)" after
     * the first second. At 0 it returns to "获取验证码", and the label and the phone field are
     * enabled again.
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(1000);
                    // The count drops after the sleep. Starting at 60, the first update posted
                    // shows 59.
                    time--;
                    Login_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The check reads time when the runnable runs on the UI thread, not at
                            // the moment it was posted.
                            if (time == 0) {
                                Set_btn_Get_Securitycode_enable();
                                tv_Get_Securitycode.setText("获取验证码");

                                edt_phonenumber.setEnabled(true);
                            } else {
                                tv_Get_Securitycode.setText("重新获取（" + time + "S)");
                                // The phone field stays disabled for the whole countdown, so the
                                // number cannot be edited while a code is pending.
                                edt_phonenumber.setEnabled(false);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    // 页面关闭，停止倒计时
                    return;
                }
            } while (time > 0);
        }
    }

}
