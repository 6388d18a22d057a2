/*
 * Shows a bottom sheet with a grid of the exam's questions so the user can jump to one. It is
 * built for one of two hosts, an Exam_Exam_Activity or an Exam_Paper_Task_Info_Activity, and the
 * other host field stays null. Tapping a grid cell calls fixed with that cell's index on whichever
 * host is set and then closes the sheet, while the panel button only closes it. The counter row
 * and clear button of the shared layout are hidden here.
 */
package com.alvovik.sudi.Module.Index_Exam.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Exam_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Paper_Task_Info_Activity;
import com.alvovik.sudi.Module.Index_Exam.Adapter.Exam_Exam_Adapter;
import com.alvovik.sudi.R;

import java.util.ArrayList;

public class Exam_Exam_Dialog extends BottomSheetDialog implements View.OnClickListener
{
	private Context context;
	private GridView GV_Preview;
	private TextView tv_subject_true;
	private TextView tv_subject_false;
	private TextView tv_rate;
	private LinearLayout ly_Preview_Exercises;
	private LinearLayout ly_Clean;
	private Exam_Exam_Adapter exam_exam_adapter;

	private ArrayList<Subject_Data> subject_datas;
	/**
	 * The current question index, passed to the adapter and shown as the numerator of the progress
	 * text.
	 */
	private int position;
	private Exam_Exam_Activity exam_exam_activity;

	private Exam_Paper_Task_Info_Activity exam_paper_task_info_activity;

	public Exam_Exam_Dialog(@NonNull Context context,Exam_Exam_Activity exam_exam_activity, ArrayList<Subject_Data> subject_datas, int position) {
		super(context);
		this.context = context;
		this.subject_datas = subject_datas;
		this.position = position;
		this.exam_exam_activity = exam_exam_activity;
	}

	public Exam_Exam_Dialog(@NonNull Context context,Exam_Paper_Task_Info_Activity exam_paper_task_info_activity, ArrayList<Subject_Data> subject_datas, int position) {
		super(context);
		this.context = context;
		this.subject_datas = subject_datas;
		this.position = position;
		this.exam_paper_task_info_activity = exam_paper_task_info_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The content view has to be set before InitView, since every findViewById there looks
		// inside it.
		setContentView(R.layout.dialog_preview_exsrcises);
		InitView();
		super.onCreate(savedInstanceState);
	}

	private void InitView()
	{
		GV_Preview = (GridView)findViewById(R.id.GV_Preview);
		LinearLayout ly_subject = (LinearLayout)findViewById(R.id.ly_subject);
		// Hidden with INVISIBLE, so the counter row still takes up its space in the layout.
		ly_subject.setVisibility(View.INVISIBLE);
		exam_exam_adapter = new Exam_Exam_Adapter(context, subject_datas,position);
		GV_Preview.setAdapter(exam_exam_adapter);
		GV_Preview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(exam_exam_activity != null){
					exam_exam_activity.fixed(position);
				}//跳到指定题目

				if(exam_paper_task_info_activity != null){
					exam_paper_task_info_activity.fixed(position);
				}
				dismiss();
			}
		});
		ly_Preview_Exercises = (LinearLayout)findViewById(R.id.ly_Preview_Exercises);
		ly_Preview_Exercises.setOnClickListener(this);
		ly_Clean = (LinearLayout)findViewById(R.id.ly_Clean);
		ly_Clean.setVisibility(View.INVISIBLE);
		tv_subject_true = (TextView)findViewById(R.id.tv_subject_true);
		tv_subject_false = (TextView)findViewById(R.id.tv_subject_false);
		tv_rate = (TextView)findViewById(R.id.tv_rate);
		SetTextViewData(subject_datas);
		
		
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(true);
	}
	
	private void SetTextViewData(ArrayList<Subject_Data> subject_datas)
	{		
		// Shows the current index over the total, e.g. position 3 with 20 questions gives "3/20".
		tv_rate.setText(position+"/"+subject_datas.size());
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
		}
		
	}
	
	
	
	

}
