/*
 * List adapter for the message screen. It reads the list object passed in by the activity, so the
 * row count follows that list's size after each refresh. Each row reuses the recycled view when
 * one is given and otherwise inflates the message row layout. No item data is bound, so every row
 * shows the layout as it is.
 */
package com.alvovik.sudi.Module.Index_Mine.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alvovik.sudi.Module.Index_Mine.Data.Mine_Message_Data;
import com.alvovik.sudi.R;

import java.util.ArrayList;

/**
 * 消息
 */

public class Mine_Message_Adapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's list, not a copy, so the caller's changes show after
     * notifyDataSetChanged.
     */
    private ArrayList<Mine_Message_Data> mine_message_datas;

    public Mine_Message_Adapter(Context context, ArrayList<Mine_Message_Data> mine_message_datas) {
        this.context = context;
        this.mine_message_datas = mine_message_datas;
    }

    @Override
    public int getCount() {
        return mine_message_datas.size();
    }

    @Override
    public Object getItem(int i) {
        return mine_message_datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled row when present and inflates a new one only when needed. Passing
        // false attaches the row to nothing, leaving that to the list view.
        view = view == null ? LayoutInflater.from(context).inflate(R.layout.adapter_mine_message, viewGroup, false) : view;
        return view;
    }
}
