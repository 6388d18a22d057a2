/*
 * Starts the app the way the launcher does and follows the splash screen to whatever it opens
 * next. launch asserts that the launcher intent resolves to the welcome activity. It then grants
 * the permission request, which asks for storage first, through both the shadow application and
 * the activity's result callback, and idles the main looper past the splash delay. One test has no
 * stored user and expects exactly one login screen. The other stores a user, lets the test server
 * supply the question bank and expects the index screen.
 */
package com.alvovik.sudi.Module.Index;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.Module.Index.Activity.Index_Activity;
import com.alvovik.sudi.Module.Index.Activity.Login_Activity;
import com.alvovik.sudi.Module.Index.Activity.Welcome_Activity;
import com.alvovik.sudi.Module.Index.DataManager.SubjectDataManager;
import com.alvovik.sudi.Test_Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: run this test to start the app (README). */
@RunWith(RobolectricTestRunner.class)
public class Welcome_Activity_Test {

    /** Launches the LAUNCHER activity, answers the permission dialog and waits out the splash. */
    static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Welcome_Activity.class.getName(), launcher.getComponent().getClassName());
        // setup() leaves the activity resumed, and by then it has already requested its
        // permissions.
        ActivityController<Welcome_Activity> controller = Robolectric.buildActivity(Welcome_Activity.class, launcher).setup();
        Activity welcome = controller.get();
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // The user grants all four; the dialog closes and the splash resumes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Pause and resume bracket the result the way the system dialog covering the screen would;
        // 3 is passed as the request code.
        controller.pause();
        welcome.onRequestPermissionsResult(3, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        controller.resume();
        // Two seconds of looper time let the posted splash delay run before the caller checks what
        // started.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        return welcome;
    }

    @Test
    public void withoutUserOpensLoginOnce() {
        Activity welcome = launch();
        // Three more seconds run any later delayed start that could open a second login screen.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        int logins = 0;
        // Every recorded start is drained, not just the last one, so a duplicate login would be
        // counted.
        for (Intent i; (i = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(Login_Activity.class.getName())) logins++;
        }
        assertEquals(1, logins);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withUserDownloadsBankThenOpensIndex() {
        Test_Server.start();
        // A stored user id sends the splash down the download path instead of to login.
        SD_Application.setUserId("1001");
        final Activity welcome = launch();
        Test_Server.waitFor(() -> welcome.isFinishing());
        // peek leaves the recorded start in place. The bank of 32 questions and a max id of 3 must
        // already be stored once the screen finishes.
        assertEquals(Index_Activity.class.getName(), shadowOf(welcome).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(32, SubjectDataManager.GetSubject_Data(welcome).size());
        assertEquals("3", SD_Application.getMaxId());
    }
}
