/*
 * Hosts the four-tab main screen, where a bottom bar of four clickable tabs, each an icon and a
 * label, switches which of four fragments fills the R.id.ly_Fragment container. The fragments are
 * built once in InitView and reused, so each keeps its state while hidden. A tab change runs
 * Show_Fragment, then SetTabBg, then sets the chosen tab's selected icon; that order matters
 * because SetTabBg resets every icon to its normal image. The examination tab is selected at
 * start, and the back key exits only on a second press within two seconds.
 */
package com.alvovik.sudi.Module.Index.Activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.FrameWork.Base.Base_Fragment;
import com.alvovik.sudi.Module.Index.Fragment.Index_Examiation_Fragment;
import com.alvovik.sudi.Module.Index.Fragment.Index_Information_Fragment;
import com.alvovik.sudi.Module.Index.Fragment.Index_Mine_Fragment;
import com.alvovik.sudi.Module.Index.Fragment.Index_Service_Fragment;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Widget.Util_Toast;

/**
 * 主页面
 */
public class Index_Activity extends Base_Activity implements View.OnClickListener {

    //资讯、择校、服务、我的的导航栏
    private LinearLayout ly_information, ly_examination, ly_service, ly_mine;
    //资讯、择校、服务、我的的导航栏图标
    private ImageView imgv_information, imgv_examination, imgv_service, imgv_mine;
    //资讯、择校、服务、我的的导航栏文字
    private TextView tv_information, tv_examination, tv_service, tv_mine;

    /*******fragment start*******/
    //资讯
    private Index_Information_Fragment index_information_fragment;
    //择校
    private Index_Examiation_Fragment index_examiation_fragment;
    //服务
    private Index_Service_Fragment index_service_fragment;
    //我的
    private Index_Mine_Fragment index_mine_fragment;
    /*******fragment end*******/

    //fragment控制器
    private FragmentManager fragmentManager;
    /**
     * Reassigned on every Show_Fragment call, because a transaction is committed once and a new
     * one must be begun for each switch.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * The fragment currently shown; it is null until the first Show_Fragment call, and that null
     * decides between replace and hide/add/show.
     */
    private Base_Fragment fragment_From;

    //退出时间
    private long clickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The layout is set before InitView because every findViewById there depends on it;
        // super.onCreate runs only after the views are wired.
        setContentView(R.layout.activity_index);
        InitView();

        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化控件
     */
    private void InitView() {
        ly_information = (LinearLayout) findViewById(R.id.ly_information);

        ly_information.setOnClickListener(this);
        ly_examination = (LinearLayout) findViewById(R.id.ly_examination);

        ly_examination.setOnClickListener(this);
        ly_service = (LinearLayout) findViewById(R.id.ly_service);

        ly_service.setOnClickListener(this);
        ly_mine = (LinearLayout) findViewById(R.id.ly_mine);

        ly_mine.setOnClickListener(this);
        imgv_information = (ImageView) findViewById(R.id.imgv_information);

        imgv_examination = (ImageView) findViewById(R.id.imgv_examination);
        imgv_service = (ImageView) findViewById(R.id.imgv_service);
        imgv_mine = (ImageView) findViewById(R.id.imgv_mine);

        tv_information = (TextView) findViewById(R.id.tv_information);
        tv_examination = (TextView) findViewById(R.id.tv_examination);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_mine = (TextView) findViewById(R.id.tv_mine);

        // Each fragment instance is created once here; Show_Fragment adds it on first use and
        // afterwards only hides or shows it.
        index_information_fragment = new Index_Information_Fragment();
        index_examiation_fragment = new Index_Examiation_Fragment();
        index_service_fragment = new Index_Service_Fragment();
        index_mine_fragment = new Index_Mine_Fragment();
        //默认启动就是择校界面
        Show_Fragment(index_examiation_fragment);
        // SetTabBg resets all four tabs, so the selected icon on the next line must be set after
        // it or it would be overwritten.
        SetTabBg(tv_examination);
        imgv_examination.setBackgroundResource(R.mipmap.tab_icon_examination_selected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_information: {
                Show_Fragment(index_information_fragment);
                SetTabBg(tv_information);
                imgv_information.setBackgroundResource(R.mipmap.tab_icon_information_selected);
            }
            break;
            case R.id.ly_examination: {
                Show_Fragment(index_examiation_fragment);
                SetTabBg(tv_examination);
                imgv_examination.setBackgroundResource(R.mipmap.tab_icon_examination_selected);
            }
            break;
            case R.id.ly_service: {
                Show_Fragment(index_service_fragment);
                SetTabBg(tv_service);
                imgv_service.setBackgroundResource(R.mipmap.tab_icon_service_selected);
            }
            break;
            case R.id.ly_mine: {
                Show_Fragment(index_mine_fragment);
                SetTabBg(tv_mine);
                imgv_mine.setBackgroundResource(R.mipmap.tab_icon_mine_selected);
            }
            break;
        }
    }

    /**
     * 将fragment填充到容器中
     */
    private void Show_Fragment(Base_Fragment base_fragment) {
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // On the first call nothing is shown yet, so replace puts the fragment into the container;
        // later calls hide the previous fragment and either add the new one on its first visit or
        // show the one already added.
        if (fragment_From != null) {
            if (!base_fragment.isAdded()) {
                fragmentTransaction.hide(fragment_From).add(R.id.ly_Fragment, base_fragment).commit();
            } else {
                // When the tapped tab is the one already shown, fragment_From and base_fragment
                // are the same object, so it is hidden and shown in one transaction and stays
                // visible.
                fragmentTransaction.hide(fragment_From).show(base_fragment).commit();
            }
        } else {
            fragmentTransaction.replace(R.id.ly_Fragment, base_fragment).commit();

        }
        // Recorded after the commit so the next switch knows which fragment to hide.
        fragment_From = base_fragment;
    }

    /**
     * 设置导航栏选中状态
     *
     * @param textView
     */
    private void SetTabBg(TextView textView) {
        // Every icon and label is reset to the unselected look; only the passed label is then
        // recolored, and the caller sets the matching selected icon.
        imgv_information.setBackgroundResource(R.mipmap.tab_icon_information_normal);
        imgv_examination.setBackgroundResource(R.mipmap.tab_icon_examination_normal);
        imgv_service.setBackgroundResource(R.mipmap.tab_icon_service_normal);
        imgv_mine.setBackgroundResource(R.mipmap.tab_icon_mine_normal);

        tv_information.setTextColor(Color.parseColor("#AAB3AE"));
        tv_examination.setTextColor(Color.parseColor("#AAB3AE"));
        tv_service.setTextColor(Color.parseColor("#AAB3AE"));
        tv_mine.setTextColor(Color.parseColor("#AAB3AE"));

        textView.setTextColor(Color.parseColor("#00D681"));
    }

    /**
     * 按两次再次退出应用
     */
    @Override
    public void onBackPressed() {
        // clickTime starts at 0, so the first press always shows the hint. Example: a press at
        // t=10000 ms stores 10000; a press at 11500 ms gives 1500, not above 2000, so the process
        // is killed; a press at 13000 ms instead gives 3000 and only shows the hint again.
        if (System.currentTimeMillis() - clickTime > 2000) {
            Util_Toast.ToastShowText(this, "再次点击返回退出应用");
            clickTime = System.currentTimeMillis();
        } else {
            // The whole app process is ended directly instead of finishing this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
