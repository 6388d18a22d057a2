/*
 * Shows the signed-in user's service card page inside a pull-to-refresh scroll view, and sends
 * taps on its entries to other screens. InitView inflates the content layout into the scroll view,
 * hides both card panels, wires the click handlers and starts the first load. Each later pull,
 * down or up, repeats the same request. Get_service fetches the user's service record and, on the
 * UI thread, ends the refresh animation and fills either the card panel (with a QR code built from
 * the card number) or the no-card panel. A failed request or a parse error also ends the refresh
 * and then calls NetWorkerror.
 */
package com.alvovik.sudi.Module.Index_Service.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.Module.Index_Mine.Activity.Mine_Message_Activity;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Util.Qcode.BitmapUtil;
import com.alvovik.sudi.Widget.Util_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class Index_Service_Activity  extends Base_Activity implements View.OnClickListener{
    private PullToRefreshScrollView pullsv_index;
    private View convertView;
    private LinearLayout ly_card_has;
    private LinearLayout ly_card_nohas;
    private TextView tv_idCard;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_cname;
    private TextView tv_time;
    private Bitmap bitmap;
    private ImageView img_Qcode;
    private ImageView imgv_Message;
    private LinearLayout ly_maintenancepoint;
    private LinearLayout ly_repair;
    private LinearLayout ly_search;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView and InitView run before super.onCreate, so the views are bound and the
        // first request has started before the base class setup runs.
        setContentView(R.layout.fragment_service);
        InitView();
        super.onCreate(savedInstanceState);
    }
    private void InitView(){

        pullsv_index = (PullToRefreshScrollView)findViewById(R.id.pullsv_index);
        // The scrolled content comes from a separate layout, so its children are looked up on
        // convertView rather than on the activity. imgv_Message is the exception and is found in
        // the activity layout.
        convertView = LayoutInflater.from(this).inflate(R.layout.fragment_service_view, null, false);
        pullsv_index.addView(convertView);

        ly_card_has = (LinearLayout)convertView.findViewById(R.id.ly_card_has);
        // Both card panels start hidden, and only a reply decides which one is shown, so neither
        // appears before the first response arrives.
        ly_card_has.setVisibility(View.GONE);
        ly_card_nohas = (LinearLayout)convertView.findViewById(R.id.ly_card_nohas);
        ly_card_nohas.setVisibility(View.GONE);
        tv_idCard = (TextView)convertView.findViewById(R.id.tv_idCard);
        tv_name = (TextView)convertView.findViewById(R.id.tv_name);
        tv_sex = (TextView)convertView.findViewById(R.id.tv_sex);
        tv_cname = (TextView)convertView.findViewById(R.id.tv_cname);
        tv_time = (TextView)convertView.findViewById(R.id.tv_time);

        imgv_Message = (ImageView)findViewById(R.id.imgv_Message);
        imgv_Message.setOnClickListener(this);

        img_Qcode = (ImageView)convertView.findViewById(R.id.img_Qcode);
        ly_maintenancepoint = (LinearLayout)convertView.findViewById(R.id.ly_maintenancepoint);
        ly_maintenancepoint.setOnClickListener(this);
        ly_repair= (LinearLayout)convertView.findViewById(R.id.ly_repair);
        ly_repair.setOnClickListener(this);
        ly_search= (LinearLayout)convertView.findViewById(R.id.ly_search);
        ly_search.setOnClickListener(this);

        // The first load starts before the refresh listener is attached; the listener only covers
        // later pulls.
        Get_service();

        // Pulling down and pulling up both reload the whole page rather than paging, and each
        // reply ends the refresh animation through onRefreshComplete.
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
        // Only the four views registered in InitView use this listener. The search entry shows a
        // toast instead of opening a screen.
        switch (view.getId()){
            case R.id.imgv_Message:
                ToActivity(Mine_Message_Activity.class);
                break;
            case R.id.ly_maintenancepoint:
                ToActivity(Service_Map_Activity.class);
                break;
            case R.id.ly_repair:
                ToActivity(Service_Repair_Activity.class);
                break;
            case R.id.ly_search:
                Util_Toast.ToastShowText(Index_Service_Activity.this,"此功能将在二期开放");
                break;
        }
    }

    private void Get_service(){
        // The request path ends with the user id from SD_Application.getUserId_2(). Both callbacks
        // post their view work through runOnUiThread before touching any widget.
        Http_Util.Http_Get(SD_Config.GetUrl("/service/index/" + SD_Application.getUserId_2()), Index_Service_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The refresh is stopped first, so the spinner ends even when the
                            // parsing below throws.
                            pullsv_index.onRefreshComplete();
                            // A missing or non-object data field throws here and lands in the
                            // catch, where it is reported the same way as a network error.
                            JSONObject object = jsonObject.getJSONObject("data");
                            // A non-empty cardDate is what marks the user as holding a card.
                            // idCard is then read without a check, so if it is absent the
                            // exception skips name, sex, cname and validity as well, and the
                            // reply is reported like a failed request.
                            if(!object.isNull("cardDate") && object.getString("cardDate").length()>0){
                                ly_card_nohas.setVisibility(View.GONE);
                                ly_card_has.setVisibility(View.VISIBLE);
                                tv_idCard.setText("卡号："+object.getString("idCard"));
                                // 将字符串转换成二维码
                                bitmap = BitmapUtil.createQRCode(object.getString("idCard"), 500);
                                if (bitmap != null) {
                                    img_Qcode.setImageBitmap(bitmap);
                                }
                            }else{
                                ly_card_has.setVisibility(View.GONE);
                                ly_card_nohas.setVisibility(View.VISIBLE);
                            }
                            // Each text field is filled only when its value is present. A missing
                            // value keeps whatever the view showed before, including text from an
                            // earlier refresh.
                            if(!object.isNull("name")){
                                tv_name.setText("姓名："+object.getString("name"));
                            }
                            if(!object.isNull("sex")){
                                tv_sex.setText("性别："+object.getString("sex"));
                            }
                            if(!object.isNull("cname")){
                                tv_cname.setText(object.getString("cname"));
                            }
                            // The validity line needs both dates; when only cardDate is present,
                            // the line is left unchanged.
                            if(!object.isNull("cardDate") && !object.isNull("validDate")){
                                tv_time.setText("有效期限："+object.getString("cardDate")+"至"+object.getString("validDate"));
                            }
                        } catch (Exception e) {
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
                        // The refresh animation is ended before the error is reported, otherwise
                        // the pull indicator would keep spinning after a failed request.
                        pullsv_index.onRefreshComplete();
                        NetWorkerror();
                    }
                });
            }
        });
    }

}
