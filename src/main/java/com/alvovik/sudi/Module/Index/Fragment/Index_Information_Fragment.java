/*
 * Shows a pull-to-refresh list of news items fetched from "/news/list", with an empty-state layout
 * and a message icon. Get_newslist runs once at view creation and again on each pull-down; pull-up
 * does nothing. Each reply clears index_information_datas, the list shared with
 * Index_Information_Adapter, refills it from the "data" array and notifies the adapter. Tapping a
 * row opens that item's URL through ToWeb.
 */
package com.alvovik.sudi.Module.Index.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.sudi.FrameWork.Base.Base_Fragment;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.Module.Index.Adapter.Index_Information_Adapter;
import com.alvovik.sudi.Module.Index.Data.Index_Information_Data;
import com.alvovik.sudi.Module.Index_Mine.Activity.Mine_Message_Activity;
import com.alvovik.sudi.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 资讯
 */
public class Index_Information_Fragment extends Base_Fragment implements View.OnClickListener {
    private View view;
    private PullToRefreshListView lv_Record;
    private LinearLayout ly_empty;
    private ImageView imgv_Message;

    /**
     * The same list instance is handed to the adapter and is cleared and refilled in place, never
     * replaced, so notifyDataSetChanged sees the new rows.
     */
    private ArrayList<Index_Information_Data> index_information_datas = new ArrayList<>();
    private Index_Information_Adapter index_information_adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_information, container, false);
        InitView();
        return view;
    }

    private void InitView() {
        ly_empty = (LinearLayout) view.findViewById(R.id.ly_empty);
        ly_empty.setVisibility(View.GONE);
        lv_Record = (PullToRefreshListView) view.findViewById(R.id.lv_Record);
        // Bound to the still empty list before the first request, so the list view has an adapter
        // from the start.
        index_information_adapter = new Index_Information_Adapter(getActivity(), index_information_datas);
        lv_Record.setAdapter(index_information_adapter);

        lv_Record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // With the header taking position 0, tapping the first news row gives i = 1 and reads
            // item 0.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 列表头部占一个位置
                ToWeb(index_information_datas.get(i - 1).getUrl());
            }
        });
        lv_Record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Get_newslist();
            }

            // Pull-up is left empty: the endpoint is requested without paging, so there is nothing
            // further to load.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // The first load happens only at view creation; returning to the fragment does not reload.
        Get_newslist();


        imgv_Message = (ImageView) view.findViewById(R.id.imgv_Message);
        imgv_Message.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_Message:
                ToActivity(Mine_Message_Activity.class);
                break;
        }
    }


    /**
     * 获取通告咨询列表
     */
    private void Get_newslist() {
        Http_Util.Http_Get(SD_Config.GetUrl("/news/list"), getActivity(), true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Cleared before parsing, so if "data" is missing the list ends up
                            // empty and the catch block tells the adapter.
                            index_information_datas.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty array swaps the list for ly_empty; a non-empty one swaps
                            // back, so a later refresh can restore the list.
                            if (jsonArray.length() > 0) {
                                ly_empty.setVisibility(View.GONE);
                                lv_Record.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // The loop variable shadows the outer reply object and holds
                                    // one news item.
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Index_Information_Data index_information_data = new Index_Information_Data(jsonObject);
                                    index_information_datas.add(index_information_data);
                                }
                                index_information_adapter.notifyDataSetChanged();
                                lv_Record.onRefreshComplete();

                            } else {
                                ly_empty.setVisibility(View.VISIBLE);
                                lv_Record.setVisibility(View.GONE);
                                lv_Record.onRefreshComplete();
                            }

                        } catch (Exception e) {
                            // A reply without a readable list ends the refresh like a failed
                            // request, and the list is told it was emptied.
                            e.printStackTrace();
                            index_information_adapter.notifyDataSetChanged();
                            lv_Record.onRefreshComplete();
                            NetWorkerror();
                        }
                    }
                });

            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request keeps the rows from the previous successful reply.
                        lv_Record.onRefreshComplete();
                        NetWorkerror();
                    }
                });
            }
        });
    }

}
