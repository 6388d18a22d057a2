/*
 * Shows a bottom sheet dialog built from one layout resource. It binds no views and its click
 * handler does nothing, so the sheet shows only what that layout defines.
 */
package com.alvovik.sudi.Module.Index_Exam.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.alvovik.sudi.R;

public class Exam_Exsrcises_Dialog extends BottomSheetDialog implements View.OnClickListener
{
	private Context context;


	public Exam_Exsrcises_Dialog(@NonNull Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.dialog_exam_exsrcises_set);
		InitView();
		super.onCreate(savedInstanceState);
	}

	private void InitView()
	{
	}
		
	@Override
	public void onClick(View v)
	{

	}
	
	
	
	

}
