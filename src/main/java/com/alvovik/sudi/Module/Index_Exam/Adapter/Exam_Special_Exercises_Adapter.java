/*
 * Lists the practice categories by topic. Each row shows its 1-based number, the category name and
 * a count. The count is the total number of questions when the category has never been attempted,
 * and answered out of total otherwise.
 */
package com.alvovik.sudi.Module.Index_Exam.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Special_Exercises_Data;
import com.alvovik.sudi.R;

import java.util.ArrayList;

public class Exam_Special_Exercises_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Exam_Special_Exercises_Data> exam_special_exercises_datas;

    public Exam_Special_Exercises_Adapter(Context context,ArrayList<Exam_Special_Exercises_Data> exam_special_exercises_datas){
        this.context = context;
        this.exam_special_exercises_datas = exam_special_exercises_datas;
    }

    @Override
    public int getCount() {
        return exam_special_exercises_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return exam_special_exercises_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_exam_special_exsrcises_list,parent,false);
        }

        TextView tv_number = (TextView) convertView.findViewById(R.id.tv_number);
        TextView tv_Classify = (TextView) convertView.findViewById(R.id.tv_Classify);
        TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);

        // The row number is 1-based: position 0 shows "1".
        tv_number.setText(position+1+"");
        tv_Classify.setText(exam_special_exercises_datas.get(position).getClassify());
        // An answered count of -1 marks a category never attempted, so only the total is shown,
        // for example "20"; otherwise the row shows something like "3/20".
        if (exam_special_exercises_datas.get(position).getAlreadyanswercount() == -1){
            tv_count.setText(exam_special_exercises_datas.get(position).getCount()+"");
        }else {
            tv_count.setText(exam_special_exercises_datas.get(position).getAlreadyanswercount()+ "/"+exam_special_exercises_datas.get(position).getCount());
        }
        return convertView;
    }
}
