/*
 * Exercises the practice screen in three modes: sequential practice from the home tab, practice
 * limited to one classify, and wrong-answer practice flagged by Error. Tests load the 32-question
 * bank, seed stored answers through Practice_Bank, open the screen and tap answer rows on the page
 * for a given question. They then compare the marks, the right and wrong counters, the pager
 * position and what remains in the stored bank. The preview and count dialogs, collecting, memory
 * mode and clearing records are all reached through the same screen.
 */
package com.alvovik.sudi.Module.Index_Exam;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Exercises_Activity;
import com.alvovik.sudi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.alvovik.sudi.Module.Index_Exam.Practice_Bank.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class Exam_Exercises_Activity_Test {
    private static final Class<Exam_Exercises_Activity> EX = Exam_Exercises_Activity.class;

    /** Sequential practice from the exam tab — marks, counts, collect, memory mode; a second tap changes nothing. */
    @Test
    public void sequentialPracticeAnswersAndCollects() throws Exception {
        ArrayList<Subject_Data> b = load();
        Intent intent = fromHome(R.id.ly_Exercises);
        // Sequential practice starts from an intent with no extras at all.
        assertNull(intent.getExtras());
        Activity a = show(EX, intent);
        assertEquals("1/32", text(a, R.id.tv_rate));
        View p = page(a, b.get(0));
        p.findViewById(R.id.ly_B).performClick();
        // Choosing B on question 1 marks B wrong, reveals A as right and opens the explanation.
        assertEquals(R.mipmap.global_icon_answer_wrong, icon(p, R.id.imgv_answer_B));
        assertEquals(R.mipmap.global_icon_answer_right, icon(p, R.id.imgv_answer_A));
        assertEquals(View.VISIBLE, p.findViewById(R.id.ly_Explain).getVisibility());
        // A second tap on the answered page changes neither the counters nor the stored answer 12.
        p.findViewById(R.id.ly_A).performClick();
        assertEquals("0", text(a, R.id.tv_subject_true));
        assertEquals("1", text(a, R.id.tv_subject_false));
        assertEquals("12", stored().get(0).getAlreadyAnswerId());

        ((ViewPager) a.findViewById(R.id.vp1)).setCurrentItem(1);
        idle();
        page(a, b.get(1)).findViewById(R.id.ly_C).performClick();
        // The right answer, C on question 2, advances the pager, so the rate skips to 3/32 and
        // collecting then applies to the third question.
        idle();
        assertEquals("1", text(a, R.id.tv_subject_true));
        assertEquals("3/32", text(a, R.id.tv_rate));
        a.findViewById(R.id.ly_save).performClick();
        assertEquals("已收藏", text(a, R.id.tv_save));
        assertTrue(stored().get(2).isSave());

        // Memory mode shows each answer: question 3's right option B is marked without a tap and
        // its rows are disabled.
        a.findViewById(R.id.tv_memory).performClick();
        idle();
        p = page(a, b.get(2));
        assertEquals(R.mipmap.global_icon_answer_right, icon(p, R.id.imgv_answer_B));
        assertFalse(p.findViewById(R.id.ly_A).isEnabled());
        assertEquals(View.VISIBLE, p.findViewById(R.id.ly_Explain).getVisibility());
    }

    /** The preview grid shows the shown page 1-based and the counts, jumps to a cell; practice resumes there; clear records. */
    @Test
    public void sequentialPracticePreviewResumeAndClear() throws Exception {
        load();
        set("1=12", "2=23", "3=save");
        Activity a = show(EX, fromHome(R.id.ly_Exercises));
        a.findViewById(R.id.ly_Preview_Exercises).performClick();
        View dv = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("1/32", text(dv, R.id.tv_rate));
        assertEquals("1", text(dv, R.id.tv_subject_true));
        assertEquals("1", text(dv, R.id.tv_subject_false));
        GridView grid = dv.findViewById(R.id.GV_Preview);
        // The grid is given the cell's own view for the click; position 9 shows as 10/32.
        grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 9);
        idle();
        assertEquals("10/32", text(a, R.id.tv_rate));

        // A fresh screen reopens at the stored page, pager item 9.
        Activity again = show(EX, new Intent(a, EX));
        assertEquals("10/32", text(again, R.id.tv_rate));
        assertEquals(9, ((ViewPager) again.findViewById(R.id.vp1)).getCurrentItem());
        again.findViewById(R.id.ly_count).performClick();
        assertEquals("10/32", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_rate));
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_Clean).performClick();
        // Clearing resets both counters and returns the rate to 1/32, writing -1 to answers while
        // question 3 stays collected.
        confirm("确定清空当前的答题记录？", DialogInterface.BUTTON_POSITIVE);
        toastShows("删除成功");
        assertEquals("0", text(again, R.id.tv_subject_true));
        assertEquals("0", text(again, R.id.tv_subject_false));
        assertEquals("1/32", text(again, R.id.tv_rate));
        assertEquals("-1", stored().get(1).getAlreadyAnswerId());
        assertTrue(stored().get(2).isSave());
    }

    /** Rule: on opening, right and wrong counts are recounted from the stored answers of the kept questions only. */
    @Test
    public void countsComeFromStoredAnswersOfKeptQuestions() throws Exception {
        ArrayList<Subject_Data> b = load();
        set("1=11", "2=21", "9=91", "10=101", "11=111");
        // The stored counters are set to 7 so the assertions prove those values are not read.
        SD_Application.setSubject_True_Count(7);
        SD_Application.setSubject_False_Count(7);
        Activity all = show(EX, new Intent(RuntimeEnvironment.getApplication(), EX));
        // Of the five seeded answers, 11 and 91 are right and 21, 101 and 111 are wrong, giving 2
        // and 3.
        assertEquals("2", text(all, R.id.tv_subject_true));
        assertEquals("3", text(all, R.id.tv_subject_false));
        Intent one = new Intent(RuntimeEnvironment.getApplication(), EX).putExtra("Classify", b.get(0).getClassify());
        Activity cls = show(EX, one);
        // Question 1's classify holds 8 questions. Of the seeded ones only questions 1 and 2 fall
        // in it, giving 1 right and 1 wrong.
        assertEquals("1/8", text(cls, R.id.tv_rate));
        assertEquals("1", text(cls, R.id.tv_subject_true));
        assertEquals("1", text(cls, R.id.tv_subject_false));
    }

    /** Rule: wrong-answer practice keeps only the classify's wrong answers, unmarked, counts on its labels from 0 and stores nothing. */
    @Test
    public void wrongAnswerPracticeCountsOnLabelsOnly() throws Exception {
        ArrayList<Subject_Data> b = load();
        set("1=11", "2=21", "3=31", "9=92");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EX).putExtra("Classify", b.get(0).getClassify()).putExtra("Error", "True");
        Activity a = show(EX, i);
        assertEquals("1/2", text(a, R.id.tv_rate));
        assertEquals("0", text(a, R.id.tv_subject_false));
        View p = page(a, b.get(1));
        // Wrong questions reopen unmarked with the explanation hidden.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.ly_Explain).getVisibility());
        p.findViewById(R.id.ly_C).performClick();
        idle();
        page(a, b.get(2)).findViewById(R.id.ly_A).performClick();
        // Each label counts up from 0: C on question 2 is right and A on question 3 is wrong. The
        // stored answers 21 and 31 stay as seeded.
        assertEquals("1", text(a, R.id.tv_subject_true));
        assertEquals("1", text(a, R.id.tv_subject_false));
        assertEquals("21", stored().get(1).getAlreadyAnswerId());
        assertEquals("31", stored().get(2).getAlreadyAnswerId());
    }
}
