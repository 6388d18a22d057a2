/*
 * Robolectric tests drive the in-app web screen through its WebView shadow. open builds the
 * activity with an href extra. Each test then feeds the WebChromeClient the activity installed,
 * pushes fake history entries and clicks the header controls. Progress, title, the share dialog,
 * back handling with history and with fullscreen video, and the refusal of non-web links are all
 * checked against what the shadow recorded.
 */
package com.alvovik.sudi.Module.Index;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.*;
import android.widget.ProgressBar;
import com.alvovik.sudi.Module.Index.Activity.Index_Web_Activity;
import com.alvovik.sudi.Module.Index_Mine.Dialog.Share_Dialog;
import com.alvovik.sudi.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Index_Web_Activity_Test {

    public static Index_Web_Activity open(String href) {
        // setup() runs create, start and resume, so the activity has already handed the href to
        // its WebView when open returns.
        return Robolectric.buildActivity(Index_Web_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Index_Web_Activity.class).putExtra("href", href)).setup().get();
    }

    /** Loads href; progress shows above 60 and hides at 100 with the title; back walks history then closes; share sheet. */
    @Test
    public void loadsProgressTitleBackShare() {
        Index_Web_Activity web = open("http://localhost/page/news/2");
        WebView wv = web.findViewById(R.id.wv_ad);
        ShadowWebView sw = shadowOf(wv);
        assertEquals("http://localhost/page/news/2", sw.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());
        WebChromeClient chrome = sw.getWebChromeClient();
        ProgressBar bar = web.findViewById(R.id.pbar_ad);
        chrome.onProgressChanged(wv, 75);
        // Progress is fed out of order: the later 40 must leave the bar at 75, so a lower report
        // does not move it back.
        chrome.onProgressChanged(wv, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(75, bar.getProgress());
        chrome.onProgressChanged(wv, 100);
        assertEquals(View.GONE, bar.getVisibility());
        // The title comes from the WebView and is read from the window's decor view through the
        // examination fragment test's text helper.
        assertEquals(wv.getTitle(), Index_Examiation_Fragment_Test.text(web.getWindow().getDecorView(), R.id.tv_Title));
        web.findViewById(R.id.ly_Action).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Share_Dialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        sw.pushEntryToHistory("http://localhost/page/news/2");
        sw.pushEntryToHistory("http://localhost/page/news/3");
        web.findViewById(R.id.ly_Back).performClick();
        // With two history entries, the first back tap calls goBack once and the activity stays.
        // The shadow is then left with one entry, so the second tap has nothing to go back to and
        // finishes the screen.
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.ly_Back).performClick();
        assertTrue(web.isFinishing());
    }

    /** Back while a page video is fullscreen leaves fullscreen first; the page history stays. */
    @Test
    public void backLeavesFullscreenBeforeHistory() {
        Index_Web_Activity web = open("http://localhost/page/news/2");
        ShadowWebView sw = shadowOf((WebView) web.findViewById(R.id.wv_ad));
        sw.pushEntryToHistory("http://localhost/page/news/2");
        sw.pushEntryToHistory("http://localhost/page/news/3");
        // The one-element array lets the lambda passed as the custom-view callback record that the
        // activity asked to leave fullscreen.
        boolean[] hidden = {false};
        sw.getWebChromeClient().onShowCustomView(new View(web), () -> hidden[0] = true);
        // Both the down and the up event are sent, as a real back key press delivers them, before
        // the callback and the untouched history are checked.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            web.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(hidden[0]);
        assertEquals(0, sw.getGoBackInvocations());
        assertFalse(web.isFinishing());
    }

    /** A link that is not http(s) is not loaded. */
    @Test
    public void nonWebHrefIsNotLoaded() {
        // A file URL leaves the shadow with no loaded URL at all.
        assertNull(shadowOf((WebView) open("file:///sdcard/a.html").findViewById(R.id.wv_ad)).getLastLoadedUrl());
    }
}
