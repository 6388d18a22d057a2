/*
 * Runs timed exams end to end. start walks from the exam tab through the guide, waits for the test
 * server to fill the guide in, and builds the exam from the guide's start intent, keeping its
 * controller in run for lifecycle tests. Each test registers a fresh user by phone number, then
 * answers, previews, pauses, submits or leaves, and answer confirms whichever alert dialog is
 * showing. Afterwards the tests check the score intent, the server's exam times for that user, and
 * that countdowns, given the threads running before the exam, reports none left. Mock exams carry
 * Model=True.
 */
package com.alvovik.sudi.Module.Index_Exam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.alvovik.sudi.Module.Index.Data.Subject_Class_Data;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Exam_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Guide_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Score_Activity;
import com.alvovik.sudi.R;
import com.alvovik.sudi.Test_Server;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static com.alvovik.sudi.Module.Index_Exam.Practice_Bank.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Exam_Exam_Activity_Test {
    /** Threads that ran before an exam started here. */
    static final Set<Thread> OLD = new HashSet<>();
    /** The exam start() opened. */
    static ActivityController<Exam_Exam_Activity> run;

    /** From the exam tab through the guide to a started exam (mock by the simulate button, real by tv_Exam). */
    static Exam_Exam_Activity start(boolean mock) {
        // The snapshot is taken before the guide opens, so any thread the exam starts is absent
        // from OLD.
        OLD.addAll(Thread.getAllStackTraces().keySet());
        Exam_Guide_Activity guide = show(Exam_Guide_Activity.class, click(home(), mock ? R.id.ly_Exam_simulate : R.id.tv_Exam));
        // The guide is ready only once the server's reply shows 20 questions and a user name.
        Test_Server.waitFor(() -> text(guide, R.id.tv_examNum).equals("20") && text(guide, R.id.tv_name).startsWith("用户"));
        assertEquals("30", text(guide, R.id.tv_examTimes));
        assertEquals(mock ? "全真模拟考试" : "正式考试", text(guide, R.id.tv_StartExam));
        Intent next = click(guide, R.id.tv_StartExam);
        // Only the mock path puts Model=True on the exam intent; the real path leaves it absent.
        assertEquals(mock ? "True" : null, next.getStringExtra("Model"));
        run = Robolectric.buildActivity(Exam_Exam_Activity.class, next).setup();
        Exam_Exam_Activity exam = run.get();
        // Waiting for 1/20 means the questions have arrived and the first page is shown.
        Test_Server.waitFor(() -> text(exam, R.id.tv_rate).equals("1/20"));
        return exam;
    }

    /** Checks the shown question and taps one of its buttons. */
    static void answer(String message, int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(message, shadowOf(d).getMessage().toString());
        // Idling after the tap lets work posted by the button run before the caller checks the
        // result.
        d.getButton(button).performClick();
        idle();
    }

    // Mock: answer, grid, pause, submit with a warning; the score screen opens, nothing is posted, the countdown ends.
    @Test
    public void mockExamIsScoredWithoutPosting() throws Exception {
        String uid = newUser("13911180001");
        Exam_Exam_Activity exam = start(true);
        // The pattern accepts 30:00 down to 29:50, so up to ten seconds may pass before this read.
        assertTrue(text(exam, R.id.tv_Time).matches("倒计时：(30:00|29:5\\d)"));
        View first = page(exam);
        first.findViewById(R.id.ly_B).performClick();
        idle();
        assertEquals(R.mipmap.global_icon_answer_selected, icon(first, R.id.imgv_answer_B));
        // Answering moves the pager on, so the rate reads 2/20.
        assertEquals("2/20", text(exam, R.id.tv_rate));
        exam.findViewById(R.id.ly_Preview_Exercises).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        GridView cells = grid.findViewById(R.id.GV_Preview);
        assertEquals(20, cells.getAdapter().getCount());
        // Cell 9 is the tenth question, shown 1-based as 10/20, and the grid dialog closes on the
        // jump.
        cells.performItemClick(null, 9, 9);
        idle();
        assertFalse(grid.isShowing());
        assertEquals("10/20", text(exam, R.id.tv_rate));
        exam.findViewById(R.id.ly_Clock).performClick();
        Dialog pause = ShadowDialog.getLatestDialog();
        // The pause dialog counts answered questions, 1 of 20, not the page being shown.
        assertEquals("1/20题", text(pause.getWindow().getDecorView(), R.id.tv_Rate));
        pause.findViewById(R.id.tv_Continue_Exam).performClick();
        assertFalse(pause.isShowing());
        exam.findViewById(R.id.ly_Commit).performClick();
        // One answered question out of 20 leaves 19 in the warning.
        answer("您还有19道题未做，是否确定交卷？", DialogInterface.BUTTON_POSITIVE);
        Intent score = shadowOf(exam).getNextStartedActivity();
        assertEquals(Exam_Score_Activity.class.getName(), score.getComponent().getClassName());
        assertEquals("True", score.getStringExtra("Model"));
        // All 20 questions go to the score screen, answered or not.
        assertEquals(20, score.getParcelableArrayListExtra("subject").size());
        assertTrue(exam.isFinishing());
        // A mock submit leaves the server's exam times at 3; the posted real exams below leave 2.
        assertEquals(3, index(uid, "exam", "times"));
        assertEquals(0, countdowns(OLD));
    }

    // Real: the exam submitted unanswered is posted with 0 and the server counts the attempt.
    @Test
    public void realExamIsPosted() throws Exception {
        String uid = newUser("13911180002");
        Exam_Exam_Activity exam = start(false);
        exam.findViewById(R.id.ly_Commit).performClick();
        answer("您还有20道题未做，是否确定交卷？", DialogInterface.BUTTON_POSITIVE);
        Test_Server.waitFor(() -> exam.isFinishing());
        Intent score = shadowOf(exam).getNextStartedActivity();
        assertNull(score.getStringExtra("Model"));
        // Twenty unanswered questions post a score of 0.
        assertEquals(0, score.getIntExtra("Score", -1));
        assertEquals(2, index(uid, "exam", "times"));
        assertEquals(0, countdowns(OLD));
    }

    // Real: a submit that fails (no network) leaves the exam open to submit again, which posts it.
    @Test
    public void failedSubmitCanBeRepeated() throws Exception {
        String uid = newUser("13911180007");
        Exam_Exam_Activity exam = start(false);
        View commit = exam.findViewById(R.id.ly_Commit);
        // The first confirm runs with no network, so the post fails.
        offline(() -> {
            commit.performClick();
            answer("您还有20道题未做，是否确定交卷？", DialogInterface.BUTTON_POSITIVE);
        });
        assertFalse(exam.isFinishing());
        // After the failure the screen stays open with the commit button enabled again, so the
        // second submit posts and counts the attempt.
        assertTrue(commit.isEnabled());
        commit.performClick();
        answer("您还有20道题未做，是否确定交卷？", DialogInterface.BUTTON_POSITIVE);
        Test_Server.waitFor(() -> exam.isFinishing());
        assertEquals(2, index(uid, "exam", "times"));
    }

    // Leaving an answered exam asks first ("continue" keeps it); giving up closes it and its countdown stops.
    @Test
    public void givingUpAsksThenStopsCountdown() throws Exception {
        newUser("13911180003");
        Exam_Exam_Activity exam = start(true);
        page(exam).findViewById(R.id.ly_A).performClick();
        exam.onBackPressed();
        // Here the positive button keeps the exam going, while the negative button gives it up.
        answer("您已回答了1题，确定放弃本次考试？", DialogInterface.BUTTON_POSITIVE);
        assertFalse(exam.isFinishing());
        exam.onBackPressed();
        answer("您已回答了1题，确定放弃本次考试？", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(exam.isFinishing());
        assertEquals(0, countdowns(OLD));
        // Giving up opens no score screen.
        assertNull(shadowOf(exam).getNextStartedActivity());
    }

    // The system destroying an exam it doesn't finish (e.g. to free memory) stops its countdown too.
    @Test
    public void destroyedExamStopsCountdown() throws Exception {
        newUser("13911180005");
        start(true);
        // Driving the controller through pause, stop and destroy without calling finish mirrors
        // the system removing the screen.
        run.pause().stop().destroy();
        assertEquals(0, countdowns(OLD));
    }

    // An exam whose /info failed (no network) is handed in with score 0.
    @Test
    public void examWithoutInfoScoresZero() throws Exception {
        newUser("13911180006");
        // Model=True with an empty Train list gives an exam with nothing to pick from. It is
        // opened offline so /info fails.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Exam_Exam_Activity.class).putExtra("Model", "True")
                .putParcelableArrayListExtra("Train", new ArrayList<Subject_Class_Data>());
        Exam_Exam_Activity[] exam = new Exam_Exam_Activity[1];
        offline(() -> exam[0] = show(Exam_Exam_Activity.class, i));
        // Commit asks for no confirm here and goes straight to the score screen with 0.
        exam[0].findViewById(R.id.ly_Commit).performClick();
        assertEquals(0, shadowOf(exam[0]).getNextStartedActivity().getIntExtra("Score", -1));
    }

    // Rules: 5 questions of each classify in the guide's order, no repeats; score = totalScore*right/examNum (7 right: 35).
    @Test
    public void examPicksPerClassifyAndScores() throws Exception {
        newUser("13911180004");
        // The server's classify list for this request fixes the order the picked questions must
        // follow.
        JSONArray classifys = call("/info", "userId=1&version=3").getJSONArray("classifys");
        Exam_Exam_Activity exam = start(true);
        for (int i = 0; i < 20; i++) {
            View p = page(exam);
            Subject_Data q = question(p);
            // The first seven taps pick the right answer's row. Later taps add one and wrap by the
            // option count, so with 4 options and the right one at index 3 the pick is index 0,
            // always a wrong option.
            p.findViewById(ROWS[(right(q) + (i < 7 ? 0 : 1)) % q.getSubject_answer_datas().size()]).performClick();
        }
        answer("您已答完所有题目，是否交卷？", DialogInterface.BUTTON_POSITIVE);
        Intent score = shadowOf(exam).getNextStartedActivity();
        assertEquals(35, score.getIntExtra("Score", -1));
        // Count is 13: the 20 questions less the 7 answered right.
        assertEquals(13, score.getIntExtra("Count", -1));
        ArrayList<Subject_Data> picked = score.getParcelableArrayListExtra("subject");
        HashSet<String> ids = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            // i / 5 maps questions 0 to 4 to the first classify, 5 to 9 to the second, and so on
            // up to the fourth.
            assertEquals(classifys.getJSONObject(i / 5).getString("classify"), picked.get(i).getClassify());
            ids.add(picked.get(i).getId());
        }
        // Twenty distinct ids mean no question appears twice.
        assertEquals(20, ids.size());
    }
}
