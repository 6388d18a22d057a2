/*
 * Covers the wrong-answer book and the collection, both reached from the home tab. Each test seeds
 * stored answers and collect marks through Practice_Bank and reads the per-classify rows and
 * totals. It then taps a row or the all-row header and opens the recorded intent as a practice
 * screen to check which questions it holds. Deletions are checked both on screen and in the stored
 * bank.
 */
package com.alvovik.sudi.Module.Index_Exam;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Error_Or_Save_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Exercises_Activity;
import com.alvovik.sudi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.alvovik.sudi.Module.Index_Exam.Practice_Bank.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Exam_Error_Or_Save_Activity_Test {
    private static final Class<Exam_Exercises_Activity> EX = Exam_Exercises_Activity.class;

    /** Wrong answers per classify -> wrong-answer practice; collected -> collected practice; delete both; "all" with none opens. */
    @Test
    public void errorBookAndCollection() throws Exception {
        ArrayList<Subject_Data> b = load();
        set("1=12", "2=23", "9=92", "11=111", "3=save", "17=save");
        Activity book = show(Exam_Error_Or_Save_Activity.class, fromHome(R.id.ly_ErrorQuestion));
        assertEquals("全部错题", text(book, R.id.tv_type_name));
        assertEquals("3", text(book, R.id.tv_type_value));
        assertEquals(View.GONE, book.findViewById(R.id.ly_empty).getVisibility());
        ListView errors = list(book, R.id.lv_Error_Record);
        // Wrong answers are grouped by classify. The first row holds question 1 alone; the second
        // holds questions 9 and 11, which share b.get(8)'s classify.
        assertEquals(2, errors.getAdapter().getCount());
        assertEquals("1", text(row(errors, 0), R.id.tv_count));
        assertEquals(b.get(8).getClassify(), text(row(errors, 1), R.id.tv_Classify));
        assertEquals("2", text(row(errors, 1), R.id.tv_count));
        tapRow(errors, 1);
        Intent i = shadowOf(book).getNextStartedActivity();
        assertEquals("True", i.getStringExtra("Error"));
        Activity practice = show(EX, i);
        // Practising that row shows its two wrong questions, starting with question 9.
        assertEquals("1/2", text(practice, R.id.tv_rate));
        assertNotNull(page(practice, b.get(8)));

        book.findViewById(R.id.tv_Title2).performClick();
        assertEquals("全部收藏", text(book, R.id.tv_type_name));
        assertEquals("2", text(book, R.id.tv_type_value));
        ListView saved = list(book, R.id.lv_Save_Record);
        assertEquals(b.get(16).getClassify(), text(row(saved, 1), R.id.tv_Classify));
        tapRow(saved, 1);
        i = shadowOf(book).getNextStartedActivity();
        assertEquals("True", i.getStringExtra("Save"));
        // A collected row sends both the Save flag and its own classify.
        assertEquals(b.get(16).getClassify(), i.getStringExtra("Classify"));
        book.findViewById(R.id.ly_type).performClick();
        // The header row opens every collected question regardless of classify, so questions 3 and
        // 17 give 1/2.
        assertEquals("1/2", text(show(EX, shadowOf(book).getNextStartedActivity()), R.id.tv_rate));

        // On the collected tab the action deletes at once, with no confirm dialog.
        book.findViewById(R.id.imgv_Action).performClick();
        assertEquals("0", text(book, R.id.tv_type_value));
        assertEquals(View.VISIBLE, book.findViewById(R.id.ly_empty).getVisibility());
        assertFalse(stored().get(2).isSave());
        book.findViewById(R.id.ly_type).performClick();
        // Opening all collected questions with none left gives a pager with zero pages.
        assertEquals(0, ((ViewPager) show(EX, shadowOf(book).getNextStartedActivity()).findViewById(R.id.vp1)).getAdapter().getCount());

        book.findViewById(R.id.tv_Title1).performClick();
        book.findViewById(R.id.imgv_Action).performClick();
        confirm("确定删除所有错题", DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", text(book, R.id.tv_type_value));
        assertEquals(View.VISIBLE, book.findViewById(R.id.ly_empty).getVisibility());
        assertEquals("-1", stored().get(0).getAlreadyAnswerId());
        // Only wrong answers are cleared: question 1 goes back to -1 while question 2 keeps its
        // right answer 23.
        assertEquals("23", stored().get(1).getAlreadyAnswerId());
        // With no wrong answers left, the header still starts practice flagged Error, and it has
        // no pages.
        book.findViewById(R.id.ly_type).performClick();
        Intent none = shadowOf(book).getNextStartedActivity();
        assertEquals("True", none.getStringExtra("Error"));
        assertEquals(0, ((ViewPager) show(EX, none).findViewById(R.id.vp1)).getAdapter().getCount());
    }

    /** Rule: collected practice per classify keeps the stored answers; without a classify it resets only the collected ones. */
    @Test
    public void collectedPracticeResetsOnlyCollected() throws Exception {
        ArrayList<Subject_Data> b = load();
        set("1=12", "1=save", "2=23", "9=92", "10=save");
        Activity book = show(Exam_Error_Or_Save_Activity.class, fromHome(R.id.ly_ErrorQuestion));
        book.findViewById(R.id.tv_Title2).performClick();
        tapRow(list(book, R.id.lv_Save_Record), 0);
        Activity one = show(EX, shadowOf(book).getNextStartedActivity());
        assertEquals("1/1", text(one, R.id.tv_rate));
        // Per-classify collected practice keeps question 1's stored wrong choice B marked.
        assertEquals(R.mipmap.global_icon_answer_wrong, icon(page(one, b.get(0)), R.id.imgv_answer_B));

        book.findViewById(R.id.ly_type).performClick();
        Activity all = show(EX, shadowOf(book).getNextStartedActivity());
        assertEquals("1/2", text(all, R.id.tv_rate));
        View p = page(all, b.get(0));
        // In all-collected practice question 1 starts unanswered with its explanation hidden.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.ly_Explain).getVisibility());
        p.findViewById(R.id.ly_A).performClick();
        ArrayList<Subject_Data> s = stored();
        // The new choice A is stored as 11, while the uncollected questions 2 and 9 keep 23 and
        // 92.
        assertEquals("11", s.get(0).getAlreadyAnswerId());
        assertEquals("23", s.get(1).getAlreadyAnswerId());
        assertEquals("92", s.get(8).getAlreadyAnswerId());
    }
}
