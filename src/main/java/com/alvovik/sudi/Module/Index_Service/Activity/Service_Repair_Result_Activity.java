/*
 * Confirmation screen shown after a repair report is posted. It uses the same title as the form
 * and closes from the back area. Its map entry opens Service_Map_Activity without closing this
 * screen.
 */
package com.alvovik.sudi.Module.Index_Service.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.R;

public class Service_Repair_Result_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private TextView tv_map;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_repair_result);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("上报维修");
        tv_map = (TextView) findViewById(R.id.tv_map);
        tv_map.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_map:
                ToActivity(Service_Map_Activity.class);
                break;
        }
    }
}
