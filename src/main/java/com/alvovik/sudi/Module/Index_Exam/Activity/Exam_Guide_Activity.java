/*
 * Shows a summary screen before an exam and starts the exam itself. On creation it reads the
 * incoming intent and labels the start button by whether a "Model" extra is present. It then fires
 * two requests whose callbacks move to the UI thread: one fills in the user's name, and the other
 * fills in the exam figures and collects the subject categories. Tapping start passes that
 * collected list and the mode flag to Exam_Exam_Activity and closes this screen; tapping back just
 * closes it.
 */
package com.alvovik.sudi.Module.Index_Exam.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.Module.Index.Data.Subject_Class_Data;
import com.alvovik.sudi.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exam_Guide_Activity extends Base_Activity implements View.OnClickListener {

    /**
     * Kept from InitView so onClick can check the same "Model" extra again when the exam starts.
     */
    private Intent intent;
    private LinearLayout ly_Back;
    private TextView tv_StartExam;

    /**
     * Filled only by the Get_info response and never cleared; this is the list sent as "Train"
     * when the exam starts.
     */
    private ArrayList<Subject_Class_Data> subject_class_datas = new ArrayList<>();

    private TextView tv_name, tv_examNum, tv_examTimes, tv_totalScore, tv_examScore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_exam_guide);
        // InitView runs before super.onCreate, so the views are bound and both requests are
        // already issued by the time the base activity's own setup runs.
        InitView();
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparent(Exam_Guide_Activity.this);
        }
    }

    private void InitView() {
        intent = getIntent();
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_StartExam = (TextView) findViewById(R.id.tv_StartExam);
        tv_StartExam.setOnClickListener(this);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_examNum = (TextView) findViewById(R.id.tv_examNum);
        tv_examTimes = (TextView) findViewById(R.id.tv_examTimes);
        tv_totalScore = (TextView) findViewById(R.id.tv_totalScore);
        tv_examScore = (TextView) findViewById(R.id.tv_examScore);

        // Only presence matters here: any non-null "Model" value selects the first label, and a
        // missing extra selects the second.
        if (intent.getStringExtra("Model") != null) {
            tv_StartExam.setText("全真模拟考试");
        } else {
            tv_StartExam.setText("正式考试");
        }

        // Both requests start together and can finish in either order; each callback touches only
        // its own views, so neither depends on the other.
        Get_userinfo();
        Get_info();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                //点击返回
                finish();
                break;
            case R.id.tv_StartExam:
                Intent intent2 = new Intent();
                intent2.setClass(Exam_Guide_Activity.this, Exam_Exam_Activity.class);
                // Whatever subject_class_datas holds at tap time is sent, so a tap before the
                // Get_info response arrives passes an empty list.
                intent2.putParcelableArrayListExtra("Train", subject_class_datas);
                if (intent.getStringExtra("Model") != null) {
                    // The mode is forwarded as the fixed string "True", not the incoming value;
                    // without a "Model" extra no mode is put at all.
                    intent2.putExtra("Model", "True");
                }
                startActivity(intent2);
                // Finishing here takes the guide off the back stack, so backing out of the exam
                // does not return to it.
                finish();
                break;
        }
    }


    private void Get_userinfo() {
        Http_Util.Http_Get(SD_Config.GetUrl("/user/info/" + SD_Application.getUserId_2()), Exam_Guide_Activity.this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The name sits under a "data" object; if that key is missing,
                            // getJSONObject throws, the exception is only printed, and the name
                            // view keeps its layout text.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            if (!jsonObject1.isNull("name")) {
                                tv_name.setText(jsonObject1.getString("name"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread moves the error handling onto the main thread before
                        // NetWorkerror runs.
                        NetWorkerror();
                    }
                });
            }
        });
    }


    private void Get_info() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", SD_Application.getUserId_2());
        map.put("version", SD_Application.getMaxId());
        Http_Util.Http_Post(SD_Config.GetUrl("/info"), map, Exam_Guide_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unlike the user-info reply, these fields are read from the top level
                            // of the response; each one is set only when present and non-null, so
                            // absent fields keep their layout text.
                            if (!jsonObject.isNull("examNum")) {
                                tv_examNum.setText(jsonObject.getString("examNum"));
                            }
                            if (!jsonObject.isNull("examScore")) {
                                tv_examScore.setText(jsonObject.getString("examScore"));
                            }
                            if (!jsonObject.isNull("totalScore")) {
                                tv_totalScore.setText(jsonObject.getString("totalScore"));
                            }
                            if (!jsonObject.isNull("examTimes")) {
                                // examTimes is read as an int and shown after integer division,
                                // e.g. 5400 becomes "90" and 119 becomes "1".
                                tv_examTimes.setText(jsonObject.getInt("examTimes") / 60 + "");
                            }
                            // A missing "classifys" key throws here after the text fields are
                            // already set, which leaves the subject list empty; a failure partway
                            // through the loop keeps the entries added before it.
                            JSONArray jsonArray = jsonObject.getJSONArray("classifys");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                Subject_Class_Data data = new Subject_Class_Data(jsonObject1);
                                subject_class_datas.add(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });

    }
}
