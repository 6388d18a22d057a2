/*
 * Shows repair service points near the user on an AMap 2D map, with a panel showing the selected
 * point's name, address, distance and phone, plus call and navigation actions. InitView binds the
 * views, then Apply checks location permission and either requests it (onRequestPermissionsResult
 * then continues) or calls Getaddress directly. Getaddress marks the located position, centres the
 * map and then calls Post_networklist, which posts those coordinates and adds one marker per
 * returned point. service_network_datas, ToLat and ToLng are shared by the marker-click handler,
 * the panel and the navigation dialog, so the list has to be loaded before any of them reads it.
 * The MapView is forwarded the activity's lifecycle calls.
 */
package com.alvovik.sudi.Module.Index_Service.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.Module.Index_Service.Data.Service_Network_Data;
import com.alvovik.sudi.Module.Index_Service.Dialog.Map_Dialog;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Util.GaodeMap.GaodeMapUtil;
import com.alvovik.sudi.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;
import com.alvovik.sudi.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.alvovik.sudi.Widget.Normal_Dialog.Normal_Dialog;
import com.alvovik.sudi.Widget.Util_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_Map_Activity extends Base_Activity implements View.OnClickListener{
    /**
     * These request codes let onRequestPermissionsResult tell the phone-call request apart from
     * the location request.
     */
    private static final int MY_PERMISSIONS_Call_Phone = 2;
    private static final int MY_PERMISSIONS_LOCATION = 3;

    private ImageView imgv_back;
    private TextView tv_name;
    private TextView tv_address;
    private TextView tv_distinct;
    private TextView tv_contactPhone;
    private TextView tv_navigation;
    private ImageView imgv_call;

    private MapView mv_gd;
    private MarkerOptions markerOption;
    /**
     * Lat and lng hold the current position as strings; Getaddress fills them and Post_networklist
     * sends them to the server. ToLat and ToLng hold the selected service point and feed the
     * navigation dialog. All four start empty until a location fix or a list reply arrives.
     */
    private String Lat = "";
    private String lng = "";
    private String ToLat = "";
    private String ToLng = "";
    private AMap aMap;
    /**
     * latlng is reused, first for the current position and then for each service point as its
     * marker is built. After loading it holds the last point added, which is the first list entry.
     */
    private LatLng latlng;
    private LinearLayout ly_information;

    /**
     * service_network_datas holds the service points from the last non-empty reply, in server
     * order. Marker clicks map back into this list by position.
     */
    private ArrayList<Service_Network_Data> service_network_datas = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_map);
        mv_gd = (MapView) findViewById(R.id.mv_gd);
        // The map view receives the saved state here, before InitView reads its AMap. The
        // lifecycle overrides below forward onResume, onPause, onSaveInstanceState and onDestroy
        // to it in the same way.
        mv_gd.onCreate(savedInstanceState);
        InitView();
        super.onCreate(savedInstanceState);
    }
    private void InitView(){
        aMap = mv_gd.getMap();

        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_address = (TextView)findViewById(R.id.tv_address);
        tv_distinct = (TextView)findViewById(R.id.tv_distinct);
        tv_contactPhone= (TextView)findViewById(R.id.tv_contactPhone);

        imgv_back = (ImageView)findViewById(R.id.imgv_back);
        imgv_back.setOnClickListener(this);

        ly_information = (LinearLayout)findViewById(R.id.ly_information);
        // The info panel and the navigation button stay invisible until Post_networklist receives
        // a non-empty list, so navigation cannot be tapped before ToLat and ToLng are set.
        ly_information.setVisibility(View.INVISIBLE);
        ly_information.setOnClickListener(this);

        tv_navigation = (TextView)findViewById(R.id.tv_navigation);
        tv_navigation.setVisibility(View.INVISIBLE);
        tv_navigation.setOnClickListener(this);

        imgv_call = (ImageView)findViewById(R.id.imgv_call);
        imgv_call.setOnClickListener(this);

        Apply();
    }



    //获取当前的地理位置信息
    private void Apply() {
        // Both fine and coarse location must be granted. If either is missing, both are requested,
        // and the location branch of onRequestPermissionsResult resumes with Getaddress when
        // permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_LOCATION);
        } else {
            Getaddress();
        }

    }


    private void Getaddress() {
        // The onFailure callback is empty, so a failed location leaves the map without markers and
        // no service list is requested.
        GaodeMapUtil.Get_Point(Service_Map_Activity.this, new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(AMapLocation aMapLocation) {
                Lat = aMapLocation.getLatitude() + "";
                lng = aMapLocation.getLongitude() + "";

                // Clearing first removes markers from any earlier load before the current position
                // is drawn with the default marker at hue 210.
                aMap.clear();
                // The coordinates pass through strings and back to doubles; Lat and lng keep the
                // string form for the later request.
                latlng = new LatLng(Double.valueOf(Lat), Double.valueOf(lng));
                markerOption = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.defaultMarker(210.0F))
                        .position(latlng)
                        .draggable(true);
                aMap.addMarker(markerOption);
                // Centres the map on the user, then sets zoom level 12.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(12f));
                // The listener is set again on each location response, replacing the one set
                // before.
                aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(final Marker marker) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // id去掉前缀后的序号：1为当前位置标记，网点标记按列表倒序添加
                                if(marker.getId().substring(6,marker.getId().length()).equals("1")){

                                }else{
                                    // Each line below repeats the same index: list size + 1 minus
                                    // the number after the six-character id prefix. With three
                                    // points, number 2 selects index 2 and number 4 selects index
                                    // 0, which matches the reverse order in which Post_networklist
                                    // adds them.
                                    tv_name.setText(service_network_datas.get(service_network_datas.size()+1 - Integer.valueOf(marker.getId().substring(6,marker.getId().length()))).getName());
                                    tv_address.setText(service_network_datas.get(service_network_datas.size()+1 - Integer.valueOf(marker.getId().substring(6,marker.getId().length()))).getAddress());
                                    tv_distinct.setText(service_network_datas.get(service_network_datas.size()+1 - Integer.valueOf(marker.getId().substring(6,marker.getId().length()))).getDistance());
                                    tv_contactPhone.setText(service_network_datas.get(service_network_datas.size()+1 - Integer.valueOf(marker.getId().substring(6,marker.getId().length()))).getContactPhone());
                                    ToLat = service_network_datas.get(service_network_datas.size()+1 - Integer.valueOf(marker.getId().substring(6,marker.getId().length()))).getLat();
                                    ToLng = service_network_datas.get(service_network_datas.size()+1 - Integer.valueOf(marker.getId().substring(6,marker.getId().length()))).getLng();
                                }
                            }
                        });
                        // Returning false does not consume the click, so the map still applies its
                        // default marker handling.
                        return false;
                    }
                });
                // The service list is requested only after a location fix, because the request
                // sends Lat and lng.
                Post_networklist();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgv_back:
                finish();
                break;
            case R.id.tv_navigation:
                // The stored coordinate strings are parsed to doubles and turned back into strings
                // before being passed to Map_Dialog.
                Map_Dialog map_dialog= new Map_Dialog(Service_Map_Activity.this,Double.valueOf(ToLat)+"",Double.valueOf(ToLng)+"");
                map_dialog.show();
                break;
            case R.id.imgv_call:
                // The call uses whatever number the panel currently shows: the last tapped point,
                // or the first list entry if no marker has been tapped.
                Normal_Dialog.showNormalDialog(Service_Map_Activity.this, "拨打商家电话：" + tv_contactPhone.getText().toString(), "确定", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(final DialogInterface dialog, int id) {

                        // Without CALL_PHONE, the permission is requested and the confirm dialog
                        // is not dismissed here; onRequestPermissionsResult then places the call
                        // if permission is granted. With the permission, the call starts and the
                        // dialog closes.
                        if (ContextCompat.checkSelfPermission(Service_Map_Activity.this,
                                Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED
                                ) {
                            //申请权限
                            ActivityCompat.requestPermissions(Service_Map_Activity.this, new String[]{Manifest.permission.CALL_PHONE,
                            }, MY_PERMISSIONS_Call_Phone);
                        } else {

                            Intent phone = new Intent();
                            phone.setAction(Intent.ACTION_CALL);
                            phone.setData(Uri.parse("tel:" + tv_contactPhone.getText().toString()));
                            startActivity(phone);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mv_gd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_gd.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv_gd.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv_gd.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The two request codes are checked independently, and only the first grant result is
        // inspected. For the location request that result is the fine location permission, because
        // it is listed first.
        super.onRequestPermissionsResult(requestCode, permissions,   grantResults);
        if(requestCode == MY_PERMISSIONS_Call_Phone){

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 获取到权限，作相应处理
                Intent phone = new Intent();
                phone.setAction(Intent.ACTION_CALL);
                phone.setData(Uri.parse("tel:" + tv_contactPhone.getText().toString()));
                startActivity(phone);
            }else{
                // 获取权限失败
                Util_Toast.ToastShowText(Service_Map_Activity.this,"获取通话权限失败");
            }
        }
        if(requestCode == MY_PERMISSIONS_LOCATION){
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // 获取到权限，开始定位
                Getaddress();

            } else {
                // 权限请求被用户拒绝
                Util_Toast.ToastShow_Error(Service_Map_Activity.this,"对不起，您没有同意定位权限");
            }
        }
    }

    private void Post_networklist() {
        Map<String,String> params =new HashMap<>();
        // The server receives the current position as the decimal strings built in Getaddress.
        params.put("lng",lng);
        params.put("lat",Lat);

        Http_Util.Http_Post(SD_Config.GetUrl("/network/list"), params, Service_Map_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing data array throws a JSONException, which is only printed,
                            // so the screen keeps its current markers and panel with no message.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty list skips the clear, so the earlier service points stay in
                            // memory. The empty-list dialog closes the activity on confirm, while
                            // cancel only dismisses the dialog.
                            if (jsonArray.length() > 0) {
                                service_network_datas.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    Service_Network_Data service_data = new Service_Network_Data(object);
                                    service_network_datas.add(service_data);
                                }

                                // Markers are added from the last entry to the first. The first
                                // entry (i == 0) gets the custom view icon from
                                // view_gaodemap_market, and the others use the maintenance point
                                // image. The click handler's size + 1 - number arithmetic relies
                                // on this order.
                                for (int i = service_network_datas.size()-1; i >= 0; i--) {
                                        if(i == 0){
                                            latlng = new LatLng(Double.valueOf(service_network_datas.get(i).getLat()), Double.valueOf(service_network_datas.get(i).getLng()));
                                            View view = LayoutInflater.from(Service_Map_Activity.this).inflate(R.layout.view_gaodemap_market, null, false);
                                            MarkerOptions markerOption = new MarkerOptions()
                                                    .icon(BitmapDescriptorFactory.fromView(view))
                                                    .position(latlng)
                                                    .draggable(true);
                                            aMap.addMarker(markerOption);
                                        }else{
                                            latlng = new LatLng(Double.valueOf(service_network_datas.get(i).getLat()), Double.valueOf(service_network_datas.get(i).getLng()));
                                            MarkerOptions markerOption = new MarkerOptions()
                                                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.map_icon_maintenancepoint)))
                                                    .position(latlng)
                                                    .draggable(true);
                                            aMap.addMarker(markerOption);
                                        }

                                }
                                // After loading, the panel is shown with the first entry
                                // preselected, so ToLat and ToLng are ready for navigation before
                                // any marker is tapped.
                                ly_information.setVisibility(View.VISIBLE);
                                tv_navigation.setVisibility(View.VISIBLE);
                                tv_name.setText(service_network_datas.get(0).getName());
                                tv_address.setText(service_network_datas.get(0).getAddress());
                                tv_distinct.setText(service_network_datas.get(0).getDistance());
                                tv_contactPhone.setText(service_network_datas.get(0).getContactPhone());
                                ToLat=service_network_datas.get(0).getLat();
                                ToLng=service_network_datas.get(0).getLng();
                            }else {
                                Normal_Dialog.showNormalDialog_OnlySure(Service_Map_Activity.this, "附近十公里内无维修网点", "好的", true, new NormalDialog_InterFace() {
                                    @Override
                                    public void onSure(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        finish();
                                    }

                                    @Override
                                    public void onCancel(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only reports the error. The map keeps the current-position
                // marker, and on a first load the panel stays hidden.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
