/*
 * Bottom sheet that offers to navigate to a destination, given as latitude and longitude strings,
 * in one of two external map apps. Each app button first checks that the app's package is
 * installed. It then builds a URI intent and starts it from the stored context. The sheet is
 * dismissed whether or not anything launched, and the back button only dismisses it.
 */
package com.alvovik.sudi.Module.Index_Service.Dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import com.alvovik.sudi.R;
import com.alvovik.sudi.Util.Point_Util;
import com.alvovik.sudi.Widget.Util_Toast;

import java.net.URISyntaxException;

public class Map_Dialog extends BottomSheetDialog implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_gaode;
    private TextView tv_baidu;
    private Context context;
    /**
     * The Amap option inserts these strings into the URI as they are. The Baidu option parses them
     * with Double.valueOf, so they must be numeric text for that option.
     */
    private String end_lat = "";
    private String end_log = "";

    public Map_Dialog(@NonNull Context context, String end_lat, String end_log) {
        super(context);
        this.context = context;
        this.end_lat = end_lat;
        this.end_log = end_log;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_map);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_gaode = (TextView) findViewById(R.id.tv_gaode);
        tv_gaode.setOnClickListener(this);
        tv_baidu = (TextView) findViewById(R.id.tv_baidu);
        tv_baidu.setOnClickListener(this);
        // design_bottom_sheet is the container that BottomSheetDialog wraps the layout in;
        // clearing its background lets the layout's own background show at the edges.
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_gaode:
                if (isAppInstalled("com.autonavi.minimap")) {
                    try {
                        // Intent.getIntent parses the string into an intent and throws
                        // URISyntaxException if the string is malformed; the destination
                        // coordinates are passed unconverted.
                        Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=" + "慧医" + "&poiname=" + "我的目的地" + "&lat=" + end_lat + "&lon=" + end_log + "&dev=0");
                        context.startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // The sheet closes even when the app is missing, after isAppInstalled has already
                // shown its toast.
                dismiss();
                break;
            case R.id.tv_baidu:
                if (isAppInstalled("com.baidu.BaiduMap")) {
                    try {
                        // For this app the coordinates are first converted with
                        // Point_Util.Gaode_To_Baidu. Element 0 goes first and element 1 second
                        // after latlng:, and the request asks for a driving route. The intent
                        // string itself names the package and scheme to launch.
                        Intent intent = Intent.getIntent("intent://map/direction?" + "destination=latlng:" + Point_Util.Gaode_To_Baidu(Double.valueOf(end_lat), Double.valueOf(end_log))[0] + "," + Point_Util.Gaode_To_Baidu(Double.valueOf(end_lat), Double.valueOf(end_log))[1] + "|name:我的目的地&mode=driving&region=北京&src=" + "慧医" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        if (isAppInstalled("com.baidu.BaiduMap")) {
                            context.startActivity(intent); //启动调用
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                dismiss();
                break;
            case R.id.tv_back:
                dismiss();
                break;
        }
    }

    /**
     * An app counts as installed when the package manager knows the package (other apps' data
     * folders can't be seen). On false this method shows the toast itself, so callers show nothing
     * more.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Util_Toast.ToastShowText(context, "您没有安装地图APP，请安装后重试");
            return false;
        }
    }
}
