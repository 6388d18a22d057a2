/*
 * Robolectric tests for the service map and the location helper. open() starts the server and
 * grants permissions before building the activity, so the first fix and the nearby-point request
 * happen during setup. The main test walks every marker on the map, then exercises navigation with
 * and without the AMap app, and finally the call confirmation. A second test checks that one
 * location request yields exactly one callback. A third moves the default fix through system
 * properties and expects the no-point dialog, which closes the screen.
 */
package com.alvovik.sudi.Module.Index_Service.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvovik.sudi.Module.Index_Service.Dialog.Map_Dialog;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Test_Server;
import com.alvovik.sudi.Util.GaodeMap.GaodeMapUtil;
import com.alvovik.sudi.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Service_Map_Activity_Test {
    // The five points within 10 km of the default fix, nearest first (stubs/server/data.txt).
    static final List<String> NAMES = Arrays.asList("速达汽修东华门站", "京西货车维修中心", "广渠门重卡服务站", "三元桥汽车修理厂", "丰台卡车维修站");
    /**
     * Latitudes in the same order as NAMES, so a marker's latitude gives the index of its name.
     */
    static final List<Double> LATS = Arrays.asList(39.915, 39.93, 39.88, 39.96, 39.85);

    /**
     * Permissions are granted before setup, so the activity gets a fix without showing a
     * permission prompt. CALL_PHONE is needed for the call intent at the end of the main test.
     */
    static Service_Map_Activity open() {
        Test_Server.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        return Robolectric.buildActivity(Service_Map_Activity.class).setup().get();
    }

    /**
     * Also imported statically by the repair test.
     */
    static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Fix -> nearest points as markers, panel on the nearest; each marker shows its point; navigate; call. */
    @Test
    public void showsNearbyPointsAndEachMarkerFillsPanel() {
        Service_Map_Activity a = open();
        // The information panel appears only after both the fix and the server's point list have
        // arrived.
        Test_Server.waitFor(() -> a.findViewById(R.id.ly_information).getVisibility() == View.VISIBLE);
        assertEquals(NAMES.get(0), text(a, R.id.tv_name));
        // Distance of the nearest point from the default fix.
        assertEquals("893m", text(a, R.id.tv_distinct));
        ViewGroup map = a.findViewById(R.id.mv_gd);
        View here = null;
        int markers = 0;
        // Markers are child views of the map tagged with their Marker, and untagged children are
        // skipped.
        for (int i = 0; i < map.getChildCount(); i++) {
            View v = map.getChildAt(i);
            if (!(v.getTag() instanceof Marker)) continue;
            markers++;
            // indexOf compares Double values exactly, so only the five service points match. The
            // one marker that matches nothing is the user's own position.
            int k = LATS.indexOf(((Marker) v.getTag()).getPosition().latitude);
            if (k < 0) {
                here = v;
                continue;
            }
            v.performClick();
            assertEquals(NAMES.get(k), text(a, R.id.tv_name));
        }
        // Six markers: the five points plus the own-position marker.
        assertEquals(6, markers);
        String shown = text(a, R.id.tv_name);
        // Clicking the own-position marker must leave the panel on whichever point was shown last.
        here.performClick();
        assertEquals(shown, text(a, R.id.tv_name));

        a.findViewById(R.id.tv_navigation).performClick();
        Dialog nav = ShadowDialog.getLatestDialog();
        assertTrue(nav instanceof Map_Dialog);
        // Choosing AMap with no AMap package installed closes the dialog and shows a toast instead
        // of starting anything.
        nav.findViewById(R.id.tv_gaode).performClick();
        assertFalse(nav.isShowing());
        Test_Server.waitFor(() -> "您没有安装地图APP，请安装后重试".equals(ShadowToast.getTextOfLatestToast()));
        // With the AMap app installed, its navigation opens at the chosen point.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Once this package is installed, the app check passes and the next choice starts a
        // navigation intent.
        shadowOf(a.getPackageManager()).installPackage(amap);
        a.findViewById(R.id.tv_navigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gaode).performClick();
        Intent navi = shadowOf(a).getNextStartedActivity();
        assertTrue(navi.getDataString(), navi.getDataString().startsWith("androidamap://navi?"));
        // The latitude in the URI must be that of the point now in the panel, which is the last
        // marker clicked in the loop.
        assertTrue(navi.getDataString(), navi.getDataString().contains("&lat=" + LATS.get(NAMES.indexOf(text(a, R.id.tv_name))) + "&"));

        a.findViewById(R.id.imgv_call).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打商家电话：" + text(a, R.id.tv_contactPhone), shadowOf(call).getMessage().toString());
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirm handler is posted, so the looper is idled before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + text(a, R.id.tv_contactPhone), dial.getDataString());
    }

    /** GaodeMapUtil, which the map and the repair report rest on: one request gives one fix. */
    @Test
    public void oneFixPerRequest() {
        // A one-element array, so the anonymous callback can increment the count.
        int[] fixes = {0};
        GaodeMapUtil.Get_Point(RuntimeEnvironment.getApplication(), new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(AMapLocation aMapLocation) {
                fixes[0]++;
            }

            @Override
            public void onFailure() {
            }
        });
        // Advancing the main looper by ten seconds gives a repeating location client time to
        // deliver further fixes, and the count must still be 1.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, fixes[0]);
    }

    /** Far from every point the map says so, and "好的" closes it. */
    @Test
    public void noPointWithinTenKilometres() {
        // These properties move the default fix to a point far from all five service points. They
        // are cleared in finally so that later tests get the default fix back.
        System.setProperty("sudi.location.lat", "31.2304");
        System.setProperty("sudi.location.lng", "121.4737");
        try {
            Service_Map_Activity a = open();
            Test_Server.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "附近十公里内无维修网点".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            // The information panel stays invisible when no point is in range.
            assertEquals(View.INVISIBLE, a.findViewById(R.id.ly_information).getVisibility());
            // The positive button is the one labelled "好的", and its handler finishes the activity
            // once the looper runs.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(a.isFinishing());
        } finally {
            System.clearProperty("sudi.location.lat");
            System.clearProperty("sudi.location.lng");
        }
    }
}
