/*
 * Lists paper-task entries in a pull-to-refresh list that loads by page, and opens a detail screen
 * for a tapped entry. Get_trainlist fetches one page and, on the UI thread, either replaces the
 * rows (page 1) or appends to them (later pages), then updates page and switches between the list
 * and the empty view. The first load and pull-down both ask for page 1, while pull-up asks for
 * page + 1. Tapping a row fires a read request for that entry without waiting for it, then starts
 * Exam_Paper_Task_Info_Activity with the entry's subject list.
 */
package com.alvovik.sudi.Module.Index_Exam.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.Module.Index_Exam.Adapter.Exam_Paper_Task_Adapter;
import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Paper_Task_Data;
import com.alvovik.sudi.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exam_Paper_Task_Activity extends Base_Activity implements View.OnClickListener {
    /**
     * The last page number whose response was handled; pull-up asks for the page after it.
     */
    private int page = 1;
    private PullToRefreshListView lv_Record;
    private Exam_Paper_Task_Adapter exam_paper_task_adapter;
    private ArrayList<Exam_Paper_Task_Data> exam_paper_task_datas = new ArrayList<>();
    private LinearLayout ly_Back;
    private TextView tv_Title;
    private LinearLayout ly_empty, ly_Record;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_exam_paper_task);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_empty = (LinearLayout) findViewById(R.id.ly_empty);
        // Both the empty view and the list container start hidden; the first response decides
        // which one is shown.
        ly_empty.setVisibility(View.GONE);
        ly_Record = (LinearLayout) findViewById(R.id.ly_Record);
        ly_Record.setVisibility(View.GONE);
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("试卷任务列表");
        lv_Record = (PullToRefreshListView) findViewById(R.id.lv_Record);
        // The adapter is given exam_paper_task_datas itself, and rows change on screen by editing
        // that list and calling notifyDataSetChanged.
        exam_paper_task_adapter = new Exam_Paper_Task_Adapter(this, exam_paper_task_datas, "1");
        lv_Record.setAdapter(exam_paper_task_adapter);
        // Mode.BOTH enables both gestures, which are handled by onPullDownToRefresh and
        // onPullUpToRefresh below.
        lv_Record.setMode(PullToRefreshBase.Mode.BOTH);

        lv_Record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is one higher than the data index, so position 1 maps to entry 0 of
                // exam_paper_task_datas; the read request is only fired here, and its reply is not
                // awaited before the next screen opens.
                Get_trainread(exam_paper_task_datas.get(position - 1).getId());
                Intent intent = new Intent();
                intent.setClass(Exam_Paper_Task_Activity.this, Exam_Paper_Task_Info_Activity.class);
                intent.putParcelableArrayListExtra("Train", exam_paper_task_datas.get(position - 1).getSubject_class_datas());
                // Model is always "True" here, whereas in Exam_Guide_Activity it depends on the
                // incoming intent.
                intent.putExtra("Model", "True");
                startActivity(intent);

            }
        });
        lv_Record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull gestures run with ShowBar off; only the initial load sets it on. The old
                // rows stay until page 1 arrives and replaces them.
                ShowBar = false;
                Get_trainlist(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // Asks for the next page; page advances only when it arrives.
                Get_trainlist(page + 1);
            }
        });

        // ShowBar is set true only for this first request; clearing the list and resetting page
        // make the first response act as a fresh page-1 load.
        ShowBar = true;
        page = 1;
        exam_paper_task_datas.clear();
        Get_trainlist(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
        }
    }

    private void Get_trainlist(final int p) {
        Map map = new HashMap();
        // type "1" goes in a separate map, while the user id and page number are part of the path.
        map.put("type", "1");
        // ShowBar is read when the request is made, so each call uses the value its caller set
        // just before.
        Http_Util.Http_Get_Map(SD_Config.GetUrl("/train/list/" + SD_Application.getUserId_2() + "/" + p), map, Exam_Paper_Task_Activity.this, ShowBar, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If "data" is missing, this throws before anything is cleared, so the
                            // catch keeps the old rows and page and only ends the refresh
                            // indicator.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Page 1 replaces the rows; a later page is appended.
                            if (p == 1)
                                exam_paper_task_datas.clear();
                            // page takes p even when that page comes back empty: after page 2, an
                            // empty page 3 sets page to 3, so the next pull-up asks for page 4.
                            page = p;
                            // The empty view appears only when there are no rows at all. An empty
                            // later page falls to the else branch, adds nothing, keeps the
                            // existing rows, and ends the refresh.
                            if (jsonArray.length() <= 0 && exam_paper_task_datas.size() <= 0) {
                                ly_Record.setVisibility(View.GONE);
                                lv_Record.onRefreshComplete();
                                ly_empty.setVisibility(View.VISIBLE);
                            } else {
                                ly_empty.setVisibility(View.GONE);
                                ly_Record.setVisibility(View.VISIBLE);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    Exam_Paper_Task_Data  exam_paper_task_data = new Exam_Paper_Task_Data (jsonObject1);
                                    exam_paper_task_datas.add(exam_paper_task_data);
                                }
                                exam_paper_task_adapter.notifyDataSetChanged();
                                lv_Record.onRefreshComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            lv_Record.onRefreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure page is left unchanged, so a retry asks for the same page
                        // again.
                        lv_Record.onRefreshComplete();
                        NetWorkerror();
                    }
                });
            }
        });

    }

    private void Get_trainread(String id) {
        // Sends the /train/read request for the entry; the success callback is empty, so only a
        // failure shows anything, through NetWorkerror.
        Http_Util.Http_Get(SD_Config.GetUrl("/train/read/" + SD_Application.getUserId_2() + "/" + id), Exam_Paper_Task_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {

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
