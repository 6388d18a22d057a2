/*
 * Builds the personal page: it inflates the layout, binds the menu entries to this fragment's
 * click handler, and loads the user's name from the server into tv_name. Most entries open another
 * screen through ToActivity. The service entry first asks for confirmation, then dials the number
 * in Call straight away if CALL_PHONE is already granted. Otherwise it requests the permission and
 * dials from onRequestPermissionsResult, so both paths share Call and the request code
 * MY_PERMISSIONS_Call_Phone.
 */
package com.alvovik.sudi.Module.Index.Fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Fragment;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Count_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Error_Or_Save_Activity;
import com.alvovik.sudi.Module.Index_Mine.Activity.Car_Check_Activity;
import com.alvovik.sudi.Module.Index_Mine.Activity.Mine_Message_Activity;
import com.alvovik.sudi.Module.Index_Mine.Activity.Mine_Set_Activity;
import com.alvovik.sudi.Module.Index_Mine.Dialog.Share_Dialog;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.alvovik.sudi.Widget.Normal_Dialog.Normal_Dialog;
import com.alvovik.sudi.Widget.Util_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 个人首页
 */
public class Index_Mine_Fragment extends Base_Fragment implements View.OnClickListener {

    private View view;

    private LinearLayout ly_Exam_Count;

    private LinearLayout ly_Exam_Save;

    private LinearLayout tv_Select_rules;

    private LinearLayout tv_Select_check;

    private ImageView imgv_Mesaage;

    private ImageView imgv_Set;

    private LinearLayout ly_Share;

    private LinearLayout ly_Service;

    /**
     * Number dialled by both call paths; it is prefixed with "tel:" to form the intent's data URI.
     */
    private String  Call="0000-00000000";

    /**
     * Request code sent with requestPermissions and matched again in onRequestPermissionsResult,
     * so the two must stay equal.
     */
    private static final int MY_PERMISSIONS_Call_Phone = 2;

    private TextView tv_name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to container here, because the fragment attaches the returned
        // view itself; InitView reads this field, so it must be assigned first.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        InitView();
        return view;
    }

    /**
     * 初始化控件
     */
    private void InitView() {
        ly_Exam_Count = view.findViewById(R.id.ly_Exam_Count);
        ly_Exam_Count.setOnClickListener(this);

        ly_Exam_Save = view.findViewById(R.id.ly_Exam_Save);
        ly_Exam_Save.setOnClickListener(this);

        tv_Select_rules = view.findViewById(R.id.tv_Select_rules);
        tv_Select_rules.setOnClickListener(this);

        ly_Service = view.findViewById(R.id.ly_Service);
        ly_Service.setOnClickListener(this);

        ly_Share = view.findViewById(R.id.ly_Share);
        ly_Share.setOnClickListener(this);

        tv_Select_check = view.findViewById(R.id.tv_Select_check);
        tv_Select_check.setOnClickListener(this);

        imgv_Set = view.findViewById(R.id.imgv_Set);
        imgv_Set.setOnClickListener(this);

        imgv_Mesaage = view.findViewById(R.id.imgv_Mesaage);
        imgv_Mesaage.setOnClickListener(this);

        tv_name = view.findViewById(R.id.tv_name);

        // Runs after tv_name is looked up, because the response handler writes into tv_name.
        Get_userinfo();

    }

    @Override
    public void onClick(View view) {
        // Each id maps to one action; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.imgv_Set : //设置
                ToActivity(Mine_Set_Activity.class);
                break ;
            case R.id.imgv_Mesaage : //消息中心
                ToActivity(Mine_Message_Activity.class);
                break ;
            case R.id.ly_Exam_Count : //考试统计
                ToActivity(Exam_Count_Activity.class);
                break ;
            case R.id.ly_Exam_Save : //错题集
                ToActivity(Exam_Error_Or_Save_Activity.class);
                break ;
            case R.id.tv_Select_rules : //规章信息查询
                // This entry only shows a toast and opens no screen.
                Util_Toast.ToastShowText(getActivity(),"此功能将在二期开放");
                break ;
            case R.id.tv_Select_check : //车辆状态核验
                ToActivity(Car_Check_Activity.class);
                break ;
            case R.id.ly_Share : //分享
                // Share_Dialog is given a fixed link and title from here, not values from the
                // server.
                new Share_Dialog(getActivity(),"https://www.pgyer.com/Nyh3","苏递通").show();
                break ;
            case R.id.ly_Service : //客服电话
                Normal_Dialog.showNormalDialog(getActivity(), "是否拨打客服电话", "确定", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int Tag) {
                        //SDK23之后需要进行动态权限检查
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            // Fragment.requestPermissions is used, not the activity's, so the
                            // result comes back to this fragment's onRequestPermissionsResult; the
                            // dialog is left open on this branch.
                            requestPermissions(
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_Call_Phone);
                        } else {
                            // ACTION_CALL places the call without the dialer's confirmation, which
                            // is why CALL_PHONE must be granted before this point.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);

                            Uri data = Uri.parse("tel:" + Call);

                            intent.setData(data);

                            getActivity().startActivity(intent);

                            // The dialog is dismissed only after the call intent has been started.
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int Tag) {
                        dialog.dismiss();
                    }
                });
                break ;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass is called first for every request code; only MY_PERMISSIONS_Call_Phone is
        // handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSIONS_Call_Phone) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Builds the same call intent as the granted branch in onSure, now that the
                // permission has just been given.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + Call);

                intent.setData(data);

                getActivity().startActivity(intent);
            } else {

                // Reached on denial and also on a cancelled request, where grantResults is empty.
                Util_Toast.ToastShowText(getActivity(), "获取通话权限失败");
            }

        }
    }

    /**
     * 获取用户个人信息
     */
    private void Get_userinfo() {

        // Requests "/user/info/" plus the user id, so an id of 15 gives "/user/info/15" before
        // SD_Config.GetUrl builds the full URL; views are only touched inside runOnUiThread.
        Http_Util.Http_Get(SD_Config.GetUrl("/user/info/" + SD_Application.getUserId_2()), getActivity(), true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // getJSONObject throws if "data" is absent or not an object; the catch
                            // below then leaves the name unchanged.
                            JSONObject data = jsonObject.getJSONObject("data");

                            // An absent or null name keeps whatever text the layout already shows.
                            if (!data.isNull("name")) {
                                tv_name.setText(data.getString("name"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request shows the base fragment's network error, and tv_name
                        // keeps its old text.
                        NetWorkerror();
                    }
                });
            }
        }) ;

    }

}
