/*
 * Sends a push payload with pushType "service" through AliYun_Judge for user 1003 and builds the
 * activity from the intent that call starts. It then waits for the server reply to switch the
 * screen to its no-card layout.
 */
package com.alvovik.sudi.Module.Index_Service.Activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.Module.Index.Receiver.AliYun_Judge;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Test_Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Index_Service_Activity_Test {

    /** A "service" push opens the card screen; 1003 has no card and sees the no-card view. */
    @Test
    public void userWithoutCardSeesNoCardView() {
        // The server must run before the activity sends its request, and the user id selects which
        // record it returns.
        Test_Server.start();
        SD_Application.setUserId("1003");
        // Judge starts its activity from the application context, so the intent is read from the
        // application's shadow rather than from an activity.
        AliYun_Judge.Judge(RuntimeEnvironment.getApplication(), "{\"pushType\":\"service\"}");
        Activity a = Robolectric.buildActivity(Index_Service_Activity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The reply comes back asynchronously, so visibility is polled while the main looper is
        // pumped.
        Test_Server.waitFor(() -> a.findViewById(R.id.ly_card_nohas).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ly_card_has).getVisibility());
        assertEquals("姓名：王芳", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        // The name is filled in, but the ID-card field stays empty for this user.
        assertEquals("", ((TextView) a.findViewById(R.id.tv_idCard)).getText().toString());
    }
}
