/*
 * Lists the stored exam attempts, each held as strings for score, elapsed seconds and finish time.
 * Each score is parsed to decide pass or fail at a fixed 90 and to color the row to match, and the
 * seconds are shown as minutes and seconds.
 */
package com.alvovik.sudi.Module.Index_Exam.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Count_Data;
import com.alvovik.sudi.R;

import java.util.ArrayList;

public class Exam_Count_Adapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so a change to the caller's list shows after notifyDataSetChanged.
     */
    private ArrayList<Exam_Count_Data> exam_count_datas;

    public Exam_Count_Adapter(Context context,ArrayList<Exam_Count_Data> exam_count_datas){
        this.context = context;
        this.exam_count_datas = exam_count_datas;
    }

    @Override
    public int getCount() {
        return exam_count_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return exam_count_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and every field is written on each call so no stale values
        // stay from an earlier row.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_exam_count_list,parent,false);
        }

        TextView tv_point = (TextView) convertView.findViewById(R.id.tv_point);

        TextView tv_Result = (TextView) convertView.findViewById(R.id.tv_Result);
        TextView tv_Score = (TextView) convertView.findViewById(R.id.tv_Score);
        TextView tv_Time = (TextView) convertView.findViewById(R.id.tv_Time);
        TextView tv_Exam_Time = (TextView) convertView.findViewById(R.id.tv_Exam_Time);



        tv_Score.setText(exam_count_datas.get(position).getScore());
        // A stored time of "125" shows as 2 minutes 5 seconds; a time that is not numeric makes
        // Integer.valueOf throw NumberFormatException.
        tv_Time.setText("用时 "+Integer.valueOf(exam_count_datas.get(position).getTime())/60+"分"+Integer.valueOf(exam_count_datas.get(position).getTime())%60 +"秒");
        tv_Exam_Time.setText(exam_count_datas.get(position).getExam_Time());

        // The threshold here is the fixed 90, not the pass mark the score screen received; both
        // branches set the text, the color and the dot.
        if (Integer.valueOf(exam_count_datas.get(position).getScore()) >= 90){
            tv_Result.setText("合格");
            tv_Result.setTextColor(Color.parseColor("#00D681"));
            tv_point.setBackgroundResource(R.drawable.util_shape_green_full_min);


        }else {
            tv_Result.setText("不合格");
            tv_Result.setTextColor(Color.parseColor("#FF5B5B"));
            tv_point.setBackgroundResource(R.drawable.util_shape_red_full_min);

        }
        return convertView;
    }



}
