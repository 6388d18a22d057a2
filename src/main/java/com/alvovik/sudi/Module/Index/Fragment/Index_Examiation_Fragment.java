/*
 * Shows an exam home screen: a pull-to-refresh scroll view holding a separately inflated layout
 * with answered-question counts, an average score, one of three exam-result panels and badges for
 * pending paper and video tasks. Each resume and each pull, in either direction, runs the same
 * pair of calls. Get_examindex asks the server for exam state and task counts and fills the panels
 * inside runOnUiThread. Refu recomputes the local counts from SubjectDataManager and
 * Exam_Model_DataManager. The resit string saved from a server reply is later handed to the
 * payment screen by the resit button.
 */
package com.alvovik.sudi.Module.Index.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Fragment;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.Exam_Model_DataManager;
import com.alvovik.sudi.Module.Index.DataManager.SubjectDataManager;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Count_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Error_Or_Save_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Exercises_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Exercises_Special_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Guide_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Paper_Task_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Pay_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Video_Task_Activity;
import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Count_Data;
import com.alvovik.sudi.Module.Index_Mine.Activity.Mine_Message_Activity;
import com.alvovik.sudi.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 考试
 */
public class Index_Examiation_Fragment extends Base_Fragment implements View.OnClickListener {
    /**
     * Root inflated from fragment_examination; it holds the pull-to-refresh view and the message
     * icon, which is looked up here rather than in convertView.
     */
    private View view;
    /**
     * Content layout added into pullsv_index; every widget except the message icon is found in it.
     */
    private View convertView;
    /**
     * The three result panels are mutually exclusive: all start GONE in InitView, and only
     * SetVisible shows one, chosen by the server's exam state.
     */
    private LinearLayout ly_exam_no_start;// 未开始考试ui
    private LinearLayout ly_exam_pass;// 已经通过考试ui
    private LinearLayout ly_exam_no_pass;// 没有通过ui


    private TextView tv_Already_Subject, tv_All_Subject;//答题数
    private TextView tv_Score_Ave;// 平均分
    private ImageView imgv_Message;//消息
    private LinearLayout ly_Exercises;//练习
    private LinearLayout ly_Special_Exercises;//专项练习
    private LinearLayout ly_Exam_simulate;//模拟考试
    private TextView tv_Exam;//参加考试
    private TextView tv_Exam_NoPass_Commit;//补考
    private LinearLayout ly_ErrorQuestion;//错题库和收藏
    private LinearLayout ly_Conut;//统计
    private FrameLayout fy_Paper_Task;//论文任务
    private TextView tv_paperNum;

    private FrameLayout fy_Video_Task;//视屏任务
    private TextView tv_videoNum;

    private PullToRefreshScrollView pullsv_index;//下拉刷新
    private TextView tv_Score;

    private TextView tv_exam_chance;//考试机会次数

    /**
     * Local question list; Refu reloads it on every call, so the copy loaded in InitView is
     * replaced on the first resume.
     */
    private ArrayList<Subject_Data> subject_datas;

    /**
     * Set only when the server reports state 3 with a non-null resit field, otherwise kept from
     * earlier replies, and sent unchanged, possibly still empty, to Exam_Pay_Activity.
     */
    private String resit = "";//补考信息

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_examination, container, false);
        InitView();
        return view;
    }

    private void InitView() {
        pullsv_index = (PullToRefreshScrollView) view.findViewById(R.id.pullsv_index);
        // The content layout is inflated without a parent and then added as the scrolling child,
        // so all lookups below except the message icon search this layout.
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_examination_view, null, false);
        pullsv_index.addView(convertView);
        tv_Already_Subject = (TextView) convertView.findViewById(R.id.tv_Already_Subject);
        tv_All_Subject = (TextView) convertView.findViewById(R.id.tv_All_Subject);
        tv_Score_Ave = (TextView) convertView.findViewById(R.id.tv_Score_Ave);


        // Hidden until a server reply picks one through SetVisible, so nothing is shown before the
        // first reply, after a failed request or for an unknown state.
        ly_exam_no_start = (LinearLayout) convertView.findViewById(R.id.ly_exam_no_start);
        ly_exam_no_start.setVisibility(View.GONE);
        ly_exam_pass = (LinearLayout) convertView.findViewById(R.id.ly_exam_pass);
        ly_exam_pass.setVisibility(View.GONE);
        ly_exam_no_pass = (LinearLayout) convertView.findViewById(R.id.ly_exam_no_pass);
        ly_exam_no_pass.setVisibility(View.GONE);

        // Task badges start hidden; Get_examindex shows each one only for a positive count.
        tv_paperNum = (TextView) convertView.findViewById(R.id.tv_paperNum);
        tv_paperNum.setVisibility(View.GONE);
        tv_videoNum = (TextView) convertView.findViewById(R.id.tv_videoNum);
        tv_videoNum.setVisibility(View.GONE);

        tv_exam_chance = (TextView) convertView.findViewById(R.id.tv_exam_chance);

        tv_Score = (TextView) convertView.findViewById(R.id.tv_Score);


        imgv_Message = (ImageView) view.findViewById(R.id.imgv_Message);
        imgv_Message.setOnClickListener(this);
        ly_Exercises = (LinearLayout) convertView.findViewById(R.id.ly_Exercises);
        ly_Exercises.setOnClickListener(this);
        ly_Special_Exercises = (LinearLayout) convertView.findViewById(R.id.ly_Special_Exercises);
        ly_Special_Exercises.setOnClickListener(this);
        ly_Exam_simulate = (LinearLayout) convertView.findViewById(R.id.ly_Exam_simulate);
        ly_Exam_simulate.setOnClickListener(this);
        tv_Exam = (TextView) convertView.findViewById(R.id.tv_Exam);
        tv_Exam.setOnClickListener(this);
        tv_Exam_NoPass_Commit = (TextView) convertView.findViewById(R.id.tv_Exam_NoPass_Commit);
        tv_Exam_NoPass_Commit.setOnClickListener(this);
        ly_ErrorQuestion = (LinearLayout) convertView.findViewById(R.id.ly_ErrorQuestion);
        ly_ErrorQuestion.setOnClickListener(this);
        ly_Conut = (LinearLayout) convertView.findViewById(R.id.ly_Conut);
        ly_Conut.setOnClickListener(this);

        fy_Paper_Task = (FrameLayout) convertView.findViewById(R.id.fy_Paper_Task);
        fy_Paper_Task.setOnClickListener(this);

        fy_Video_Task = (FrameLayout) convertView.findViewById(R.id.fy_Video_Task);
        fy_Video_Task.setOnClickListener(this);

        subject_datas = SubjectDataManager.GetSubject_Data(getActivity());


        // Both pull directions do the same full reload; only Get_examindex's callbacks end the
        // refresh animation, since Refu works on local data.
        pullsv_index.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Get_examindex();
                Refu();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Get_examindex();
                Refu();
            }
        });
    }

    @Override
    public void onResume() {
        // The request is asynchronous, so Refu's local counts appear first and the server panels
        // fill in when the reply arrives.
        Get_examindex();
        Refu();
        super.onResume();
    }

    //考题更新完  答题更新
    public void Refu() {
        // Re-reads the stored question list on every call, so the counts follow whatever the data
        // manager holds now.
        subject_datas = SubjectDataManager.GetSubject_Data(getActivity());
        int Already = 0;
        for (int i = 0; i < subject_datas.size(); i++) {
            // An answer id of "-1" is counted as unanswered; for example 10 questions with 3 ids
            // other than "-1" show "3" and "/10".
            if (!subject_datas.get(i).getAlreadyAnswerId().equals("-1")) {
                Already += 1;
            }
        }
        tv_Already_Subject.setText(Already + "");
        tv_All_Subject.setText("/" + subject_datas.size());


        //获取上交成绩
        double total = 0;
        // Scores are parsed with Double.valueOf, so a non-numeric score string throws
        // NumberFormatException out of Refu.
        ArrayList<Exam_Count_Data> exam_count_datas = Exam_Model_DataManager.GetExam_Count_Data(getActivity());

        if (exam_count_datas.size() > 0) {
            for (int i = 0; i < exam_count_datas.size(); i++) {
                total += Double.valueOf(exam_count_datas.get(i).getScore());
            }

            // Plain mean over all records; the size is known to be nonzero here.
            double average = total / exam_count_datas.size();

            // Floored before display: scores 80, 85 and 90.5 total 255.5, the average 85.17 is
            // shown as "85".
            tv_Score_Ave.setText((int) Math.floor(average) + "");
        } else {
            // With no records the average is shown as 0 instead of dividing by zero.
            tv_Score_Ave.setText("0");
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imgv_Message:
                ToActivity(Mine_Message_Activity.class);
                break;
            case R.id.ly_Exercises:
                ToActivity(Exam_Exercises_Activity.class);
                break;
            case R.id.ly_Special_Exercises:
                ToActivity(Exam_Exercises_Special_Activity.class);
                break;
            case R.id.ly_Exam_simulate:
                intent = new Intent();
                intent.setClass(getActivity(), Exam_Guide_Activity.class);
                // Starts the same guide screen as tv_Exam but adds the extra "Model" = "True";
                // tv_Exam goes through ToActivity without this extra.
                intent.putExtra("Model", "True");
                getActivity().startActivity(intent);
                break;
            case R.id.tv_Exam:
                ToActivity(Exam_Guide_Activity.class);
                break;
            case R.id.tv_Exam_NoPass_Commit:
                intent = new Intent();
                intent.setClass(getActivity(), Exam_Pay_Activity.class);
                // Passes the resit value stored by the last state-3 reply, or the initial empty
                // string if none has arrived.
                intent.putExtra("resit", resit);
                getActivity().startActivity(intent);
                break;
            case R.id.ly_ErrorQuestion:
                ToActivity(Exam_Error_Or_Save_Activity.class);
                break;
            case R.id.ly_Conut:
                ToActivity(Exam_Count_Activity.class);
                break;
            case R.id.fy_Paper_Task:
                ToActivity(Exam_Paper_Task_Activity.class);
                break;
            case R.id.fy_Video_Task:
                ToActivity(Exam_Video_Task_Activity.class);
                break;
        }
    }


    /**
     * 获取任务状态
     */
    private void Get_examindex() {
        // Path is built from SD_Application.getUserId_2(); the reply must hold "exam" and "train"
        // objects, and a missing one throws JSONException, caught below.
        Http_Util.Http_Get(SD_Config.GetUrl("/exam/index/" + SD_Application.getUserId_2()), getActivity(), true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // All widget changes for the reply are made inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("exam");
                            // isNull is true for both a missing and a null state, which leaves the
                            // panels as they were; a state other than 1, 2 or 3 also changes
                            // nothing.
                            if (!jsonObject1.isNull("state")) {
                                int exam_status = jsonObject1.getInt("state");
                                switch (exam_status) {
                                    case 1:// 通过 显示分数

                                        SetVisible(ly_exam_pass);
                                        tv_Score.setText(jsonObject1.getString("score"));
                                        break;
                                    case 2:// 没有参加考试 未开始考试
                                        SetVisible(ly_exam_no_start);
                                        // The remaining attempt count is wrapped in a font color
                                        // tag that Html.fromHtml renders in color inside the
                                        // sentence.
                                        tv_exam_chance.setText(Html.fromHtml("需完成考试才能拿到活动卡哦，目前还有 <font color='#00D681'>" + jsonObject1.getString("times") + "</font> 次考试机会"));
                                        break;
                                    case 3://3：没有通过
                                        // Without a resit field the earlier value of resit is
                                        // kept.
                                        if (!jsonObject1.isNull("resit")) {
                                            resit = jsonObject1.getString("resit");
                                        }
                                        SetVisible(ly_exam_no_pass);
                                        break
                                                ;
                                }
                            }

                            // Reuses the variable for the "train" object; if the "exam" part
                            // threw, this is skipped and the badges keep their previous state.
                            jsonObject1 = jsonObject.getJSONObject("train");
                            // isNull is checked first so getInt never runs on a missing key; a
                            // zero or negative count hides the badge.
                            if (!jsonObject1.isNull("paperNum") && jsonObject1.getInt("paperNum") > 0) {
                                tv_paperNum.setVisibility(View.VISIBLE);
                                tv_paperNum.setText(jsonObject1.getString("paperNum"));
                            } else {
                                tv_paperNum.setVisibility(View.GONE);
                            }

                            if (!jsonObject1.isNull("videoNum") && jsonObject1.getInt("videoNum") > 0) {
                                tv_videoNum.setVisibility(View.VISIBLE);
                                tv_videoNum.setText(jsonObject1.getString("videoNum"));
                            } else {
                                tv_videoNum.setVisibility(View.GONE);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Outside the try so the refresh animation ends even after a JSON error.
                        pullsv_index.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pullsv_index.onRefreshComplete();
                        // After a failed request the panels and badges keep their previous
                        // contents.
                        NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * 控制显示状态
     */
    private void SetVisible(LinearLayout linearLayout) {
        // Hides all three panels before showing the argument, so a change of state never leaves
        // two visible.
        ly_exam_no_start.setVisibility(View.GONE);
        ly_exam_pass.setVisibility(View.GONE);
        ly_exam_no_pass.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
    }
}
