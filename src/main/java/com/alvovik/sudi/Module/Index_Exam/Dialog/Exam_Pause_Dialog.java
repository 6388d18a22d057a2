/*
 * Pauses an exam in a centered, non-cancelable dialog that reports progress and remaining time. On
 * creation it counts the answered questions, shows them against the total both as text and on a
 * round progress bar, and sizes its window to a share of the screen. Only the continue button
 * closes it, and that button also tells the exam activity to restore its background alpha to fully
 * opaque.
 */
package com.alvovik.sudi.Module.Index_Exam.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Exam_Activity;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Widget.RoundProgressBar;

import java.util.ArrayList;

public class Exam_Pause_Dialog extends Dialog implements View.OnClickListener
{
	private Context context;
	private TextView tv_Continue_Exam;
	private TextView tv_Rate;
	private TextView tv_Time;
	private Exam_Exam_Activity exam_exam_activity;
	private ArrayList<Subject_Data> subject_data_Exam;
	/**
	 * Remaining time in seconds, split into minutes and seconds for display.
	 */
	private int Time;
	private RoundProgressBar Bar_Progress;


	public Exam_Pause_Dialog(@NonNull Context context, Exam_Exam_Activity exam_exam_activity,int themeResId, ArrayList<Subject_Data> subject_data_Exam, int time) {
		super(context, themeResId);
		this.context = context;
		this.exam_exam_activity = exam_exam_activity;
		this.subject_data_Exam = subject_data_Exam;
		Time = time;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.dialog_exam_pause);
		InitView();
		super.onCreate(savedInstanceState);
	}


	private void InitView()
	{		
		int SubjectCount=subject_data_Exam.size();

		tv_Continue_Exam = (TextView)findViewById(R.id.tv_Continue_Exam);
		tv_Continue_Exam.setOnClickListener(this);
		tv_Rate = (TextView)findViewById(R.id.tv_Rate);
		tv_Time = (TextView)findViewById(R.id.tv_Time);

		// A question counts as answered when its stored answer id is anything but "-1"; e.g. ids
		// A, -1, C give 2.
		int count=0;
		for(int i=0;i<subject_data_Exam.size();i++){
			if(!subject_data_Exam.get(i).getAlreadyAnswerId().equals("-1")){
				count++;
			}
		}

		tv_Rate.setText(count+"/"+SubjectCount+"题");
		// E.g. 125 seconds shows as 2分5秒.
		tv_Time.setText("剩余时间"+Time/60+"分"+Time%60+"秒");

		Bar_Progress = (RoundProgressBar) findViewById(R.id.Bar_Progress);
		// Max is the question count and progress the answered count, so 2 of 5 fills two fifths of
		// the ring.
		Bar_Progress.setMax(SubjectCount);
		Bar_Progress.setProgress(count);
		Bar_Progress.setRoundWidth(22f);

		Bar_Progress.setCricleColor(Color.parseColor("#DCF5EB"));
		Bar_Progress.setCricleProgressColor(Color.parseColor("#00D681"));
		Bar_Progress.setTextSize(0f);

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Sized from the display rather than the layout: on a 1080×1920 screen the window is
		// 540×768 pixels.
		lp.width = (int) (metrics.widthPixels * 0.5);
		lp.height = (int) (metrics.heightPixels * 0.4);

		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);

		this.setCancelable(false);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.tv_Continue_Exam:
			{
				dismiss();
				exam_exam_activity.backgroundAlpha(1.0f);
			}
			break;
		}
	}
}
