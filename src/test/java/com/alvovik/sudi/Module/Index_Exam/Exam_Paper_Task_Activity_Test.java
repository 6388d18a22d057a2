/*
 * Robolectric tests of the paper task list and its review screen against Test_Server. A new user's
 * list loads, a pull up adds a page without a loading bar, and a tapped task hands its classify
 * rules to the review and is counted as read on the server. The review walks its questions with
 * the right answers marked. Other cases cover failed pulls and a task whose classify matches no
 * stored question.
 */
package com.alvovik.sudi.Module.Index_Exam;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvovik.sudi.Module.Index.Data.Subject_Class_Data;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Paper_Task_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Paper_Task_Info_Activity;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Test_Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.alvovik.sudi.Module.Index_Exam.Practice_Bank.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Exam_Paper_Task_Activity_Test {
    /**
     * Plain option icons for A to D, in the same order as ICONS; option k shows LETTERS[k] unless
     * it is the right one.
     */
    private static final int[] LETTERS = {R.mipmap.global_icon_answer_a, R.mipmap.global_icon_answer_b,
            R.mipmap.global_icon_answer_c, R.mipmap.global_icon_answer_d};

    // Paper tasks, page 2 by pulling up (no loading bar), a task marked read on the server and its review.
    @Test
    public void pagedPaperTasksOpenTheirReview() throws Exception {
        String uid = newUser("13911210001");
        Exam_Paper_Task_Activity tasks = show(Exam_Paper_Task_Activity.class, click(home(), R.id.fy_Paper_Task));
        // lv_Record is the pull-to-refresh wrapper; its first child is the ListView that holds the
        // rows.
        ViewGroup ptr = tasks.findViewById(R.id.lv_Record);
        ListView lv = (ListView) ptr.getChildAt(0);
        // Rows arrive from the server off the main thread, so the count is polled.
        Test_Server.waitFor(() -> lv.getAdapter().getCount() == 6);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("六月安全法规测验", text(row, R.id.tv_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_point).getVisibility());
        // Idling first lets any pending dialog be counted, so an equal count after the pull shows
        // page two came without a loading bar.
        idle();
        int bars = ShadowDialog.getShownDialogs().size();
        pull(ptr, true);
        Test_Server.waitFor(() -> lv.getAdapter().getCount() == 7);
        assertEquals(bars, ShadowDialog.getShownDialogs().size());
        assertEquals("法规与应急综合测验", text(lv.getAdapter().getView(6, null, lv), R.id.tv_title));
        // Position 6 is the row the pull added; the last two arguments are position and id.
        lv.performItemClick(null, 6, 5);
        Intent next = shadowOf(tasks).getNextStartedActivity();
        ArrayList<Subject_Class_Data> rules = next.getParcelableArrayListExtra("Train");
        assertEquals(2, rules.size());
        // Opening the task makes the server's paperNum for this user reach 5.
        Test_Server.waitFor(() -> index(uid, "train", "paperNum") == 5);
        Exam_Paper_Task_Info_Activity info = show(Exam_Paper_Task_Info_Activity.class, next);
        // Two rules of three questions each give six pages, so the rate starts at 1/6.
        assertEquals("1/6", text(info, R.id.tv_rate));
        ViewPager vp = info.findViewById(R.id.vp1);
        for (int i = 0; i < 6; i++) {
            vp.setCurrentItem(i);
            View p = page(info);
            Subject_Data q = question(p);
            // i / 3 maps pages 0 to 2 to the first rule and pages 3 to 5 to the second.
            assertEquals(rules.get(i / 3).getClassify(), q.getClassify());
            for (int k = 0; k < q.getSubject_answer_datas().size(); k++) {
                assertEquals(k == right(q) ? R.mipmap.global_icon_answer_right : LETTERS[k], icon(p, ICONS[k]));
            }
        }
        // Once all six pages have been shown, the rate reads 6/6.
        assertEquals("6/6", text(info, R.id.tv_rate));
    }

    // Pulls that fail (no network) keep the rows shown and the page reached.
    @Test
    public void pullsThatFailKeepRowsAndPage() throws Exception {
        newUser("13911210002");
        failedPullsKeepRowsAndPage(show(Exam_Paper_Task_Activity.class, click(home(), R.id.fy_Paper_Task)), "法规与应急综合测验");
    }

    // A task whose classify no stored question has opens empty; collecting there does nothing.
    @Test
    public void taskWithNoStoredQuestionCollectsNothing() throws Exception {
        load();
        ArrayList<Subject_Class_Data> rules = new ArrayList<>();
        // Classify 新规 with id 9 matches no stored question, so the review opens with no pages.
        rules.add(new Subject_Class_Data(new JSONObject("{\"classify\":\"新规\",\"classifyId\":\"9\",\"num\":\"3\"}")));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Exam_Paper_Task_Info_Activity.class).putParcelableArrayListExtra("Train", rules).putExtra("Model", "True");
        Exam_Paper_Task_Info_Activity info = show(Exam_Paper_Task_Info_Activity.class, i);
        // Page 1 of 0 questions.
        assertEquals("1/0", text(info, R.id.tv_rate));
        info.findViewById(R.id.ly_save).performClick();
        // With no question shown, the collect button keeps its 收藏 label.
        assertEquals("收藏", text(info, R.id.tv_save));
    }

}
