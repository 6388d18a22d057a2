/*
 * Builds the service home page: a pull-to-refresh scroll view wraps a separately inflated content
 * view that holds the card details, the QR code and the service entries. Get_service loads the
 * card data once at startup and again on every pull, in either direction. Each response picks
 * either the has-card or the no-card panel and fills the text fields; both the success and failure
 * paths end the refresh animation. The entries open other screens through ToActivity.
 */
package com.alvovik.sudi.Module.Index.Fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Fragment;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.Module.Index_Mine.Activity.Car_Check_Activity;
import com.alvovik.sudi.Module.Index_Mine.Activity.Mine_Message_Activity;
import com.alvovik.sudi.Module.Index_Service.Activity.Service_Map_Activity;
import com.alvovik.sudi.Module.Index_Service.Activity.Service_Repair_Activity;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Util.Qcode.BitmapUtil;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @Describe 服务首页
 */
public class Index_Service_Fragment extends Base_Fragment implements View.OnClickListener {

    private View view;

    private ImageView imgv_Message;

    //二维码
    private ImageView img_Qcode;

    /**
     * Holds the latest QR code image; it is replaced on each refresh that reports a card.
     */
    private Bitmap bitmap;

    /**
     * Content added into the pull-to-refresh view; every card widget and entry is looked up here,
     * while imgv_Message is found in the outer view.
     */
    private View convertView;

    //有卡的话
    private LinearLayout ly_card_has;
    //没卡的话
    private LinearLayout ly_card_nohas;

    //卡号 姓名 性别 名称 有效期
    private TextView tv_idCard, tv_name, tv_sex, tv_cname, tv_time;

    //网点地图
    private LinearLayout ly_maintenancepoint;

    //报修
    private LinearLayout ly_repair;

    //车辆状态核验
    private LinearLayout ly_search;

    private PullToRefreshScrollView pullsv_index;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_service, container, false);
        InitView();
        return view;
    }

    private void InitView() {

        pullsv_index = view.findViewById(R.id.pullsv_index);
        //添加视图
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_service_view, null, false);
        // The content is added in code rather than declared in fragment_service, so the lookups
        // below must use convertView.
        pullsv_index.addView(convertView);

        ly_card_has = convertView.findViewById(R.id.ly_card_has);
        // Both card panels start hidden until a response decides which one to show; if the first
        // request fails, both stay hidden.
        ly_card_has.setVisibility(View.GONE);

        ly_card_nohas = convertView.findViewById(R.id.ly_card_nohas);
        ly_card_nohas.setVisibility(View.GONE);

        tv_idCard = convertView.findViewById(R.id.tv_idCard);
        tv_name = convertView.findViewById(R.id.tv_name);
        tv_sex = convertView.findViewById(R.id.tv_sex);
        tv_cname = convertView.findViewById(R.id.tv_cname);
        tv_time = convertView.findViewById(R.id.tv_time);

        imgv_Message = view.findViewById(R.id.imgv_Message);
        imgv_Message.setOnClickListener(this);

        img_Qcode = convertView.findViewById(R.id.img_Qcode);

        ly_maintenancepoint = convertView.findViewById(R.id.ly_maintenancepoint);
        ly_maintenancepoint.setOnClickListener(this);

        ly_repair = convertView.findViewById(R.id.ly_repair);
        ly_repair.setOnClickListener(this);

        ly_search = convertView.findViewById(R.id.ly_search);
        ly_search.setOnClickListener(this);

        // The first load starts before the refresh listener is set; the listener only matters for
        // later pulls.
        Get_service();

        // Pulling down and pulling up both reload the same card data, with no paging.
        pullsv_index.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Get_service();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Get_service();
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_Message : //消息中心
                ToActivity(Mine_Message_Activity.class);
                break ;
            case R.id.ly_maintenancepoint : //网点地图
                ToActivity(Service_Map_Activity.class);
                break ;
            case R.id.ly_repair : //报修
                ToActivity(Service_Repair_Activity.class);
                break ;
            case R.id.ly_search : //车辆状态核验
                ToActivity(Car_Check_Activity.class);
                break ;
        }
    }

    /**
     * 获取首页卡信息
     */
    private void Get_service () {

        // Requests "/service/index/" plus the user id; every result is handled on the UI thread.
        Http_Util.Http_Get(SD_Config.GetUrl("/service/index/" + SD_Application.getUserId_2()), getActivity(), true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The refresh indicator is stopped before parsing, so it stops even if
                            // reading the data below throws.
                            pullsv_index.onRefreshComplete();

                            // A missing "data" object throws and is handled by the catch below.
                            JSONObject data = jsonObject.getJSONObject("data");
                            //如果没卡
                            if (data.isNull("cardDate") || data.getString("cardDate").length() <= 0) {

                                // The no-card panel is chosen when cardDate is absent, null or
                                // empty; for example, "cardDate":"" shows the no-card panel.
                                ly_card_has.setVisibility(View.GONE);
                                ly_card_nohas.setVisibility(View.VISIBLE);

                            } else {

                                ly_card_nohas.setVisibility(View.GONE);
                                ly_card_has.setVisibility(View.VISIBLE);

                                // With a card, idCard must be present, or getString throws and the
                                // catch below reports an error.
                                tv_idCard.setText("卡号：" + data.getString("idCard"));

                                // The QR code encodes the same idCard string; if createQRCode
                                // returns null, the previous image is kept.
                                bitmap = BitmapUtil.createQRCode(data.getString("idCard"), 500);

                                if (bitmap != null) {

                                    img_Qcode.setImageBitmap(bitmap);
                                }
                            }

                            // Name, sex and cname are filled whatever the card state, each only
                            // when its field is not null.
                            if (!data.isNull("name") ) {
                                tv_name.setText("姓名：" + data.getString("name"));
                            }

                            if (!data.isNull("sex") ) {
                                tv_sex.setText("性别：" + data.getString("sex"));
                            }

                            if (!data.isNull("cname") ) {
                                tv_cname.setText( data.getString("cname"));
                            }

                            if (!data.isNull("cardDate") && !data.isNull("validDate")) {
                                // Needs both dates; with cardDate A and validDate B it shows
                                // "有效期限：A至B".
                                tv_time.setText("有效期限：" + data.getString("cardDate") + "至" + data.getString("validDate"));
                            }

                        } catch (Exception e) {
                            // This catches every Exception, not only JSONException, so any failure
                            // while filling the views is reported like a failed request.
                            e.printStackTrace();
                            NetWorkerror();
                        }
                    }
                });

            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request also ends the pull animation, so the user can pull
                        // again.
                        pullsv_index.onRefreshComplete();
                        NetWorkerror();
                    }
                });
            }
        }) ;
    }

    public static void main(String[] args) {

        System.out.println(false);
    }
}
