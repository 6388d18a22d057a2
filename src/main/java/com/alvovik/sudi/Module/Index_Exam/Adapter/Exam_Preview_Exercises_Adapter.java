/*
 * Draws the question numbers on the review screen after an exam. Unanswered questions are grey,
 * correct answers green and wrong answers red, judged by comparing the chosen answer id with the
 * correct one.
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

public class Exam_Preview_Exercises_Adapter extends BaseAdapter {
    private Context context;

    private ArrayList<Subject_Data> subject_datas;

    public Exam_Preview_Exercises_Adapter(Context context,ArrayList<Subject_Data> subject_datas){
        this.context = context;
        this.subject_datas = subject_datas;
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
        tv_Exercises_Number.setText(position+1 + "");
        // Defaults that every branch below replaces, so a recycled view never keeps the old
        // colors.
        tv_Exercises_Number.setBackgroundResource(R.drawable.ico_gray_round);
        tv_Exercises_Number.setTextColor(Color.parseColor("#454D49"));




        // The unanswered check comes first, so "-1" shows grey before the correctness comparison
        // is made.
        if (subject_datas.get(position).getAlreadyAnswerId().equals("-1")){
            tv_Exercises_Number.setBackgroundResource(R.drawable.ico_gray_round);
            tv_Exercises_Number.setTextColor(Color.parseColor("#454D49"));
        }else if (subject_datas.get(position).getSubjectAnswerId().equals(subject_datas.get(position).getAlreadyAnswerId())){
            tv_Exercises_Number.setBackgroundResource(R.drawable.ico_green_round);
            tv_Exercises_Number.setTextColor(Color.parseColor("#00D681"));
        }else {
            tv_Exercises_Number.setBackgroundResource(R.drawable.ico_red_round);
            tv_Exercises_Number.setTextColor(Color.parseColor("#F42A43"));
        }

        return convertView;
    }
}
