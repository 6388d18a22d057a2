/*
 * Robolectric tests of the video task list. A new user's visit is recorded on the server and six
 * rows load. Tapping a row opens the web page screen with that task's address, and the server's
 * videoNum reaches 5. Failed pulls keep the rows and the page.
 */
package com.alvovik.sudi.Module.Index_Exam;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvovik.sudi.Module.Index.Activity.Index_Web_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Video_Task_Activity;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Test_Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alvovik.sudi.Module.Index_Exam.Practice_Bank.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Exam_Video_Task_Activity_Test {

    // The visit is recorded, the video tasks listed; a tapped one is marked read and opens its page.
    @Test
    public void videoTaskOpensItsPage() throws Exception {
        String uid = newUser("13911220001");
        Exam_Video_Task_Activity videos = show(Exam_Video_Task_Activity.class, click(home(), R.id.fy_Video_Task));
        // The first child of the pull-to-refresh wrapper is the ListView.
        ListView lv = (ListView) ((ViewGroup) videos.findViewById(R.id.lv_Record)).getChildAt(0);
        Test_Server.waitFor(() -> lv.getAdapter().getCount() == 6);
        assertEquals("视频任务列表", text(videos, R.id.tv_Title));
        assertEquals("轮胎检查与爆胎应对", text(lv.getAdapter().getView(2, null, lv), R.id.tv_title));
        // By now the server holds a count of two click records for this user.
        assertEquals(2, call("/click/saveRecord/" + uid, null).getInt("count"));
        lv.performItemClick(null, 2, 1);
        Intent web = shadowOf(videos).getNextStartedActivity();
        assertEquals(Index_Web_Activity.class.getName(), web.getComponent().getClassName());
        // The link is built on the same base URL the app uses, ending in task 8.
        assertEquals(System.getProperty("sudi.base_url") + "/page/task/8", web.getStringExtra("href"));
        Test_Server.waitFor(() -> index(uid, "train", "videoNum") == 5);
    }

    // Pulls that fail (no network) keep the rows shown and the page reached.
    @Test
    public void pullsThatFailKeepRowsAndPage() throws Exception {
        newUser("13911220002");
        failedPullsKeepRowsAndPage(show(Exam_Video_Task_Activity.class, click(home(), R.id.fy_Video_Task)), "货物装载与捆扎");
    }
}
