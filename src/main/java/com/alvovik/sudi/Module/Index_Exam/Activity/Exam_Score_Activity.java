/*
 * Shows the result of a finished exam using only the extras of the Intent that started it. The
 * score is compared with the pass mark to choose the pass or fail icon and text, and the elapsed
 * seconds are split into minutes and seconds. When a "Model" extra is present on a first launch,
 * the attempt is appended to the stored history by reading the whole list, adding one entry and
 * writing it back. A failed result also shows a button that keeps only the questions whose chosen
 * answer differs from the correct one and opens them on the error screen.
 */
package com.alvovik.sudi.Module.Index_Exam.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.Exam_Model_DataManager;
import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Count_Data;
import com.alvovik.sudi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Exam_Score_Activity extends Base_Activity implements View.OnClickListener{
    private LinearLayout ly_Back;
    private TextView tv_Title;

    private TextView tv_Result;
    private TextView tv_Score;
    private TextView tv_Mounte;
    private TextView tv_Second;
    private TextView tv_Subject;

    private ImageView imgv_Ico;
    /**
     * Read only in the failing branch of SetData, so it stays null after a pass; the button that
     * uses it is hidden in that case.
     */
    private ArrayList<Subject_Data> subject_data_Exam;

    private int Score = 0;
    /**
     * The pass mark from the "examScore" extra; a missing extra gives 0, so any score passes.
     */
    private int examScore;
    /**
     * Elapsed exam time in seconds, set only in SetData and stored as text by SaveDataloaction.
     */
    private int Time;
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_exam_score);
        InitView(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void InitView(Bundle savedInstanceState){
        // Kept as a field so SetData and the save step read the same extras.
        intent = getIntent();
        Score = intent.getIntExtra("Score",0);

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("考试成绩");

        tv_Result = (TextView) findViewById(R.id.tv_Result);
        imgv_Ico = (ImageView) findViewById(R.id.imgv_Ico);
        tv_Score = (TextView) findViewById(R.id.tv_Score);
        tv_Mounte = (TextView) findViewById(R.id.tv_Mounte);
        tv_Second = (TextView) findViewById(R.id.tv_Second);


        tv_Subject = (TextView) findViewById(R.id.tv_Subject);
        tv_Subject.setOnClickListener(this);

        // Must run before the save below, because SaveDataloaction stores the Score and Time
        // values that SetData fills in.
        SetData();

        // This only runs when the caller passes a "Model" extra. Without it the result is still
        // shown, but no attempt is appended to the stored history. A recreated screen
        // (savedInstanceState set) has saved its attempt already.
        if (intent.getStringExtra("Model") != null && savedInstanceState == null){
            SaveDataloaction();
        }
    }

    private void SetData(){
        // The count shown comes from the "Count" extra, not from the size of the question list.
        tv_Subject.setText("查看错题（"+ intent.getIntExtra("Count",0) +"题）");

        examScore = intent.getIntExtra("examScore",0);
        Score = intent.getIntExtra("Score",0);

        // Equal counts as a pass: a score of 90 against a mark of 90 takes this branch.
        if (Score >= examScore){
            imgv_Ico.setBackgroundResource(R.mipmap.global_img_pass);
            tv_Result.setText("恭喜你，考试合格");
            // INVISIBLE rather than GONE, so the hidden button still takes up its space in the
            // layout.
            tv_Subject.setVisibility(View.INVISIBLE);
        }else {
            imgv_Ico.setBackgroundResource(R.mipmap.global_img_nopass);
            tv_Result.setText("很遗憾，考试不合格");
            tv_Subject.setVisibility(View.VISIBLE);
            subject_data_Exam = intent.getParcelableArrayListExtra("subject");
        }

        tv_Score.setText(Score+"");


        Time = intent.getIntExtra("Time",0);
        // Whole minutes and the remainder in seconds: 125 seconds shows "2" and "5", with no zero
        // padding.
        tv_Mounte.setText(Time/60+"");
        tv_Second.setText(Time%60+"");
    }

    private void SaveDataloaction(){
        // HH is the 24-hour field. The trailing space is stored as part of the string.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss ");
        Date mdate = new Date(System.currentTimeMillis());
        String Timedate = mSimpleDateFormat.format(mdate);

        // A read-modify-write of the full history list, which is rewritten as a whole on each
        // save.
        ArrayList<Exam_Count_Data> examCountDatas =  Exam_Model_DataManager.GetExam_Count_Data(Exam_Score_Activity.this);
        // Score and time are saved as decimal strings, and Exam_Count_Adapter parses them back
        // with Integer.valueOf.
        examCountDatas.add(new Exam_Count_Data(Score+"",Time+"",Timedate));
        Exam_Model_DataManager.UpdataDta(Exam_Score_Activity.this,examCountDatas);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                break;

            case R.id.tv_Subject:
                // Keeps each question whose chosen answer id is not equal, as a string, to its
                // correct answer id.
                ArrayList<Subject_Data> subject_data_Error = new ArrayList<>();
                for (int i = 0;i < subject_data_Exam.size();i++){
                    if (!subject_data_Exam.get(i).getAlreadyAnswerId().equals(subject_data_Exam.get(i).getSubjectAnswerId()) ){
                        subject_data_Error.add(subject_data_Exam.get(i));
                    }
                }

                // This local Intent hides the field of the same name within this case.
                Intent intent = new Intent();
                intent.setClass(Exam_Score_Activity.this,Exam_Exercises_Error_Activity.class);
                intent.putParcelableArrayListExtra("subject", subject_data_Error);
                startActivity(intent);
                // Closing this screen means Back from the error list does not return to the score.
                finish();

                break;
        }
    }
}
