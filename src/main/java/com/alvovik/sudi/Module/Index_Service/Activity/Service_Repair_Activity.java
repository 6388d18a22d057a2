/*
 * Collects a repair report (address, vehicle number and description) and posts it together with
 * the device's location and the user's id. On start it either asks for location permission or, if
 * it is already granted, requests a location fix. The fix fills the address field and stores its
 * coordinates in Lat and lng. At the same time it loads the user's name and phone into two text
 * views. Every edit and the user-info reply rerun Judge, which enables the commit button only when
 * all required values are present. A successful post opens the result screen and closes this form.
 */
package com.alvovik.sudi.Module.Index_Service.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.FrameWork.Http.HttpResult_InterFace;
import com.alvovik.sudi.FrameWork.Http.Http_Util;
import com.alvovik.sudi.FrameWork.Http.SD_Config;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Util.GaodeMap.GaodeMapUtil;
import com.alvovik.sudi.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;
import com.alvovik.sudi.Widget.Util_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Service_Repair_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private TextView tv_Commit;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * replies with any other code fall through the switch and are ignored.
     */
    private static final int MY_PERMISSIONS_LOCATION = 2;
    private EditText edt_Address;
    private EditText edt_car_number;
    private EditText edt_content;
    /**
     * Lat and lng stay empty until a location reply arrives, and Judge treats empty as not ready.
     * If permission is denied or the fix fails, the commit button therefore never turns on.
     */
    private String Lat = "";
    private String lng = "";
    private TextView tv_cname;
    private TextView tv_phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_repair);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("上报维修");
        tv_Commit = (TextView) findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);
        tv_cname = (TextView) findViewById(R.id.tv_cname);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        edt_Address = (EditText) findViewById(R.id.edt_Address);
        edt_Address.addTextChangedListener(textWatcher);
        // The button starts disabled at half opacity; only Judge changes this state afterwards.
        tv_Commit.setEnabled(false);
        tv_Commit.setAlpha(0.5f);
        edt_car_number = (EditText) findViewById(R.id.edt_car_number);
        edt_car_number.addTextChangedListener(textWatcher);
        edt_content = (EditText) findViewById(R.id.edt_content);
        edt_content.addTextChangedListener(textWatcher);
        // The location and user-info requests start only after every watcher and view reference is
        // set, because their replies write fields that Judge reads.
        Apply();
        Get_userinfo();
    }

    /**
     * One watcher is shared by the three edit fields, and only afterTextChanged acts. Any edit,
     * including the address setText from a location reply, rechecks the button.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Judge();
        }
    };

    private void Apply() {
        // The prompt is skipped only when both fine and coarse location are already granted; if
        // either is missing, both are requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            }, MY_PERMISSIONS_LOCATION);
        } else {
            Getaddress();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_LOCATION:
                // An empty result array, which Android delivers when the request is cancelled, is
                // handled like a denial. Only the first entry, for fine location, decides whether
                // a fix is requested.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Getaddress();
                    } else {
                        Util_Toast.ToastShow_Error(this, "对不起，您没有同意定位权限");
                    }
                } else {
                    Util_Toast.ToastShow_Error(this, "对不起，您没有同意定位权限");
                }
                return;
        }
    }

    private void Getaddress() {
        GaodeMapUtil.Get_Point(this, new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(AMapLocation aMapLocation) {
                // The coordinates are kept first, so the check that filling the address runs sees
                // them.
                Lat = aMapLocation.getLatitude() + "";
                lng = aMapLocation.getLongitude() + "";
                // City, district, street and street number are concatenated with no separators;
                // setSelection then moves the cursor to the end of that text.
                String address=aMapLocation.getCity() + aMapLocation.getDistrict()+aMapLocation.getStreet()+aMapLocation.getStreetNum();
                edt_Address.setText(address);
                edt_Address.setSelection(address.length());

            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Every one of the seven values must have nonzero length. For example, a fully typed form with
     * no location fix (Lat still "") keeps the button disabled at alpha 0.5.
     */
    private void Judge() {
        if (tv_cname.getText().length() > 0 && tv_phone.getText().length() > 0 && edt_Address.getText().length() > 0 && edt_car_number.getText().length() > 0 && edt_content.getText().length() > 0 && Lat.length() > 0 && lng.length() > 0) {
            tv_Commit.setEnabled(true);
            tv_Commit.setAlpha(1.0f);
        } else {
            tv_Commit.setEnabled(false);
            tv_Commit.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_Commit:
                Post_networkup();
                break;
        }
    }

    private void Get_userinfo() {
        // Loads the current user's record; both reply paths post their work to the UI thread
        // before touching views.
        Http_Util.Http_Get(SD_Config.GetUrl("/user/info/" + SD_Application.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                Service_Repair_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = jsonObject.getJSONObject("data");
                            // A null or absent phone or cname leaves that view empty, which keeps
                            // Judge from enabling commit.
                            if (!object.isNull("phone")) {
                                tv_phone.setText(object.getString("phone"));
                            }
                            if (!object.isNull("cname")) {
                                tv_cname.setText(object.getString("cname"));
                            }
                            // Judge is called explicitly because setting these text views does not
                            // go through the edit-field watcher.
                            Judge();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Service_Repair_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * The form text is sent as typed, and lat and lng are the strings stored from the location
     * fix.
     */
    private void Post_networkup() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", SD_Application.getUserId_2());
        map.put("address", edt_Address.getText().toString());
        map.put("lng", lng);
        map.put("lat", Lat);
        map.put("carNo", edt_car_number.getText().toString());
        map.put("reason", edt_content.getText().toString());

        // The reply body is never inspected. Any response that reaches onResponse leads to the
        // result screen.
        Http_Util.Http_Post(SD_Config.GetUrl("/network/up"), map, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    Service_Repair_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToActivity(Service_Repair_Result_Activity.class);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the base class handler runs on the UI thread, and the form
                // stays open with its contents.
                Service_Repair_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
