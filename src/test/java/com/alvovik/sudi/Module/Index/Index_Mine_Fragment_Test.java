/*
 * Checks the mine tab: the user's name from the info reply, the settings and share entries, and
 * the customer-service call through Android's runtime-permission request. mine clicks the tab and
 * returns the shown fragment's view through Index_Activity_Test.shown. The call flow runs twice,
 * first denied and then granted. At the end every remaining started intent is drained to count the
 * ACTION_CALL ones.
 */
package com.alvovik.sudi.Module.Index;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import com.alvovik.sudi.*;
import com.alvovik.sudi.Module.Index.Activity.Index_Activity;
import com.alvovik.sudi.Module.Index_Mine.Activity.Mine_Set_Activity;
import com.alvovik.sudi.Module.Index_Mine.Dialog.Share_Dialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Index_Mine_Fragment_Test {

    public static View mine(Index_Activity index) {
        index.findViewById(R.id.ly_mine).performClick();
        return Index_Activity_Test.shown(index).getView();
    }

    /** Name from /user/info, settings, share; the service call asks CALL_PHONE from the tab and calls once granted. */
    @Test
    public void nameSettingsShareAndServiceCall() {
        Index_Activity index = Index_Activity_Test.open("1001");
        final View tab = mine(index);
        Test_Server.waitFor(() -> "张建国".equals(Index_Examiation_Fragment_Test.text(tab, R.id.tv_name)));
        tab.findViewById(R.id.imgv_Set).performClick();
        assertEquals(Mine_Set_Activity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.ly_Share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Share_Dialog);
        ShadowDialog.getLatestDialog().dismiss();
        String[] call = {Manifest.permission.CALL_PHONE};
        // The extra in which the platform's permission request intent carries the permission
        // names; the result intent below uses it too, along with the grant results.
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            tab.findViewById(R.id.ly_Service).performClick();
            // Each service tap first asks for confirmation, and only the positive button goes on
            // to request the permission.
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否拨打客服电话", shadowOf(ask).getMessage().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the permission request start before the test reads it.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult request = shadowOf(index).getNextStartedActivityForResult();
            assertArrayEquals(call, request.intent.getStringArrayExtra(names));
            // Feeds the result back as the system permission screen would, with one result code
            // for CALL_PHONE.
            shadowOf(index).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(names, call).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
            if (result == PackageManager.PERMISSION_DENIED) {
                // A denial shows the failure toast instead of dialling.
                Test_Server.waitFor(() -> "获取通话权限失败".equals(Login_Activity_Test.toast()));
            }
        }
        int calls = 0;
        // Drains the remaining started intents and counts only ACTION_CALL ones, so other starts
        // do not matter; a single call means the granted round dialled and the denied one did not.
        for (Intent i; (i = shadowOf(index).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(i.getAction())) {
                // The call must dial the service number as a tel: URI.
                assertEquals("tel:0000-00000000", i.getDataString());
                calls++;
            }
        }
        assertEquals(1, calls);
    }
}
