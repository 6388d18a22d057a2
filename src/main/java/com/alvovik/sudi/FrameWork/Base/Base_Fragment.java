package com.alvovik.sudi.FrameWork.Base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvovik.sudi.Module.Index.Activity.Index_Web_Activity;
import com.alvovik.sudi.Widget.Util_Toast;

/**
 * Extends the framework android.app.Fragment, so getActivity() returns a plain Activity.
 */
public class Base_Fragment extends Fragment {



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * getActivity() is null while the fragment is detached. Calling this then throws
     * NullPointerException.
     */
    protected void ToActivity(Class<?> cls){
        Intent intent = new Intent();
        intent.setClass(getActivity(),cls);
        getActivity().startActivity(intent);
    }

    /**
     * Uses the same "href" extra key as Base_Activity.ToWeb. Keep the two in step.
     */
    protected void ToWeb(String Url){
        Intent intent = new Intent();
        intent.setClass(getActivity(), Index_Web_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("href", Url);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * Runs the action on the UI thread while the fragment is attached. A reply that comes after the
     * fragment has left its activity is dropped, as there is no activity to show it in.
     */
    protected void runOnUiThread(final Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        action.run();
                    }
                }
            });
        }
    }

    /**
     * Same as Base_Activity.NetWorkerror, but needs the fragment to be attached.
     */
    protected void NetWorkerror(){
        Util_Toast.ToastShow_NetWorkerror(getActivity());
    }

}
