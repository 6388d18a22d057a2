/*
 * Renders task rows for either test papers or videos. Each row shows an icon chosen by type, the
 * title, the creation time, and a dot that appears while the task is unread.
 */
package com.alvovik.sudi.Module.Index_Exam.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Paper_Task_Data;
import com.alvovik.sudi.R;

import java.util.ArrayList;

public class Exam_Paper_Task_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Exam_Paper_Task_Data> exam_paper_task_datas;

    /**
     * "1" selects the test paper icon, and any other value selects the video icon;
     * Exam_Video_Task_Activity passes "2".
     */
    private String type;


    public Exam_Paper_Task_Adapter(Context context, ArrayList<Exam_Paper_Task_Data> exam_paper_task_datas,String type){
        this.context = context;
        this.exam_paper_task_datas = exam_paper_task_datas;
        this.type = type;
    }

    @Override
    public int getCount() {
        return exam_paper_task_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return exam_paper_task_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_exam_paper_task,parent,false);
        }

        ImageView imgv_icon = (ImageView) convertView.findViewById(R.id.imgv_icon);

        // Called as type.equals, so type must not be null.
        if (type.equals("1")){
            imgv_icon.setBackgroundResource(R.mipmap.global_icon_testpaper_list);
        }else {
            imgv_icon.setBackgroundResource(R.mipmap.global_icon_video_list);
        }

        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_title.setText(exam_paper_task_datas.get(position).getTitle());



        TextView tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
        tv_createTime.setText(exam_paper_task_datas.get(position).getCreateTime());

        TextView tv_point = (TextView) convertView.findViewById(R.id.tv_point);
        // This is overwritten just below, where every path sets the dot again, even on a recycled
        // view.
        tv_point.setVisibility(View.INVISIBLE);

        // Only the exact value "1" counts as read; any other value shows the dot, and a null value
        // would throw.
        if (exam_paper_task_datas.get(position).getIsReaded().equals("1")){
            tv_point.setVisibility(View.INVISIBLE);
        }else {
            tv_point.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


}
