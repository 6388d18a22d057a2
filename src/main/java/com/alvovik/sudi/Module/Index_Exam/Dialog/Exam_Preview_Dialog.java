/*
 * Shows a bottom sheet preview of an exercise set: a grid of all questions, right and wrong counts
 * and the current position, with an optional button that wipes all stored answers. It is built for
 * either an Exam_Exercises_Activity or an Exam_Exercises_Error_Activity, and every step that talks
 * to the host checks which one is set. Tapping a cell makes the host jump to that question through
 * fixed and closes the sheet. Clearing asks for confirmation, resets the stored answers, zeroes
 * the application-wide counters and makes the host rebuild its pager.
 */
package com.alvovik.sudi.Module.Index_Exam.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.SubjectDataManager;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Exercises_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Exercises_Error_Activity;
import com.alvovik.sudi.Module.Index_Exam.Adapter.Exam_Preview_Exercises_Adapter;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.alvovik.sudi.Widget.Normal_Dialog.Normal_Dialog;
import com.alvovik.sudi.Widget.Util_Toast;

import java.util.ArrayList;

public class Exam_Preview_Dialog extends BottomSheetDialog implements View.OnClickListener
{
	private Context context;
	private GridView GV_Preview;
	private TextView tv_subject_true;
	private TextView tv_subject_false;
	private TextView tv_rate;
	private LinearLayout ly_Preview_Exercises;
	private LinearLayout ly_Clean;
	private LinearLayout ly_subject;
	private Exam_Preview_Exercises_Adapter exam_preview_Exercises_adapter;

	private ArrayList<Subject_Data> subject_datas;
	private int position;
	private Exam_Exercises_Activity exam_exercises_activity;
	private Exam_Exercises_Error_Activity exam_exercises_error_activity;
	/**
	 * Whether the clear button is shown; the constructor's caller decides.
	 */
	private boolean ShowClean;

	public Exam_Preview_Dialog(@NonNull Context context, Exam_Exercises_Activity exam_exercises_activity, ArrayList<Subject_Data> subject_datas, int position, boolean ShowClean) {
		super(context);
		this.context = context;
		this.exam_exercises_activity = exam_exercises_activity;
		this.subject_datas = subject_datas;
		this.position = position;
		this.ShowClean = ShowClean;
	}


	public Exam_Preview_Dialog(@NonNull Context context, Exam_Exercises_Error_Activity exam_exercises_error_activity, ArrayList<Subject_Data> subject_datas, int position, boolean ShowClean) {
		super(context);
		this.context = context;
		this.exam_exercises_error_activity = exam_exercises_error_activity;
		this.subject_datas = subject_datas;
		this.position = position;
		this.ShowClean = ShowClean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.dialog_preview_exsrcises);
		InitView();
		super.onCreate(savedInstanceState);
	}


	private void InitView()
	{
		GV_Preview = (GridView)findViewById(R.id.GV_Preview);
		GV_Preview.requestFocus();
		ly_subject = (LinearLayout)findViewById(R.id.ly_subject);
		exam_preview_Exercises_adapter = new Exam_Preview_Exercises_Adapter(context, subject_datas);
		GV_Preview.setAdapter(exam_preview_Exercises_adapter);
		GV_Preview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(exam_exercises_activity != null){
					exam_exercises_activity.fixed(position);
				}//跳到指定题目

				if(exam_exercises_error_activity != null){
					exam_exercises_error_activity.fixed(position);
				}

				dismiss();
			}
		});
		ly_Preview_Exercises = (LinearLayout)findViewById(R.id.ly_Preview_Exercises);
		ly_Preview_Exercises.setOnClickListener(this);
		ly_Clean = (LinearLayout)findViewById(R.id.ly_Clean);
		// INVISIBLE, not GONE, so hiding these keeps the layout's spacing unchanged.
		if(ShowClean){
			ly_Clean.setVisibility(View.VISIBLE);
		}else{
			ly_Clean.setVisibility(View.INVISIBLE);
		}
		// With the error host the counter row is hidden.
		if(exam_exercises_error_activity != null){
			ly_subject.setVisibility(View.INVISIBLE);
		}else{
			ly_subject.setVisibility(View.VISIBLE);
		}
		ly_Clean.setOnClickListener(this);
		tv_subject_true = (TextView)findViewById(R.id.tv_subject_true);
		tv_subject_false = (TextView)findViewById(R.id.tv_subject_false);
		tv_rate = (TextView)findViewById(R.id.tv_rate);
		SetTextViewData(subject_datas);
		
		
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * A question is right when its answered id equals its answer id, wrong when it differs and is
	 * not "-1", and otherwise unanswered. E.g. answered A with answer A, answered B with answer C,
	 * and -1 give 1 right and 1 wrong.
	 */
	private void SetTextViewData(ArrayList<Subject_Data> list)
	{		
		int subject_true=0;
		int subject_false=0;
		for(int i=0;i<list.size();i++){
			if(list.get(i).getAlreadyAnswerId().equals(list.get(i).getSubjectAnswerId())){
				subject_true++;
			}else{
				if(!list.get(i).getAlreadyAnswerId().equals("-1")){
					subject_false++;
				}
			}
		}
		// With the error host the right count is always shown as 0.
		if(exam_exercises_error_activity != null){
			tv_subject_true.setText("0");
		}else{
			tv_subject_true.setText(""+subject_true);
		}

		tv_subject_false.setText(""+subject_false);
		// The rate uses the position field, not the counts, e.g. "4/30".
		tv_rate.setText(position+"/"+list.size());
	}
		
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.ly_Preview_Exercises:
		{
			dismiss();
		}
		break;
		case R.id.ly_Clean:
		{
			// The reset runs only after the user confirms; cancelling just closes the
			// confirmation.
			Normal_Dialog.showNormalDialog(context, "确定清空当前的答题记录？", "清空记录", "取消", new NormalDialog_InterFace()
			{
				@Override
				public void onSure(DialogInterface dialog, int which)
				{
					// Works on the list loaded from SubjectDataManager, not the list this dialog
					// was given, then writes it back so the reset persists.
					ArrayList<Subject_Data> subject_datas = SubjectDataManager.GetSubject_Data(context);
					for(int i=0;i<subject_datas.size();i++){
						subject_datas.get(i).setAlreadyAnswerId("-1");
					}
					SubjectDataManager.UpdataDta(context, subject_datas);
					// The application-wide right, wrong and rate counters are zeroed to match the
					// cleared answers.
					SD_Application.setSubject_True_Count(0);
					SD_Application.setSubject_False_Count(0);
					SD_Application.setSubject_Rate_Count(0);

					// Counts are recomputed from the reset list before the sheet closes.
					SetTextViewData(subject_datas);
					// The host rebuilds its pager so its pages show the cleared answers.
					if(exam_exercises_activity != null){
						exam_exercises_activity.initViewPager();
					}

					if(exam_exercises_error_activity != null){
						exam_exercises_error_activity.initViewPager();
					}

					exam_preview_Exercises_adapter.notifyDataSetChanged();
					Util_Toast.ToastShow_Success(context, "删除成功");
					// Closes the confirmation first, then the preview sheet itself.
					dialog.dismiss();
					dismiss();
				}

				@Override
				public void onCancel(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			
		}
		break;
		}
		
	}
	
	
	
	

}
