/*
 * Checks the exam tab, the first one the main screen shows, against the stored practice data and
 * the exam-index reply for three users in different exam states. It also provides helpers that
 * other tests share. get fetches a server path and parses the body as JSON. pull feeds a downward
 * drag to a view to start its pull-to-refresh, and text reads a TextView's text by id.
 */
package com.alvovik.sudi.Module.Index;

import android.content.Intent;
import android.os.SystemClock;
import android.view.*;
import android.widget.TextView;
import com.alvovik.sudi.*;
import com.alvovik.sudi.Module.Index.Activity.Index_Activity;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.*;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Pay_Activity;
import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Count_Data;
import java.io.InputStream;
import java.net.URL;
import java.util.*;
import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Index_Examiation_Fragment_Test {

    public static JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(Test_Server.start() + path).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    public static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate: press at 5, drag through 100 to 300, release
        // at 300, all at x 20 with the shared down time t.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 20, e[1], 0));
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Answered/total, average mock score, passed state with score, task badges; a pull recounts. */
    @Test
    public void showsCountsAverageStateAndBadges() throws Exception {
        JSONArray bank = get("/subject/list").getJSONArray("data");
        ArrayList<Subject_Data> list = new ArrayList<>();
        // The first three questions get answer id 1 and the rest -1, so the tab should count 3
        // answered.
        for (int i = 0; i < bank.length(); i++) list.add(new Subject_Data(bank.getJSONObject(i), i < 3 ? "1" : "-1", false));
        SubjectDataManager.UpdataDta(RuntimeEnvironment.getApplication(), list);
        Exam_Model_DataManager.UpdataDta(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                new Exam_Count_Data("80", "", ""), new Exam_Count_Data("95", "", ""))));
        final Index_Activity index = Index_Activity_Test.open("1001");
        final View tab = Index_Activity_Test.shown(index).getView();
        // The passed block becomes visible only after the exam-index reply is applied.
        Test_Server.waitFor(() -> tab.findViewById(R.id.ly_exam_pass).getVisibility() == View.VISIBLE);
        assertEquals("95", text(tab, R.id.tv_Score));
        assertEquals("3", text(tab, R.id.tv_Already_Subject));
        // 32 is the size of the bank saved above from /subject/list.
        assertEquals("/32", text(tab, R.id.tv_All_Subject));
        assertEquals("87", text(tab, R.id.tv_Score_Ave));
        JSONObject train = get("/exam/index/1001").getJSONObject("train");
        // A badge count of "0" must hide the badge and leave its text empty; any other count is
        // shown as it stands.
        for (int id : new int[]{R.id.tv_paperNum, R.id.tv_videoNum}) {
            String n = train.getString(id == R.id.tv_paperNum ? "paperNum" : "videoNum");
            assertEquals(n.equals("0") ? View.GONE : View.VISIBLE, tab.findViewById(id).getVisibility());
            assertEquals(n.equals("0") ? "" : n, text(tab, id));
        }
        // An eighth question is marked answered and saved; after the pull the count goes from 3 to
        // 4, so the tab re-reads the store when refreshed.
        list.get(7).setAlreadyAnswerId("2");
        SubjectDataManager.UpdataDta(index, list);
        pull(tab.findViewById(R.id.pullsv_index));
        assertEquals("4", text(tab, R.id.tv_Already_Subject));
    }

    /** Not taken shows the attempts left; failed shows the resit, whose button passes the fee on. */
    @Test
    public void notTakenAndFailedStates() throws Exception {
        final View notTaken = Index_Activity_Test.shown(Index_Activity_Test.open("1003")).getView();
        Test_Server.waitFor(() -> notTaken.findViewById(R.id.ly_exam_no_start).getVisibility() == View.VISIBLE);
        // The attempts text must contain the reply's times value with a space on each side.
        assertTrue(text(notTaken, R.id.tv_exam_chance).contains(" " + get("/exam/index/1003").getJSONObject("exam").getString("times") + " "));
        assertEquals(View.GONE, notTaken.findViewById(R.id.ly_exam_pass).getVisibility());
        Index_Activity index = Index_Activity_Test.open("1002");
        final View failed = Index_Activity_Test.shown(index).getView();
        // User 1002's reply puts the tab in the failed state, which hides the not-taken block.
        Test_Server.waitFor(() -> failed.findViewById(R.id.ly_exam_no_pass).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.ly_exam_no_start).getVisibility());
        failed.findViewById(R.id.tv_Exam_NoPass_Commit).performClick();
        Intent pay = shadowOf(index).getNextStartedActivity();
        assertEquals(Exam_Pay_Activity.class.getName(), pay.getComponent().getClassName());
        // The fee reaches Exam_Pay_Activity as the resit string extra, with two decimals.
        assertEquals("30.00", pay.getStringExtra("resit"));
    }
}
