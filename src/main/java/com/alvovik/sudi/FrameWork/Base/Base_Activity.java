/*
 * Base class for the app's activities that locks them to portrait and registers each one with
 * AppManager as it is created. It also gives subclasses shortcuts for starting an activity,
 * opening a URL in Index_Web_Activity, and showing the network-error toast.
 */
package com.alvovik.sudi.FrameWork.Base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alvovik.sudi.Module.Index.Activity.Index_Web_Activity;
import com.alvovik.sudi.Util.AppManager;
import com.alvovik.sudi.Widget.Util_Toast;

public class Base_Activity extends Activity{


    protected boolean ShowBar = true;

    /**
     * Portrait is requested and the activity is registered before super.onCreate runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //屏幕强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppManager.addActivity(this);
        super.onCreate(savedInstanceState);
    }

    protected void ToActivity(Class<?> cls){
        Intent intent = new Intent();
        intent.setClass(Base_Activity.this,cls);
        startActivity(intent);
    }

    /**
     * Passes the URL to Index_Web_Activity as a string extra under the key "href".
     */
    protected void ToWeb(String Url){
        Intent intent = new Intent();
        intent.setClass(Base_Activity.this,Index_Web_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("href", Url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void NetWorkerror(){
        Util_Toast.ToastShow_NetWorkerror(Base_Activity.this);
    }

}
