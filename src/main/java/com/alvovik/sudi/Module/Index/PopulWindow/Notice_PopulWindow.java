/*
 * Shows a popup banner at the top of the screen for a received push notification and, when its
 * action row is tapped, opens the screen that the notification's extras point to. Show inflates
 * the dialog_notice layout, fills in the title and summary, and picks an icon from the pushType
 * entry of the extra map. It then sizes the window to full width and content height and displays
 * it. onClick passes the same extra map to AliYun_Judge.Judge and then dismisses the window, so
 * the map given to the constructor drives both the icon and the navigation.
 */
package com.alvovik.sudi.Module.Index.PopulWindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvovik.sudi.Module.Index.Receiver.AliYun_Judge;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Widget.CircleImageView;

import java.util.Map;

import org.json.JSONObject;

/**
 * 阿里云消息推送，接收后弹出窗口
 */
public class Notice_PopulWindow extends PopupWindow implements View.OnClickListener{

    private Context context;
    private Map extraMap;
    private String title,summary;

    public Notice_PopulWindow(Context context, String title, String summary, Map extraMap) {
        this.context = context;
        this.title = title;
        this.summary = summary;
        this.extraMap = extraMap;
    }

    /**
     * Only the context is set here; title, summary and extraMap stay null.
     */
    public Notice_PopulWindow(Context context) {
        this.context = context;
    }

    private CircleImageView Cimgv_Icon;
    private TextView tv_Title,tv_Summary;
    private LinearLayout ly_Action;

    @TargetApi(Build.VERSION_CODES.M)
    public void Show(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
        ly_Action = (LinearLayout) view.findViewById(R.id.ly_Action);
        ly_Action.setOnClickListener(this);
        Cimgv_Icon = (CircleImageView) view.findViewById(R.id.Cimgv_Icon);
        tv_Title = (TextView) view.findViewById(R.id.tv_Title);
        tv_Summary = (TextView) view.findViewById(R.id.tv_Summary);

        tv_Title.setText(title);
        tv_Summary.setText(summary);
        try {
            // The map is wrapped as JSON so pushType can be read by key. If that key is absent,
            // getString throws, the catch prints the error, and the icon stays as the layout sets
            // it.
            JSONObject json = new JSONObject(extraMap);
            String PushType = json.getString("pushType");

            // A pushType that matches no branch also leaves the layout's icon, and service and
            // webview share the card icon.
            if (PushType.equals("train")) {// 模拟考试
                Cimgv_Icon.setImageResource(R.mipmap.global_icon_testpaper_list);
            } else if (PushType.equals("video")) {// 视频学习
                Cimgv_Icon.setImageResource(R.mipmap.global_icon_video_list);
            } else if (PushType.equals("service")) {
                Cimgv_Icon.setImageResource(R.mipmap.global_icon_card);
            } else if (PushType.equals("webview")) {// 网页链接
                Cimgv_Icon.setImageResource(R.mipmap.global_icon_card);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(view);
        // Full width with content height makes the popup a strip across the screen rather than a
        // sized dialog.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        /** 设置动画效果 */
        this.setAnimationStyle(R.style.mystyle);
        this.showAtLocation(view, Gravity.TOP, 0, 0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Action:
                // Navigation runs before dismiss, using the same extra map that chose the icon to
                // pick the target screen.
                AliYun_Judge.Judge(context, extraMap);
                dismiss();
                break;
        }
    }
}
