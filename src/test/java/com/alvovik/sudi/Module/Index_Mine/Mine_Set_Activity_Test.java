/*
 * Robolectric test of the settings screen reached from the mine tab of the index activity for user
 * 1001. It writes a file into the cache directory, checks the version and cache-size labels, and
 * clears the cache. It then runs the log-out dialog twice, cancelled first and confirmed second.
 * Confirming must clear the stored user id, start Login and finish both the settings and index
 * activities.
 */
package com.alvovik.sudi.Module.Index_Mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import com.alvovik.sudi.*;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.Module.Index.*;
import com.alvovik.sudi.Module.Index.Activity.*;
import com.alvovik.sudi.Module.Index_Mine.Activity.Mine_Set_Activity;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Mine_Set_Activity_Test {

    /**
     * The cast fails if the id does not belong to a TextView.
     */
    static String text(Mine_Set_Activity set, int id) {
        return ((android.widget.TextView) set.findViewById(id)).getText().toString();
    }

    /** Version, cache size, clearing it; log out (cancel first) returns to Login with no user. */
    @Test
    public void versionCacheClearAndLogOut() throws Exception {
        Index_Activity index = Index_Activity_Test.open("1001");
        Index_Mine_Fragment_Test.mine(index).findViewById(R.id.imgv_Set).performClick();
        File junk = new File(index.getCacheDir(), "pages/p1");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 1536 bytes is 1.5 × 1024, so the label must read "1.5KB". The file is written before
            // the settings activity is built, so the size is read at creation.
            out.write(new byte[1536]);
        }
        Mine_Set_Activity set = Robolectric.buildActivity(Mine_Set_Activity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        assertEquals("V1.0", text(set, R.id.tv_version));
        assertEquals("1.5KB", text(set, R.id.tv_chace));
        set.findViewById(R.id.ly_clean_chace).performClick();
        assertEquals("0B", text(set, R.id.tv_chace));
        assertFalse(junk.exists());
        // The toast can arrive after the click returns, so the main looper is pumped until it
        // shows.
        Test_Server.waitFor(() -> "清理完成".equals(Login_Activity_Test.toast()));
        // Cancel has to come first, because confirming finishes the screen and clears the user,
        // which would leave nothing to cancel.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            set.findViewById(R.id.ly_exit).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定退出当前账号？", shadowOf(ask).getMessage().toString());
            ask.getButton(button).performClick();
            // Dialog button handlers are posted to the main looper, and idling runs them before
            // the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == DialogInterface.BUTTON_NEGATIVE, !set.isFinishing());
            // After cancel the id stays "1001". After confirm it becomes "-1".
            assertEquals(button == DialogInterface.BUTTON_NEGATIVE ? "1001" : "-1", SD_Application.getUserId_2());
        }
        // Only the confirmed pass starts an activity, so the next started intent from the settings
        // screen is the one for Login.
        assertEquals(Login_Activity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertTrue(set.isFinishing());
        assertTrue(index.isFinishing());
    }
}
