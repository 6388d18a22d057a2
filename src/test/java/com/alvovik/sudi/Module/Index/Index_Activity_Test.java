/*
 * Exercises Index_Activity's four tabs, its exit on back and its teardown while requests are
 * pending, and provides helpers that other tab tests call. open starts the test server, sets the
 * user id on SD_Application and builds a fully set-up activity. shown runs the main looper so
 * pending fragment transactions commit, then returns the one fragment that is not hidden, failing
 * if two are visible.
 */
package com.alvovik.sudi.Module.Index;

import android.app.*;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;
import com.alvovik.sudi.*;
import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.Module.Index.Activity.Index_Activity;
import com.alvovik.sudi.Module.Index.Fragment.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import java.net.ServerSocket;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Index_Activity_Test {

    public static Fragment shown(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }

    public static Index_Activity open(String user) {
        Test_Server.start();
        SD_Application.setUserId(user);
        return Robolectric.buildActivity(Index_Activity.class).setup().get();
    }

    /** Exam tab first; each tab shows its own kept fragment and turns its label green; back twice exits. */
    @Test
    public void tabsSwitchAndBackTwiceExits() {
        Index_Activity index = open("1001");
        Fragment exam = shown(index);
        assertTrue(exam instanceof Index_Examiation_Fragment);
        // The three arrays are parallel: clicking tab i must show frags[i] and colour labels[i].
        // Exam comes last, so the loop ends back on the first tab.
        int[] tabs = {R.id.ly_information, R.id.ly_service, R.id.ly_mine, R.id.ly_examination};
        int[] labels = {R.id.tv_information, R.id.tv_service, R.id.tv_mine, R.id.tv_examination};
        Class<?>[] frags = {Index_Information_Fragment.class, Index_Service_Fragment.class, Index_Mine_Fragment.class, Index_Examiation_Fragment.class};
        for (int i = 0; i < tabs.length; i++) {
            index.findViewById(tabs[i]).performClick();
            assertEquals(frags[i], shown(index).getClass());
            // 0xFF00D681 is the selected label colour and 0xFFAAB3AE the unselected one; (i + 1) %
            // 4 picks a label that was not just clicked, wrapping from the last tab to the first.
            assertEquals(0xFF00D681, ((TextView) index.findViewById(labels[i])).getCurrentTextColor());
            assertEquals(0xFFAAB3AE, ((TextView) index.findViewById(labels[(i + 1) % 4])).getCurrentTextColor());
        }
        // After a full cycle the same exam instance is shown and only four fragments exist, so
        // switching never adds a fragment.
        assertEquals(exam, shown(index));
        assertEquals(4, index.getFragmentManager().getFragments().size());
        index.onBackPressed();
        // The first back press only shows the exit toast, and the process must still be alive.
        Test_Server.waitFor(() -> "再次点击返回退出应用".equals(Login_Activity_Test.toast()));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The second press kills the process, which ShadowProcess records.
        index.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The tabs' replies that come after the main screen has closed are dropped; nothing crashes. */
    @Test
    public void repliesAfterClosingAreDropped() throws Exception {
        Test_Server.start();
        SD_Application.setUserId("1001");
        // Saved so that finally can put the server URL back for later tests.
        String base = System.getProperty("sudi.base_url");
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler jvm = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on OkHttp threads are collected as failures; others are only printed, so
        // unrelated threads cannot fail the test.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (t.getName().startsWith("OkHttp")) crashes.add(e); else e.printStackTrace();
        });
        // A server that takes the four tabs' requests and answers none: closing it fails them.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Pointing sudi.base_url at the silent socket leaves every tab request waiting until
            // the socket closes.
            System.setProperty("sudi.base_url", "http://localhost:" + silent.getLocalPort());
            ActivityController<Index_Activity> c = Robolectric.buildActivity(Index_Activity.class).setup();
            for (int tab : new int[]{R.id.ly_information, R.id.ly_service, R.id.ly_mine}) {
                c.get().findViewById(tab).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The activity is destroyed while the requests are still pending; the socket closes
            // only when the try block ends, so the failures arrive after the activity is gone.
            c.pause().stop().destroy();
        } finally {
            System.setProperty("sudi.base_url", base);
        }
        // Polls for up to 2 s for a late crash, stopping early once one is caught.
        for (long end = System.currentTimeMillis() + 2000; crashes.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The old handler is restored before the assertion, so a failing test does not leave this
        // one installed.
        Thread.setDefaultUncaughtExceptionHandler(jvm);
        assertEquals(Collections.emptyList(), crashes);
    }
}
