/*
 * Shows two tabbed lists of question categories built from the subject records that
 * SubjectDataManager returns: one counts wrongly answered questions per category, the other counts
 * questions marked as saved. InitView wires the views and fills the error list, onResume redraws
 * whichever tab the Error flag selects, and the tab clicks switch by calling ShowError or
 * ShowSave. Each of those toggles the panels and then rebuilds its list through SetErrorData or
 * SetSaveData, which reload the records from storage every time. The action button clears the
 * visible tab's marks, writes the records back and rebuilds that list.
 */
package com.alvovik.sudi.Module.Index_Exam.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.SubjectDataManager;
import com.alvovik.sudi.Module.Index_Exam.Adapter.Exam_Special_Exercises_Adapter;
import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Special_Exercises_Data;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.alvovik.sudi.Widget.Normal_Dialog.Normal_Dialog;

import java.util.ArrayList;

public class Exam_Error_Or_Save_Activity extends Base_Activity implements View.OnClickListener
{
    private ImageView imgv_back;
    private ImageView imgv_Action;

    private TextView tv_Title1;
    private TextView tv_Title2;

    private LinearLayout ly_empty;

    private LinearLayout ly_Error;
    private ListView lv_Error_Record;
    /**
     * Backing list for the error adapter; SetErrorData clears and refills it in place so the
     * adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    private ArrayList<Exam_Special_Exercises_Data> exam_special_exercises_datas_Error = new ArrayList<>();
    private Exam_Special_Exercises_Adapter exam_special_exercises_adapter_Error;

    private LinearLayout ly_Save;
    private ListView lv_Save_Record;
    /**
     * Same in-place contract as the error list, refilled by SetSaveData for the saved adapter.
     */
    private ArrayList<Exam_Special_Exercises_Data> exam_special_exercises_datas_Save = new ArrayList<>();
    private Exam_Special_Exercises_Adapter exam_special_exercises_adapter_Save;

    /**
     * Summary row shared by both tabs; its icon, label and total are overwritten by whichever of
     * ShowError or ShowSave ran last.
     */
    private LinearLayout ly_type;
    private ImageView imgv_type_icon;
    private TextView tv_type_name;
    private TextView tv_type_value;

    /**
     * Running totals rebuilt from zero on every data refresh; the active tab's total is written
     * into tv_type_value.
     */
    private int AllErrorCount = 0;
    private int AllSaveCount = 0;

    /**
     * Remembers the selected tab so onResume can redraw it; onClick separately tests ly_Error
     * visibility, and the two agree because ShowError and ShowSave set both.
     */
    private boolean Error = true;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState)
    {
        // The layout is inflated and every view looked up before super.onCreate runs.
        setContentView(R.layout.activity_exam_error);

        InitView();

        super.onCreate(savedInstanceState);
    }

    /**
     * Finds and wires all views, attaches both adapters to their backing lists, and ends by
     * filling the error list, matching the error panel being shown first.
     */
    private void InitView ()
    {
        ly_Error = (LinearLayout) findViewById(R.id.ly_Error);
        ly_Error.setVisibility(View.VISIBLE);

        ly_empty = (LinearLayout) findViewById(R.id.ly_empty);
        ly_empty.setVisibility(View.GONE);

        ly_Save = (LinearLayout) findViewById(R.id.ly_Save);
        ly_Save.setVisibility(View.GONE);

        /****** 返回键 ******/
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        imgv_back.setOnClickListener(Exam_Error_Or_Save_Activity.this);

        /******* 操作 *******/
        imgv_Action = (ImageView) findViewById(R.id.imgv_Action);
        imgv_Action.setOnClickListener(Exam_Error_Or_Save_Activity.this);

        /******标题部分******/
        tv_Title1 = (TextView) findViewById(R.id.tv_Title1);
        tv_Title1.setText("我的错题");
        tv_Title1.setOnClickListener(Exam_Error_Or_Save_Activity.this);

        tv_Title2 = (TextView) findViewById(R.id.tv_Title2);
        tv_Title2.setText("我的收藏");
        tv_Title2.setOnClickListener(Exam_Error_Or_Save_Activity.this);

        /******错题详情******/
        lv_Error_Record = (ListView) findViewById(R.id.lv_Error_Record);
        // The adapter is built before any data is loaded, so SetErrorData below and later
        // refreshes only have to mutate the list and notify.
        exam_special_exercises_adapter_Error = new Exam_Special_Exercises_Adapter(Exam_Error_Or_Save_Activity.this, exam_special_exercises_datas_Error);
        lv_Error_Record.setAdapter(exam_special_exercises_adapter_Error);

        lv_Error_Record.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                intent.setClass(Exam_Error_Or_Save_Activity.this, Exam_Exercises_Activity.class);
                // Opens the exercise screen for the tapped category, with an "Error" flag set to
                // the string "True"; the position indexes the backing list, which matches the
                // displayed rows because both come from the same adapter data.
                intent.putExtra("Classify", exam_special_exercises_datas_Error.get(position).getClassify());
                intent.putExtra("Error", "True");
                startActivity(intent);
            }
        });

        /******收藏详情******/
        lv_Save_Record = (ListView) findViewById(R.id.lv_Save_Record);
        exam_special_exercises_adapter_Save = new Exam_Special_Exercises_Adapter(Exam_Error_Or_Save_Activity.this, exam_special_exercises_datas_Save);
        lv_Save_Record.setAdapter(exam_special_exercises_adapter_Save);

        lv_Save_Record.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                intent.setClass(Exam_Error_Or_Save_Activity.this, Exam_Exercises_Activity.class);
                // Same as the error list, but flags the launch with "Save" so the exercise screen
                // receives the saved-question mode.
                intent.putExtra("Classify", exam_special_exercises_datas_Save.get(position).getClassify());
                intent.putExtra("Save", "True");
                startActivity(intent);
            }
        });

        /******全部******/
        ly_type = (LinearLayout) findViewById(R.id.ly_type);
        // Tapping the summary row opens the exercise screen without a category, so the whole error
        // or saved set is requested.
        ly_type.setOnClickListener(Exam_Error_Or_Save_Activity.this);

        imgv_type_icon = (ImageView) findViewById(R.id.imgv_type_icon);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        tv_type_value = (TextView) findViewById(R.id.tv_type_value);

        // Fills the error data once during setup; onResume then reloads it again through
        // ShowError.
        SetErrorData();
    }

    @Override
    protected void onResume ()
    {
        // Redrawing on every resume reloads the counts from storage, so changes made on the
        // exercise screen show up when the user returns.
        if (Error)
        {
            ShowError();
        }
        else
        {
            ShowSave();
        }
        super.onResume();
    }

    @Override
    public void onClick (View v)
    {
        switch (v.getId())
        {
            /******返回键******/
            case R.id.imgv_back:

                finish();

                break;

            /******操作******/
            case R.id.imgv_Action:

                // Records are loaded once here and captured by the dialog callback, so the
                // confirmation acts on this snapshot.
                final ArrayList<Subject_Data> subject_datas = SubjectDataManager.GetSubject_Data(Exam_Error_Or_Save_Activity.this);

                // The visible panel decides which marks are cleared: errors need confirmation
                // through a dialog, saved marks are cleared at once.
                if (ly_Error.getVisibility() == View.VISIBLE)
                {
                    Normal_Dialog.showNormalDialog(Exam_Error_Or_Save_Activity.this, "确定删除所有错题", "确定", "取消", new NormalDialog_InterFace()
                    {
                        @Override
                        public void onSure (DialogInterface dialog, int which)
                        {
                            for (int i = 0; i < subject_datas.size(); i++)
                            {
                                // A question counts as wrong when its AlreadyAnswerId is neither
                                // "-1" nor its SubjectAnswerId; writing "-1" removes it from the
                                // count SetErrorData computes, while correct answers keep their
                                // ids.
                                if (!subject_datas.get(i).getAlreadyAnswerId().equals("-1") && !subject_datas.get(i).getAlreadyAnswerId().equals(subject_datas.get(i).getSubjectAnswerId()))
                                {
                                    subject_datas.get(i).setAlreadyAnswerId("-1");
                                }
                            }

                            // Persists the edited records before SetErrorData re-reads storage, so
                            // the rebuilt list reflects the clearing.
                            SubjectDataManager.UpdataDta(Exam_Error_Or_Save_Activity.this, subject_datas);

                            SetErrorData();

                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel (DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                }
                else
                {
                    // Every record loses its saved mark regardless of category, then the list is
                    // persisted and rebuilt; with no saved records left SetSaveData shows the
                    // empty layout.
                    for (int i = 0; i < subject_datas.size(); i++)
                    {
                        subject_datas.get(i).setSave(false);
                    }

                    SubjectDataManager.UpdataDta(Exam_Error_Or_Save_Activity.this, subject_datas);

                    SetSaveData();
                }

                break;

            /******我的错题******/
            case R.id.tv_Title1:

                // Setting the flag before ShowError keeps onResume showing this tab after
                // returning from another screen.
                Error = true;

                ShowError();

                break;

            /******我的收藏******/
            case R.id.tv_Title2:

                Error = false;

                ShowSave();

                break;

            /******全部******/
            case R.id.ly_type:

                Intent intent = new Intent();
                intent.setClass(Exam_Error_Or_Save_Activity.this, Exam_Exercises_Activity.class);

                // The extra key chosen here matches the mode used by the list item clicks for the
                // same panel.
                if (ly_Error.getVisibility() == View.VISIBLE)
                {
                    intent.putExtra("Error", "True");
                }
                else
                {
                    intent.putExtra("Save", "True");
                }

                startActivity(intent);

                break;

            default:
                break;
        }
    }

    /******************************************************************************************************************
     * 显示错题
     ******************************************************************************************************************/
    private void ShowError ()
    {
        // The empty layout is hidden first; SetErrorData re-shows it if no category has any wrong
        // answers.
        ly_empty.setVisibility(View.GONE);

        ly_Error.setVisibility(View.VISIBLE);

        ly_Save.setVisibility(View.GONE);

        // true marks the left tab as selected, which picks the filled-left and outlined-right
        // backgrounds.
        SetTitleBackGround(tv_Title1, true);

        imgv_type_icon.setBackgroundResource(R.mipmap.global_icon_allquestions);

        tv_type_name.setText("全部错题");

        SetErrorData();
    }

    /******************************************************************************************************************
     * 显示收藏
     ******************************************************************************************************************/
    private void ShowSave ()
    {
        ly_empty.setVisibility(View.GONE);

        ly_Error.setVisibility(View.GONE);

        ly_Save.setVisibility(View.VISIBLE);

        SetTitleBackGround(tv_Title2, false);

        imgv_type_icon.setBackgroundResource(R.mipmap.global_icon_allcollection);

        tv_type_name.setText("全部收藏");

        SetSaveData();
    }

    /******************************************************************************************************************
     * set Title BackGround
     ******************************************************************************************************************/
    private void SetTitleBackGround (TextView tv, boolean left)
    {
        // Both titles are reset to the unselected color before the chosen one is set to white, so
        // only one tab ever appears selected.
        tv_Title1.setTextColor(Color.parseColor("#00D681"));
        tv_Title2.setTextColor(Color.parseColor("#00D681"));
        tv.setTextColor(Color.parseColor("#FFFFFF"));

        if (left)
        {
            tv_Title1.setBackgroundResource(R.drawable.util_shape_green_full_left);
            tv_Title2.setBackgroundResource(R.drawable.util_shape_green_white_right);
        }
        else
        {
            tv_Title1.setBackgroundResource(R.drawable.util_shape_green_white_left);
            tv_Title2.setBackgroundResource(R.drawable.util_shape_green_full_right);
        }
    }

    /******************************************************************************************************************
     * 数据源
     ******************************************************************************************************************/
    private void SetErrorData ()
    {
        // Reset before counting because each call recomputes totals from a fresh read rather than
        // adjusting the previous numbers.
        AllErrorCount = 0;

        exam_special_exercises_datas_Error.clear();

        ArrayList<String> Classifys = new ArrayList<>();

        ArrayList<Subject_Data> subject_datas = SubjectDataManager.GetSubject_Data(Exam_Error_Or_Save_Activity.this);

        for (int i = 0; i < subject_datas.size(); i++)
        {
            Classifys.add(subject_datas.get(i).getClassify());
        }

        // Deduplicates the category list in place, keeping first-appearance order, so each
        // category becomes one row in the order it first occurs among the records.
        removeDuplicate(Classifys);

        for (int i = 0; i < Classifys.size(); i++)
        {
            int ErrorCount = 0;

            for (int s = 0; s < subject_datas.size(); s++)
            {
                // Counts per category by scanning all records for each category, so the cost grows
                // with categories times records. For category X with one correct, one wrong and
                // one "-1" record, ErrorCount becomes 1 and AllErrorCount rises by 1.
                if (Classifys.get(i).equals(subject_datas.get(s).getClassify())
                        && !subject_datas.get(s).getAlreadyAnswerId().equals(subject_datas.get(s).getSubjectAnswerId())
                        && !subject_datas.get(s).getAlreadyAnswerId().equals("-1"))
                {
                    ErrorCount++;
                    AllErrorCount++;
                }
            }

            // Categories with no wrong answers are left out, so the list only contains rows with a
            // positive count.
            if (ErrorCount > 0)
            {
                Exam_Special_Exercises_Data exam_special_exercises_data = new Exam_Special_Exercises_Data(Classifys.get(i), ErrorCount, -1);
                exam_special_exercises_datas_Error.add(exam_special_exercises_data);
            }
        }

        exam_special_exercises_adapter_Error.notifyDataSetChanged();

        // The summary total is the sum of all per-category counts, converted to text by string
        // concatenation.
        tv_type_value.setText(AllErrorCount + "");

        // No rows means no category had a wrong answer, so the empty layout is shown over the
        // error panel.
        if (exam_special_exercises_datas_Error.size() == 0)
        {
            ly_empty.setVisibility(View.VISIBLE);
        }
    }

    /******************************************************************************************************************
     * 数据源
     ******************************************************************************************************************/
    private void SetSaveData ()
    {
        AllSaveCount = 0;

        exam_special_exercises_datas_Save.clear();

        ArrayList<String> Classifys = new ArrayList<>();

        // Same grouping as SetErrorData, but a record counts when its saved flag is set, whatever
        // its answer state.
        ArrayList<Subject_Data> subject_datas = SubjectDataManager.GetSubject_Data(Exam_Error_Or_Save_Activity.this);

        for (int i = 0; i < subject_datas.size(); i++)
        {
            Classifys.add(subject_datas.get(i).getClassify());
        }

        removeDuplicate(Classifys);

        for (int i = 0; i < Classifys.size(); i++)
        {
            int SaveCount = 0;

            for (int s = 0; s < subject_datas.size(); s++)
            {
                if (Classifys.get(i).equals(subject_datas.get(s).getClassify())
                        && subject_datas.get(s).isSave())
                {
                    SaveCount++;
                    AllSaveCount++;
                }
            }

            if (SaveCount > 0)
            {
                Exam_Special_Exercises_Data exam_special_exercises_data = new Exam_Special_Exercises_Data(Classifys.get(i), SaveCount, -1);
                exam_special_exercises_datas_Save.add(exam_special_exercises_data);
            }
        }

        exam_special_exercises_adapter_Save.notifyDataSetChanged();

        tv_type_value.setText(AllSaveCount + "");

        // Tested on the total rather than the list size; both are zero together because a row is
        // only added when its count is positive.
        if (AllSaveCount == 0)
        {
            ly_empty.setVisibility(View.VISIBLE);
        }
    }

    /******************************************************************************************************************
     * 去除arrayList重复的元素
     ******************************************************************************************************************/
    public static ArrayList removeDuplicate (ArrayList list)
    {
        // Keeps the first occurrence of each element and removes later equal ones. An empty or
        // single-element list skips the loop because size minus one is at most zero. Example:
        // [A,B,A,C,B] loses index 2 when i is 0, giving [A,B,C,B], then index 3 when i is 1,
        // giving [A,B,C].
        for (int i = 0; i < list.size() - 1; i++)
        {
            // j walks down from the end so removing index j never shifts the positions still to be
            // checked, all of which lie between i and j.
            for (int j = list.size() - 1; j > i; j--)
            {
                if (list.get(j).equals(list.get(i)))
                {
                    list.remove(j);
                }
            }
        }
        // The list is changed in place and the same reference is returned; the callers here ignore
        // the return value and rely on the mutation.
        return list;
    }
}
