/*
 * Lists each question category in the stored question bank together with how many questions it has
 * and how many of them already have an answer. SetData reads the store through SubjectDataManager,
 * collects the distinct category names in first-seen order, counts per category and then refreshes
 * the list adapter. Tapping a row opens Exam_Exercises_Activity with that category name in the
 * "Classify" extra.
 */
package com.alvovik.sudi.Module.Index_Exam.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.SubjectDataManager;
import com.alvovik.sudi.Module.Index_Exam.Adapter.Exam_Special_Exercises_Adapter;
import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Special_Exercises_Data;
import com.alvovik.sudi.R;

import java.util.ArrayList;

/**
 * 练习 专项练习
 */
public class Exam_Exercises_Special_Activity extends Base_Activity implements View.OnClickListener{

    private PullToRefreshListView lv_Record;

    private Exam_Special_Exercises_Adapter exam_special_exercises_adapter;

    /**
     * Filled by SetData and shown through the adapter, which is given this same list.
     */
    private ArrayList<Exam_Special_Exercises_Data> exam_special_exercises_datas=new ArrayList<>();

    private TextView tv_Title;

    private LinearLayout ly_Back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_exam_exercises_special);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化控件
     */
    private void InitView() {
        ly_Back=findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title=findViewById(R.id.tv_Title);
        tv_Title.setText("专项练习");
        lv_Record=findViewById(R.id.lv_Record);
        exam_special_exercises_adapter=new Exam_Special_Exercises_Adapter(this,exam_special_exercises_datas);
        lv_Record.setAdapter(exam_special_exercises_adapter);
        lv_Record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is shifted down by one before indexing the data, so row
                // position 1 opens the first category.
                Log.d("请求 专项练习",exam_special_exercises_datas.get(i-1).getClassify());
                Intent intent=new Intent();
                intent.setClass(Exam_Exercises_Special_Activity.this, Exam_Exercises_Activity.class);
                intent.putExtra("Classify",exam_special_exercises_datas.get(i-1).getClassify());
                startActivity(intent);
            }
        });
        SetData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.ly_Back:
                Exam_Exercises_Special_Activity.this.finish();
                break;
        }
    }
    private void SetData(){
        ArrayList<String> Classify =new ArrayList<>();
        ArrayList<Subject_Data> subject_datas= SubjectDataManager.GetSubject_Data(Exam_Exercises_Special_Activity.this);
        for (int i=0;i<subject_datas.size();i++){
            Classify.add(subject_datas.get(i).getClassify());
        }
        // Reduces the names to distinct values in place, keeping first-seen order.
        removeDuplicate(Classify);
        for (int k=0;k<Classify.size();k++){
            int subjectNumber=0;
            int AlreadyNumber=0;
            // Counts every question in this category and, of those, the ones whose chosen answer
            // is not "-1"; e.g. four questions with one unanswered give 4 and 3.
            for (int i=0;i<subject_datas.size();i++){
                    if (Classify.get(k).equals(subject_datas.get(i).getClassify())){
                        subjectNumber++;
                        if (!subject_datas.get(i).getAlreadyAnswerId().equals("-1")){
                            AlreadyNumber++;
                        }
                    }
            }

            Exam_Special_Exercises_Data exam_special_exercises_data=new Exam_Special_Exercises_Data(Classify.get(k)
                    ,subjectNumber,AlreadyNumber);
            exam_special_exercises_datas.add(exam_special_exercises_data);
        }

        exam_special_exercises_adapter.notifyDataSetChanged();
    }
    /**
     * Removes later copies of each element in place, scanning from the end so removals do not
     * shift indexes still to be checked: [A, B, A, C, B] becomes [A, B, C]. Returns the same list
     * it was given.
     */
    public static ArrayList removeDuplicate(ArrayList list){
        for(int i=0;i<list.size()-1;i++){
            for(int j=list.size()-1;j>i;j--){
                if(list.get(j).equals(list.get(i))){
                    list.remove(j);
                }
            }
        }
        return list;
    }
}
