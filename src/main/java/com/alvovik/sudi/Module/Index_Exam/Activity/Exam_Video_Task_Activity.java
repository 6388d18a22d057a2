/*
 * Shows a paged list of video training tasks loaded from the server with type "2". Pulling down
 * reloads page 1 and pulling up asks for the page after the last one loaded. Tapping a row tells
 * the server that the task was read and opens its URL. The activity owns exam_paper_task_datas and
 * shares it by reference with the adapter. Every response changes that list inside runOnUiThread
 * and then calls notifyDataSetChanged. A request to the saveRecord path is also sent once when the
 * screen opens, and its result is ignored.
 */
package com.alvovik.sudi.Module.Index_Exam.Activity;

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

public class Exam_Video_Task_Activity extends Base_Activity implements View.OnClickListener{

    private PullToRefreshListView lv_Record;
    private Exam_Paper_Task_Adapter exam_paper_task_adapter;

    private LinearLayout ly_Record;
    private LinearLayout ly_empty;
    private LinearLayout ly_Back;
    private TextView tv_Title;

    /**
     * The last page number applied from a response, used by pull-up to pick the next page.
     */
    private int page = 1;
    /**
     * The same list object the adapter reads, so it is changed only on the UI thread and each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<Exam_Paper_Task_Data> exam_paper_task_datas = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_exam_paper_task);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView(){

        ly_empty = (LinearLayout) findViewById(R.id.ly_empty) ;
        ly_empty.setVisibility(View.GONE);

        ly_Record = (LinearLayout) findViewById(R.id.ly_Record);
        ly_Record.setVisibility(View.GONE);

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("视频任务列表");

        lv_Record = (PullToRefreshListView) findViewById(R.id.lv_Record);

        // Both callbacks are empty, so neither the response nor a failure of this request has any
        // effect on the screen.
        Http_Util.Http_Get(SD_Config.GetUrl("/click/saveRecord/")+ SD_Application.getUserId_2(), Exam_Video_Task_Activity.this, false, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
        // A type other than "1" makes each row show the video icon.
        exam_paper_task_adapter = new Exam_Paper_Task_Adapter(Exam_Video_Task_Activity.this, exam_paper_task_datas,"2");
        lv_Record.setAdapter(exam_paper_task_adapter);
        lv_Record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from data indexes, so the row at position 1
                // reads item 0.
                Get_trainread(exam_paper_task_datas.get(position-1).getId());

                // The read request is not awaited, and the page opens whether or not that request
                // succeeds.
                ToWeb(exam_paper_task_datas.get(position - 1).getUrl());
            }
        });

        lv_Record.setMode(PullToRefreshBase.Mode.BOTH);
        lv_Record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // ShowBar is an inherited field passed to Http_Get_Map; it is off for pull
                // gestures and on only for the first load.
                ShowBar = false;
                // The old rows stay until page 1 arrives and replaces them.
                Get_trainlist(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // Asks for the next page; page advances only when it arrives.
                Get_trainlist(page + 1);
            }
        });

        // The initial load: page 1 with an empty list and ShowBar on.
        ShowBar = true;
        page = 1;
        exam_paper_task_datas.clear();
        Get_trainlist(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                break;
        }
    }

    //获取视频列表
    private void Get_trainlist(final int p){
        // The only query parameter is type=2, which selects video tasks in this request.
        Map<String,String> map = new HashMap<>();
        map.put("type", "2");
        // The path ends with the user id and the page number, for example /train/list/<user>/3; p
        // is final so the callbacks can read it.
        Http_Util.Http_Get_Map(SD_Config.GetUrl("/train/list/"+ SD_Application.getUserId_2()+"/"+p), map, Exam_Video_Task_Activity.this, ShowBar, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If "data" is missing, this throws before the list is cleared, so the
                            // rows already shown stay unchanged.
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Page 1 replaces the rows; a later page is appended.
                            if (p == 1)
                                exam_paper_task_datas.clear();
                            // Set even when the page comes back empty: after page 2, an empty page
                            // 3 still sets page to 3, so the next pull-up asks for 4.
                            page = p;
                            // The empty view appears only when there are no rows at all. An
                            // empty later page leaves the existing rows in place.
                            if (data.length() <= 0 && exam_paper_task_datas.size() <= 0){
                                ly_Record.setVisibility(View.GONE);
                                // onRefreshComplete is called on each path, including the JSON
                                // error and the network failure, so the pull indicator always
                                // stops.
                                lv_Record.onRefreshComplete();
                                ly_empty.setVisibility(View.VISIBLE);
                            }else {
                                ly_empty.setVisibility(View.GONE);
                                ly_Record.setVisibility(View.VISIBLE);
                                for (int i = 0;i < data.length();i++){
                                    JSONObject object = data.getJSONObject(i);
                                    Exam_Paper_Task_Data exam_paper_task_data = new Exam_Paper_Task_Data(object);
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
                        lv_Record.onRefreshComplete();
                        // NetWorkerror is inherited and is called on the UI thread here.
                        NetWorkerror();
                    }
                });
            }
        });
    }

    //更改视频观看状态
    private void Get_trainread(String TrainId){
        // Success is ignored and the local row is not updated, so its unread dot stays until the
        // list is loaded again.
        Http_Util.Http_Get(SD_Config.GetUrl("/train/read/"+ SD_Application.getUserId_2()+"/"+TrainId), Exam_Video_Task_Activity.this, true, true, new HttpResult_InterFace() {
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
