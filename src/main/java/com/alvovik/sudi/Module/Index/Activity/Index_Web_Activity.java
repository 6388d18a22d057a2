/*
 * Shows a web page whose address arrives in the "href" intent extra, inside a JS-bridge WebView
 * with a custom title bar offering back and share actions. The page loads only if the address has
 * an http or https scheme. The page title, captured when loading reaches 100, labels the bar and
 * is handed to the share dialog. Fullscreen video requested by the page goes into a black holder
 * added over the window's decor view, with landscape orientation, a hidden status bar and an
 * accelerometer listener that runs only during fullscreen. Back input leaves fullscreen first,
 * then steps back through page history, and finally closes the activity.
 */
package com.alvovik.sudi.Module.Index.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.alvovik.sudi.FrameWork.Base.Base_Activity;
import com.alvovik.sudi.Module.Index_Mine.Dialog.Share_Dialog;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Util.Gravity.ChangeOrientationHandler;
import com.alvovik.sudi.Util.Gravity.OrientationSensorListener;
import com.alvovik.sudi.Util.VersionUtil;

/**
 * 广告页
 */

public class Index_Web_Activity extends Base_Activity implements View.OnClickListener {

    //广告页
    private BridgeWebView wv_ad;
    //请求进度
    private ProgressBar pbar_ad;
    //全屏播放相关
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * The page's fullscreen view; it is non-null exactly while fullscreen is active and is checked
     * by both back handlers and both fullscreen methods.
     */
    private View customView;
    /**
     * Black holder attached to the decor view during fullscreen, then removed and nulled when
     * fullscreen ends.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Callback from the page's fullscreen request; hideCustomView uses it to tell the page the
     * view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    //标题
    private TextView tv_Title;
    //分享
    private LinearLayout ly_Action;
    //返回
    private LinearLayout ly_Back;

    private Intent intent;
    /**
     * Last fully loaded page title; it keeps its initial value until a load reaches 100, so
     * sharing earlier passes that initial value.
     */
    private String title = "";

    /**
     * 手机旋转
     */
    //获取传感器
    private SensorManager sm;
    /**
     * Default accelerometer, registered with the listener only between showCustomView and
     * hideCustomView or onDestroy.
     */
    private Sensor sensor;
    //传感器回调
    private OrientationSensorListener listener;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_index_web);
        InitVIiew();

        super.onCreate(savedInstanceState);
    }

    private void InitVIiew() {
        intent = getIntent();
        handler = new ChangeOrientationHandler(this);
        // 获取传感器管理器的实例
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        // 获得加速度传感器
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 注册后立即注销，全屏播放时再注册
        listener = new OrientationSensorListener(handler);
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        sm.unregisterListener(listener);

        ly_Action = (LinearLayout) findViewById(R.id.ly_Action);
        ly_Action.setOnClickListener(this);
        pbar_ad = (ProgressBar) findViewById(R.id.pbar_ad);
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("");
        wv_ad = (BridgeWebView) findViewById(R.id.wv_ad);

        wv_ad.setWebViewClient(new MyWebViewClient(wv_ad));
        // The user agent is replaced entirely by the string VersionUtil.GetSyetemInfo returns for
        // this context.
        wv_ad.getSettings().setUserAgentString(VersionUtil.GetSyetemInfo(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_ad.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); //不允许混合内容
        }
        // Every load bypasses the cache and goes to the network.
        wv_ad.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_ad.setDefaultHandler(new DefaultHandler());
        wv_ad.getSettings().setJavaScriptEnabled(true);
        wv_ad.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可以访问文件
        wv_ad.getSettings().setAllowFileAccess(true);
        //设置支持离线缓存
        wv_ad.getSettings().setAppCacheEnabled(true);
        //不保存表单数据
        wv_ad.getSettings().setSaveFormData(false);
        wv_ad.getSettings().setLoadsImagesAutomatically(true);
        //设置是否支持可以使用变焦api
        wv_ad.getSettings().setSupportZoom(false);
        String href = intent.getStringExtra("href");
        // A missing extra or any non-http(s) link, such as a file: or javascript: one, leaves the
        // view blank; the raw value is still logged below.
        if (isWebUrl(href)) {
            wv_ad.loadUrl(href);
        }
        wv_ad.getSettings().setSupportMultipleWindows(true);
        Log.d("链接地址", String.valueOf(href));
        //        设置WebChromeClient类
        wv_ad.setWebChromeClient(new WebChromeClient() {
            //            获取加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the title is captured and the bar is hidden. Below that the bar is shown,
                // but its value only moves above 60, so a progress of 30 shows the bar at whatever
                // value it last held.
                if (newProgress == 100) {
                    tv_Title.setText(view.getTitle());
                    title = view.getTitle();
                    pbar_ad.setVisibility(View.GONE);
                } else {
                    pbar_ad.setVisibility(View.VISIBLE);
                    if (newProgress > 60) {
                        pbar_ad.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);  //重写全屏方法
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();   //重写退出全屏方法
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Toolbar back: each tap steps back one page while history exists, and the activity closes
     * only from the first page.
     */
    private void Finish() {
        if (wv_ad.canGoBack()) {
            wv_ad.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy runs. The rotation sensor, registered
        // while a video is fullscreen, is released too.
        sm.unregisterListener(listener);
        wv_ad.destroy();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back: {
                Finish();
            }
            break;
            case R.id.ly_Action: {
                // Shares the link the activity was opened with, not the page shown after in-page
                // navigation, together with the last captured title.
                Share_Dialog share_dialog = new Share_Dialog(this, intent.getStringExtra("href"), title);
                share_dialog.show();
            }
            break;
        }
    }


    /**
     * Passes every URL-loading decision to BridgeWebViewClient unchanged.
     */
    class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * 点返回键响应
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while history exists and no video is fullscreen; otherwise it
        // falls through to the default handling, where onBackPressed leaves fullscreen first.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && customView == null && wv_ad.canGoBack()) {
            wv_ad.goBack();
            return true;
        }
//正常退出
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 全屏播放
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Sensor registration and landscape are applied before the duplicate check, so they take
        // effect even when a second request is turned down.
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        final Activity activity = this;
        final Window window = activity.getWindow();
        final View decorView = window.getDecorView();
        // The decor view is cast to FrameLayout so that the holder can be layered over all window
        // content with full-size params.
        final FrameLayout decor = (FrameLayout) decorView;
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * 退出全屏播放
     */
    private void hideCustomView() {
        // Nothing is undone when not in fullscreen, which also keeps customViewCallback from being
        // used before it is set.
        if (customView == null) {
            return;
        }
        sm.unregisterListener(listener);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBarVisibility(true);
        final Activity activity = this;
        final Window window = activity.getWindow();
        final View decorView = window.getDecorView();
        final FrameLayout decor = (FrameLayout) decorView;
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The page is told its view was hidden only after the holder has been removed and the
        // fullscreen state cleared.
        customViewCallback.onCustomViewHidden();
        wv_ad.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags only changes bits inside the FLAG_FULLSCREEN mask: passing 0 clears the flag
        // and shows the status bar, and passing the flag sets it and hides the bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        // Fullscreen is left before any history step, so one back press never both exits
        // fullscreen and changes the page.
        if (customView != null) {
            hideCustomView();
        } else if (wv_ad.canGoBack()) {
            wv_ad.goBack();
        } else finish();

    }

    /**
     * 全屏容器界面
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            // Black background fills any area the video view leaves uncovered.
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Touches that the video view does not take are consumed here, so they never reach the
            // WebView beneath the holder.
            return true;
        }
    }
}
