/*
 * Turns an angle, passed as arg1 of a message with what 888, into a requested screen orientation
 * on the Activity it was built with.
 */
package com.alvovik.sudi.Util.Gravity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

public class ChangeOrientationHandler extends Handler {
	private Activity activity;
	public ChangeOrientationHandler(Activity activity){
	 this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

	// Messages with any other what value are only passed to the base handler.
	if(msg.what == 888){
	 int orientation = msg.arg1;
	 // Bounds are strict, so an angle of 90 gives reverse landscape, while exactly 45, 135, 225,
	 // 315 or 0 match no branch and the orientation stays as it was.
	 if(orientation>45 && orientation<135){ // “反向横屏”
	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

	 }else if(orientation>135 && orientation<225){ // “反向竖屏”
	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

	 }else if(orientation>225 && orientation<315){ // “横屏”
	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	 }else if((orientation>315 && orientation<360)||(orientation>0 && orientation<45)){ // “竖屏”
	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	 }
	}

	super.handleMessage(msg);
	}

}
