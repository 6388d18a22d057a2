/*
 * Sends the push broadcasts the app's receiver handles, then checks the in-app popup it shows and
 * the screen that a tap or a tray open starts. deliver posts the broadcast with title, summary and
 * the extraMap JSON, runs the main looper so the receiver finishes, and returns the newest
 * PopupWindow. icon reads which drawable resource the popup's icon came from, and next pops the
 * next activity the application started. AliYun_Judge is also called directly, with a JSON string
 * or a map, to check its routing by pushType.
 */
package com.alvovik.sudi.Module.Index;

import android.content.*;
import android.os.Looper;
import android.widget.*;
import com.alvovik.sudi.Module.Index.Activity.Index_Web_Activity;
import com.alvovik.sudi.Module.Index.Receiver.AliYun_Judge;
import com.alvovik.sudi.Module.Index_Exam.Activity.*;
import com.alvovik.sudi.Module.Index_Service.Activity.Index_Service_Activity;
import com.alvovik.sudi.R;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AliYun_Receiver_Test {

    static PopupWindow deliver(String action, String extraMap) {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra("title", "新任务").putExtra("summary", "六月安全法规测验").putExtra("extraMap", extraMap));
        // Idling the main looper delivers the broadcast; without it no popup would exist yet when
        // the next line looks for one.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static int icon(PopupWindow p) {
        // getCreatedFromResId gives the resource id the drawable was built from, so tests compare
        // it with R.mipmap ids.
        return shadowOf(((ImageView) p.getContentView().findViewById(R.id.Cimgv_Icon)).getDrawable()).getCreatedFromResId();
    }

    static Intent next() {
        // Each call removes the intent it returns, so repeated calls walk the start queue, and
        // null means nothing further was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A "train" push shows the popup with the paper-task icon; tapping it opens the paper tasks. */
    @Test
    public void trainPushShowsPaperIconAndOpensPaperTasks() {
        PopupWindow popup = deliver("com.alibaba.sdk.android.push.RECEIVE", "{\"pushType\":\"train\"}");
        assertTrue(popup.isShowing());
        assertEquals("新任务", Index_Examiation_Fragment_Test.text(popup.getContentView(), R.id.tv_Title));
        assertEquals("六月安全法规测验", Index_Examiation_Fragment_Test.text(popup.getContentView(), R.id.tv_Summary));
        assertEquals(R.mipmap.global_icon_testpaper_list, icon(popup));
        // Tapping the action area must both dismiss the popup and start the task screen.
        popup.getContentView().findViewById(R.id.ly_Action).performClick();
        assertFalse(popup.isShowing());
        Intent next = next();
        assertEquals(Exam_Paper_Task_Activity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK is checked because a start from a non-activity context needs it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** A "webview" popup closes itself after 5 s; opening that push from the tray shows its page. */
    @Test
    public void webviewPushClosesAfterFiveSecondsAndOpensPage() {
        String extras = "{\"pushType\":\"webview\",\"url\":\"http://localhost/page/news/3\"}";
        PopupWindow popup = deliver("com.alibaba.sdk.android.push.RECEIVE", extras);
        assertEquals(R.mipmap.global_icon_card, icon(popup));
        // Advancing 4.9 s and then 0.1 s more pins the close to the 5 s mark: the popup is still
        // shown just before it and gone at it.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertTrue(popup.isShowing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(popup.isShowing());
        // The tray-open action with the same extras routes on pushType and passes url on as the
        // href extra.
        deliver("com.alibaba.push2.action.NOTIFICATION_OPENED", extras);
        Intent next = next();
        assertEquals(Index_Web_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost/page/news/3", next.getStringExtra("href"));
    }

    /** AliYun_Judge: video and service open their screens; the old "trans", a webview without url, no type or bad extras open nothing. */
    @Test
    public void judgeRoutesByPushType() {
        AliYun_Judge.Judge(RuntimeEnvironment.getApplication(), "{\"pushType\":\"video\"}");
        assertEquals(Exam_Video_Task_Activity.class.getName(), next().getComponent().getClassName());
        // Judge also takes the extras as a Map, not only as a JSON string.
        AliYun_Judge.Judge(RuntimeEnvironment.getApplication(), Collections.singletonMap("pushType", "service"));
        assertEquals(Index_Service_Activity.class.getName(), next().getComponent().getClassName());
        // Each of these cases must start nothing; the extras string serves as the assertion
        // message, so a failure names the case.
        for (String extras : new String[]{"{\"pushType\":\"trans\"}", "{\"pushType\":\"webview\"}", "{}", "not json"}) {
            AliYun_Judge.Judge(RuntimeEnvironment.getApplication(), extras);
            assertNull(extras, next());
        }
    }
}
