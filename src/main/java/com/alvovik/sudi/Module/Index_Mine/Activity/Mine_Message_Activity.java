/*
 * Shows a message list screen with a title and a back button that closes the screen. The list
 * view's adapter reads the same list object that SetData adds six blank Mine_Message_Data items
 * to, then tells the adapter to refresh. No data is loaded from anywhere else.
 */
package com.alvovik.sudi.Module.Index_Mine.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.Module.Index_Mine.Adapter.Mine_Message_Adapter;
import com.alvovik.sudi.Module.Index_Mine.Data.Mine_Message_Data;
import com.alvovik.sudi.R;

import java.util.ArrayList;

/**
 * 消息
 */

public class Mine_Message_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private PullToRefreshListView lv_Record;
    private Mine_Message_Adapter mine_message_adapter;
    /**
     * Shared by reference with the adapter, so items added here are what the list view shows.
     */
    private ArrayList<Mine_Message_Data> mine_message_datas = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_message);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText("消息");
        lv_Record = findViewById(R.id.lv_Record);
        mine_message_adapter = new Mine_Message_Adapter(this, mine_message_datas);
        lv_Record.setAdapter(mine_message_adapter);
        // Runs after the adapter is attached, so the refresh in SetData reaches the list view.
        SetData();
    }

    private void SetData() {
        for (int i = 0; i < 6; i++) {
            Mine_Message_Data data = new Mine_Message_Data();
            mine_message_datas.add(data);
        }
        // Needed because the adapter holds the same list. Without this call the view would not
        // redraw for the added items.
        mine_message_adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_Back:
                finish();
                break;
        }
    }
}
