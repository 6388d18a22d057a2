/*
 * Draws the numbered question buttons used during an exam. Each question is shown as answered or
 * unanswered, and the current question is highlighted over either state.
 */
package com.alvovik.sudi.Module.Index_Exam.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.R;

import java.util.ArrayList;

public class Exam_Exam_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Subject_Data> subject_datas;
    /**
     * The 1-based number of the current question, set only in the constructor.
     */
    private int Localtion_Position;

    public Exam_Exam_Adapter(Context context, ArrayList<Subject_Data> subject_datas,int Localtion_Position){
        this.context = context;
        this.subject_datas = subject_datas;
        this.Localtion_Position = Localtion_Position;
    }



    @Override
    public int getCount() {
        return subject_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return subject_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_exam_preview_exsrcises_list,parent,false);
        }

        TextView tv_Exercises_Number = (TextView) convertView.findViewById(R.id.tv_Exercises_Number);
        // The labels are 1-based: position 0 shows "1".
        tv_Exercises_Number.setText(position+1 + "");
        // These defaults are always overwritten by the branch below, which also clears the state
        // of a recycled view.
        tv_Exercises_Number.setBackgroundResource(R.drawable.ico_gray_round);
        tv_Exercises_Number.setTextColor(Color.parseColor("#454D49"));





        // An answer id of "-1" marks a question that has not been answered.
        if (subject_datas.get(position).getAlreadyAnswerId().equals("-1")){
            tv_Exercises_Number.setBackgroundResource(R.mipmap.gray_round_normal);
            tv_Exercises_Number.setTextColor(Color.parseColor("#454D49"));

        }else {
            tv_Exercises_Number.setBackgroundResource(R.mipmap.gray_round_select);
            tv_Exercises_Number.setTextColor(Color.parseColor("#C2CCC7"));
        }


        // Runs last, so the highlight wins over the answered state: a Localtion_Position of 3
        // highlights position 2, which is labelled "3".
        if (Localtion_Position-1 == position){
            tv_Exercises_Number.setBackgroundResource(R.drawable.ico_green_exam_round);
            tv_Exercises_Number.setTextColor(Color.parseColor("#00D681"));
        }

        return convertView;
    }
}
