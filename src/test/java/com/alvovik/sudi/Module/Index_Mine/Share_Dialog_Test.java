/*
 * Opens the web activity on a local news URL and, for each of the three share-sheet buttons, opens
 * the sheet, clicks the button and checks that the sheet closes. At the end, no activity has been
 * started through the application.
 */
package com.alvovik.sudi.Module.Index_Mine;

import android.app.Dialog;
import com.alvovik.sudi.Module.Index.Activity.Index_Web_Activity;
import com.alvovik.sudi.Module.Index.Index_Web_Activity_Test;
import com.alvovik.sudi.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Share_Dialog_Test {

    /** Each button of the share sheet closes it; without WeChat installed nothing else happens. */
    @Test
    public void buttonsCloseSheetWithoutWeChat() {
        Index_Web_Activity web = Index_Web_Activity_Test.open("http://localhost/page/news/1");
        // The sheet is reopened through ly_Action on each pass because the previous click
        // dismissed it.
        for (int button : new int[]{R.id.ly_wechat, R.id.ly_friend, R.id.tv_Cancel}) {
            web.findViewById(R.id.ly_Action).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            sheet.findViewById(button).performClick();
            assertFalse(sheet.isShowing());
        }
        // With no WeChat package present, neither share button may launch anything.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
