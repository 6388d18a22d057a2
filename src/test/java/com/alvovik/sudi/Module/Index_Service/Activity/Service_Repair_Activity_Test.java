/*
 * Robolectric tests for the repair report form for user 1001. The first test grants location up
 * front and checks the fields filled from the server and the fix. It shows Commit enabling only
 * once every field has text, then sends the report and follows the result screen's link to the
 * map. The second test withholds location until after typing. It checks that the address arriving
 * last still enables Commit.
 */
package com.alvovik.sudi.Module.Index_Service.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Test_Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.alvovik.sudi.Module.Index_Service.Activity.Service_Map_Activity_Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Service_Repair_Activity_Test {

    /** The form is prefilled, needs every field, and a sent report opens the result screen. */
    @Test
    public void prefilledReportIsSent() {
        Test_Server.start();
        SD_Application.setUserId("1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity a = Robolectric.buildActivity(Service_Repair_Activity.class).setup().get();
        // The company name comes from the server and the address from the location fix, and they
        // can arrive in either order, so the test waits for both.
        Test_Server.waitFor(() -> text(a, R.id.tv_cname).length() > 0 && text(a, R.id.edt_Address).length() > 0);
        assertEquals("13800000001", text(a, R.id.tv_phone));
        assertEquals("北京速达物流有限公司", text(a, R.id.tv_cname));
        assertEquals("北京市东城区东长安街1号", text(a, R.id.edt_Address));
        TextView commit = a.findViewById(R.id.tv_Commit);
        ((EditText) a.findViewById(R.id.edt_car_number)).setText("京A·D12345");
        // A car number alone does not enable Commit, because the description is still empty.
        assertFalse(commit.isEnabled());
        ((EditText) a.findViewById(R.id.edt_content)).setText("刹车异响");
        assertTrue(commit.isEnabled());
        commit.performClick();
        // A successful send finishes the form, so the test waits for finishing before reading the
        // started intent.
        Test_Server.waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Service_Repair_Result_Activity.class.getName(), next.getComponent().getClassName());
        // The result screen is built from the exact intent the form started.
        Activity result = Robolectric.buildActivity(Service_Repair_Result_Activity.class, next).setup().get();
        assertEquals("上报维修", text(result, R.id.tv_Title));
        result.findViewById(R.id.tv_map).performClick();
        assertEquals(Service_Map_Activity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** When the fix comes after the user has typed the car and the reason, Commit is enabled. */
    @Test
    public void fixAfterTypingEnablesCommit() {
        Test_Server.start();
        SD_Application.setUserId("1001");
        // No location permission is granted here, so the address stays empty and Commit stays
        // disabled even after both fields are typed.
        Activity a = Robolectric.buildActivity(Service_Repair_Activity.class).setup().get();
        Test_Server.waitFor(() -> text(a, R.id.tv_cname).length() > 0);
        ((EditText) a.findViewById(R.id.edt_car_number)).setText("京A·D12345");
        ((EditText) a.findViewById(R.id.edt_content)).setText("刹车异响");
        assertFalse(a.findViewById(R.id.tv_Commit).isEnabled());
        // The user now allows location; the fix fills the address.
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        // Robolectric does not answer permission prompts, so the grant is applied and then
        // delivered to the callback by hand with the original request code.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Test_Server.waitFor(() -> text(a, R.id.edt_Address).length() > 0);
        // Commit must be re-evaluated when the address is filled, not only when the user types.
        assertTrue(a.findViewById(R.id.tv_Commit).isEnabled());
    }
}
