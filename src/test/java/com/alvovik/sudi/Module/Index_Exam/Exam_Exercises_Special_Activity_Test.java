/*
 * Robolectric test of practice by classify. With the server's bank stored for user 1001 and two
 * answers set, it opens the chooser from the exam home tab and checks each row's classify and
 * answered/total count. It then taps a row and builds the practice screen from the intent that tap
 * sent. Finally it answers a question there and checks the counters and the stored answer.
 */
package com.alvovik.sudi.Module.Index_Exam;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alvovik.sudi.FrameWork.Application.SD_Application;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Exercises_Activity;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Exercises_Special_Activity;
import com.alvovik.sudi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.alvovik.sudi.Module.Index_Exam.Practice_Bank.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Exam_Exercises_Special_Activity_Test {

    /** The chooser lists each classify with answered/total; a row opens practice of that classify only. */
    @Test
    public void categoryPractice() throws Exception {
        ArrayList<Subject_Data> b = load();
        set("9=92", "3=32");
        Activity chooser = show(Exam_Exercises_Special_Activity.class, fromHome(R.id.ly_Special_Exercises));
        ListView l = list(chooser, R.id.lv_Record);
        assertEquals(5, l.getAdapter().getCount());
        assertEquals(b.get(0).getClassify(), text(row(l, 1), R.id.tv_Classify));
        assertEquals("1/8", text(row(l, 1), R.id.tv_count));
        assertEquals(b.get(8).getClassify(), text(row(l, 2), R.id.tv_Classify));
        assertEquals("1/8", text(row(l, 2), R.id.tv_count));
        assertEquals("0/8", text(row(l, 4), R.id.tv_count));
        tapRow(l, 2);
        Intent i = shadowOf(chooser).getNextStartedActivity();
        // The chosen classify travels in the "Classify" extra, and the practice screen is built
        // from that same intent.
        assertEquals(b.get(8).getClassify(), i.getStringExtra("Classify"));

        Activity a = show(Exam_Exercises_Activity.class, i);
        assertEquals("1/8", text(a, R.id.tv_rate));
        // The stored answer 92 counts as one wrong answer and shows as the wrong icon on option B
        // of question 9.
        assertEquals("1", text(a, R.id.tv_subject_false));
        assertEquals(R.mipmap.global_icon_answer_wrong, icon(page(a, b.get(8)), R.id.imgv_answer_B));
        ((ViewPager) a.findViewById(R.id.vp1)).setCurrentItem(1);
        idle();
        page(a, b.get(9)).findViewById(R.id.ly_C).performClick();
        idle();
        assertEquals("1", text(a, R.id.tv_subject_true));
        assertEquals("3/8", text(a, R.id.tv_rate));
        assertEquals(b.get(10).getClassify(), text(page(a, b.get(10)), R.id.tv_classify));
        assertEquals("103", stored().get(9).getAlreadyAnswerId());
        assertEquals(0, SD_Application.getSubject_Rate_Count());
    }
}
