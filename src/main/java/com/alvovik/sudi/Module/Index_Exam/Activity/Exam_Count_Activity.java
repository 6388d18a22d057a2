/*
 * Shows answer statistics for the practice question bank and lists stored mock-exam records, with
 * two tabs that switch between them and an action button that clears whichever tab is visible.
 * InitView binds the views, styles the ring progress bar, loads exam records into the list adapter
 * and calls InitData. InitData counts answered, correct and wrong questions from the stored
 * subjects. Clearing practice rewrites every subject as unanswered, recounts and resets the global
 * counters in SD_Application. Clearing exams saves an empty record list and empties the displayed
 * one.
 */
package com.alvovik.sudi.Module.Index_Exam.Activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.Exam_Model_DataManager;
import com.alvovik.sudi.Module.Index.DataManager.SubjectDataManager;
import com.alvovik.sudi.Module.Index_Exam.Adapter.Exam_Count_Adapter;
import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Count_Data;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.alvovik.sudi.Widget.Normal_Dialog.Normal_Dialog;
import com.alvovik.sudi.Widget.RoundProgressBar;
import com.alvovik.sudi.Widget.Util_Toast;

import java.util.ArrayList;

// 做题统计
public class Exam_Count_Activity extends Base_Activity implements View.OnClickListener{

    private LinearLayout ly_Exercises,ly_Exam,ly_empty;
    private TextView tv_Title1,tv_Title2,tv_OK,tv_Error,tv_Already,tv_per;
    private TextView tv_OK_Per,tv_Error_Per,tv_Already_Per;
    private ImageView imgv_back,imgv_Action;
    private RoundProgressBar Bar_Progress;
    private PullToRefreshListView lv_Record;

    private Exam_Count_Adapter exam_count_adapter;
    /**
     * Replaced in InitView by the stored records; that list object is handed to the adapter and
     * later cleared when exam records are deleted.
     */
    private ArrayList<Exam_Count_Data> exam_count_datas = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_exam_count);
        InitView();

        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        ly_empty = (LinearLayout) findViewById(R.id.ly_empty);
        // Hidden first, then shown again below only if no exam records are stored.
        ly_empty.setVisibility(View.GONE);
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        imgv_back.setOnClickListener(this);
        imgv_Action = (ImageView) findViewById(R.id.imgv_Action);
        imgv_Action.setOnClickListener(this);

        tv_Title1 = (TextView) findViewById(R.id.tv_Title1);
        tv_Title1.setText("练习");
        tv_Title1.setOnClickListener(this);
        tv_Title2 = (TextView) findViewById(R.id.tv_Title2);
        tv_Title2.setText("模拟考试");
        tv_Title2.setOnClickListener(this);

        Bar_Progress = (RoundProgressBar) findViewById(R.id.Bar_Progress);
        Bar_Progress.setRoundWidth(46);
        // The green progress color is used for correct answers and the red other color for wrong
        // ones, matching setProgress and setProgress_other in InitData.
        Bar_Progress.setCricleColor(Color.parseColor("#DCF5EB"));
        Bar_Progress.setCricleProgressColor(Color.parseColor("#00D681"));
        Bar_Progress.setCricleProgressColor_other(Color.parseColor("#FF5B5B"));
        Bar_Progress.setTextSize(0);


        tv_OK = (TextView) findViewById(R.id.tv_OK);
        tv_OK_Per = (TextView) findViewById(R.id.tv_OK_Per);
        tv_Error = (TextView) findViewById(R.id.tv_Error);
        tv_Error_Per = (TextView) findViewById(R.id.tv_Error_Per);
        tv_Already = (TextView) findViewById(R.id.tv_Already);
        tv_Already_Per = (TextView) findViewById(R.id.tv_Already_Per);

        tv_per = (TextView) findViewById(R.id.tv_per);


        ly_Exercises = (LinearLayout) findViewById(R.id.ly_Exercises);
        ly_Exam = (LinearLayout) findViewById(R.id.ly_Exam);

        lv_Record = (PullToRefreshListView) findViewById(R.id.lv_Record);

        // Exam records come from Exam_Model_DataManager; an empty list shows ly_empty in place of
        // the list.
        exam_count_datas = Exam_Model_DataManager.GetExam_Count_Data(Exam_Count_Activity.this);

        if (exam_count_datas.size() > 0){
            ly_empty.setVisibility(View.GONE);
        } else {
            ly_empty.setVisibility(View.VISIBLE);
        }
        exam_count_adapter = new Exam_Count_Adapter(Exam_Count_Activity.this,exam_count_datas);
        lv_Record.setAdapter(exam_count_adapter);

        InitData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_back:
                finish();
                break;
            case R.id.tv_Title1:
                // Passing true styles the left tab as filled, and hiding the other panel keeps
                // only one panel visible.
                SetTitleBackGround(tv_Title1,true);
                ly_Exercises.setVisibility(View.VISIBLE);
                ly_Exam.setVisibility(View.GONE);
                break;
            case R.id.tv_Title2:
                SetTitleBackGround(tv_Title2,false);
                ly_Exercises.setVisibility(View.GONE);
                ly_Exam.setVisibility(View.VISIBLE);
                break;
            case R.id.imgv_Action:
                // Which records get cleared depends only on which panel is visible at the moment
                // of the tap.
                if (ly_Exercises.getVisibility() == View.VISIBLE){// 练习

                    Normal_Dialog.showNormalDialog(Exam_Count_Activity.this, "确定清空当前的答题记录？", "清空记录", "取消", new NormalDialog_InterFace() {
                        @Override
                        public void onSure(DialogInterface dialog, int which) {
                            // Every subject gets AlreadyAnswerId "-1", the value InitData treats
                            // as unanswered. The list is written back before InitData recounts, so
                            // the ring and all counts drop to zero.
                            ArrayList<Subject_Data> Subject_Data = SubjectDataManager.GetSubject_Data(Exam_Count_Activity.this);
                            for (int i = 0 ; i < Subject_Data.size() ; i++){
                                Subject_Data.get(i).setAlreadyAnswerId("-1");
                            }
                            SubjectDataManager.UpdataDta(Exam_Count_Activity.this,Subject_Data);
                            InitData();
                            // The global counters are reset as well: the rate count to 1 and the
                            // false and true counts to 0.
                            SD_Application.setSubject_Rate_Count(1);
                            SD_Application.setSubject_False_Count(0);
                            SD_Application.setSubject_True_Count(0);
                            Util_Toast.ToastShow_Success(Exam_Count_Activity.this,"删除成功");
                            dialog.dismiss();
                        }
                        @Override
                        public void onCancel(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                } else {// 模拟考试

                    Normal_Dialog.showNormalDialog(Exam_Count_Activity.this, "确定清空当前模拟考试记录？", "清空记录", "取消", new NormalDialog_InterFace() {
                        @Override
                        public void onSure(DialogInterface dialog, int which) {
                            // The stored list is read, emptied and written back, so storage ends
                            // up holding an empty record list.
                            ArrayList<Exam_Count_Data> exam_count_datas_delect = Exam_Model_DataManager.GetExam_Count_Data(Exam_Count_Activity.this);
                            exam_count_datas_delect.clear();
                            Exam_Model_DataManager.UpdataDta(Exam_Count_Activity.this,exam_count_datas_delect);
                            // Clearing the list the adapter was built with and then notifying it
                            // empties the view without creating a new adapter.
                            exam_count_datas.clear();
                            exam_count_adapter.notifyDataSetChanged();
                            ly_empty.setVisibility(View.VISIBLE);
                            Util_Toast.ToastShow_Success(Exam_Count_Activity.this,"删除成功");
                            dialog.dismiss();
                        }
                        @Override
                        public void onCancel(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                }
                break;
        }
    }

    /**
     * Both tabs' text turns green, then the chosen tab turns white; is_one selects whether the
     * left or the right tab gets the filled background.
     */
    private void SetTitleBackGround(TextView tv , boolean is_one){
        tv_Title1.setTextColor(Color.parseColor("#00D681"));
        tv_Title2.setTextColor(Color.parseColor("#00D681"));

        tv.setTextColor(Color.parseColor("#FFFFFF"));

        if (is_one){
            tv_Title1.setBackgroundResource(R.drawable.util_shape_green_full_left);
            tv_Title2.setBackgroundResource(R.drawable.util_shape_green_white_right);
        } else {
            tv_Title1.setBackgroundResource(R.drawable.util_shape_green_white_left);
            tv_Title2.setBackgroundResource(R.drawable.util_shape_green_full_right);
        }
    }

    private void InitData(){
        ArrayList<Subject_Data> Subject_Data = SubjectDataManager.GetSubject_Data(Exam_Count_Activity.this);

        // The ring's maximum is the total number of subjects, so the correct and wrong segments
        // are shares of the whole bank.
        Bar_Progress.setMax(Subject_Data.size());

        // Counts are doubles so the percentage divisions below are not integer divisions.
        double already_answer = 0 ;
        double OK_ANSWER = 0;
        double ERROR_ANSWER = 0;
        for (int i = 0 ; i < Subject_Data.size() ; i++){
            // A subject counts as answered when its answer id is not "-1", and as correct when
            // that id equals the subject's answer id. For example, 10 subjects with 4 answered and
            // 3 matching give OK 3, error 1 and answered 4.
            if (!Subject_Data.get(i).getAlreadyAnswerId().equals("-1")){// 已经有答过
                already_answer ++;
                if (Subject_Data.get(i).getAlreadyAnswerId().equals(Subject_Data.get(i).getSubjectAnswerId())){// 回答正确
                    OK_ANSWER ++;
                } else {// 回答错误
                    ERROR_ANSWER ++;
                }
            }
        }

        Bar_Progress.setProgress((int) OK_ANSWER);
        Bar_Progress.setProgress_other((int) ERROR_ANSWER);

        tv_OK.setText((int)OK_ANSWER+"题");
        tv_Error.setText((int)ERROR_ANSWER+"题");
        tv_Already.setText((int)already_answer+"题");
        // Correct and wrong shares are taken out of answered questions, not out of all subjects,
        // so 3 correct of 4 answered show 75% and 25%. The guard avoids dividing by zero when
        // nothing has been answered.
        if (already_answer > 0){
            tv_OK_Per.setText(Format(100*OK_ANSWER / already_answer)+"%");
            tv_Error_Per.setText(Format(100*ERROR_ANSWER / already_answer)+"%");
        } else {
            tv_OK_Per.setText("0%");
            tv_Error_Per.setText("0%");
        }

        // The answered share is taken out of all subjects and shown in both tv_Already_Per and
        // tv_per. With no subjects stored, the divisor 1 gives "0%".
        tv_Already_Per.setText(Format(100*already_answer / Math.max(1, Subject_Data.size()))+"%");

        tv_per.setText(Format(100*already_answer / Math.max(1, Subject_Data.size()))+"%");
    }

    /**
     * Rounds to two decimals, then strips trailing zeros and a bare trailing dot: 66.666 gives
     * "66.67", 40.5 gives "40.5", and 75.0 gives "75.00", then "75.", then "75". Zeros before the
     * dot stay because the dot stops the match, so 100.0 gives "100". The stripping runs only when
     * the text contains a dot after its first character.
     */
    private String Format(Double aDouble){
        String str = String.format("%.2f",aDouble);
        if(str.indexOf(".") > 0){
            //正则表达
            str = str.replaceAll("0+?$", "");//去掉后面无用的零
            str = str.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return str;
    }
}
