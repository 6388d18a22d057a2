/*
 * Robolectric test of a failed mock exam. One wrong answer and a confirmed early hand-in lead to
 * the score screen, whose result is stored in exam history with a 24-hour time. The wrong-answer
 * review then shows each of the 20 questions with only the options it has.
 */
package com.alvovik.sudi.Module.Index_Exam;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index.DataManager.Exam_Model_DataManager;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Exam_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Exercises_Error_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Score_Activity;
import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Count_Data;
import com.alvovik.sudi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.TimeZone;

import static com.alvovik.sudi.Module.Index_Exam.Practice_Bank.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Exam_Score_Activity_Test {
    // A failed mock's result, kept in history with a 24-hour time (made 15 h here), then the review of its wrong answers.
    @Test
    public void failedMockIsSavedAndReviewed() throws Exception {
        newUser("13911190001");
        Exam_Exam_Activity exam = Exam_Exam_Activity_Test.start(true);
        View p = page(exam);
        Subject_Data first = question(p);
        // Picks the option after the right one, wrapping around: a right answer at index 3 of 4
        // options gives 0.
        int wrong = (right(first) + 1) % first.getSubject_answer_datas().size();
        p.findViewById(ROWS[wrong]).performClick();
        exam.findViewById(R.id.ly_Commit).performClick();
        // With one question answered, 19 of 20 remain unanswered.
        Exam_Exam_Activity_Test.answer("您还有19道题未做，是否确定交卷？", DialogInterface.BUTTON_POSITIVE);
        TimeZone zone = TimeZone.getDefault();
        // Hours since the epoch mod 24 give the current UTC hour h, and (39 − h) % 24 shifts the
        // zone so local time reads hour 15; for h = 9 that is GMT+6. Only the score screen is
        // built in this zone, and finally restores the old default for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (39 - System.currentTimeMillis() / 3600000 % 24) % 24));
        Exam_Score_Activity score;
        try {
            score = show(Exam_Score_Activity.class, shadowOf(exam).getNextStartedActivity());
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("很遗憾，考试不合格", text(score, R.id.tv_Result));
        assertEquals("0", text(score, R.id.tv_Score));
        assertEquals("0", text(score, R.id.tv_Mounte));
        ArrayList<Exam_Count_Data> history = Exam_Model_DataManager.GetExam_Count_Data(score);
        assertEquals(1, history.size());
        assertEquals("0", history.get(0).getScore());
        // Hour 15 rather than 03 shows a 24-hour clock; the pattern includes the trailing space.
        assertTrue(history.get(0).getExam_Time(), history.get(0).getExam_Time().matches("\\d\\d-\\d\\d 15:\\d\\d:\\d\\d "));
        // 20 wrong: the one wrong answer plus the 19 unanswered.
        assertEquals("查看错题（20题）", text(score, R.id.tv_Subject));
        Exam_Exercises_Error_Activity review = show(Exam_Exercises_Error_Activity.class, click(score, R.id.tv_Subject));
        assertTrue(score.isFinishing());
        assertEquals("1/20", text(review, R.id.tv_rate));
        View w = page(review);
        assertEquals(first.getId(), question(w).getId());
        assertEquals(R.mipmap.global_icon_answer_wrong, icon(w, ICONS[wrong]));
        assertEquals(R.mipmap.global_icon_answer_right, icon(w, ICONS[right(first)]));
        assertEquals(View.VISIBLE, w.findViewById(R.id.ly_Explain).getVisibility());
        ViewPager vp = review.findViewById(R.id.vp1);
        int twoOptions = 0;
        for (int i = 0; i < 20; i++) {
            vp.setCurrentItem(i);
            View v = page(review);
            int n = question(v).getSubject_answer_datas().size();
            if (n == 2) twoOptions++;
            // Option rows C and D show only when the question has that many options; the later
            // count proves a two-option question was seen.
            assertEquals(n > 2 ? View.VISIBLE : View.GONE, v.findViewById(R.id.ly_C).getVisibility());
            assertEquals(n > 3 ? View.VISIBLE : View.GONE, v.findViewById(R.id.ly_D).getVisibility());
        }
        assertTrue(twoOptions > 0);
    }
}
