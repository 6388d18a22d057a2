/*
 * Checks the statistics screen reached from the home tab. It covers practice counts and
 * percentages computed from stored answers, and the mock exam history list with its clear action.
 * Practice_Bank loads the 32-question bank and seeds answers, and Exam_Model_DataManager stores
 * two mock results. Each clear goes through a confirm dialog before the stores are checked.
 */
package com.alvovik.sudi.Module.Index_Exam;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.alvovik.sudi.Module.Index.DataManager.Exam_Model_DataManager;
import com.alvovik.sudi.Module.Index_Exam.Activity.Exam_Count_Activity;
import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Count_Data;
import com.alvovik.sudi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static com.alvovik.sudi.Module.Index_Exam.Practice_Bank.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Exam_Count_Activity_Test {

    /** Practice statistics and the mock history; clearing asks first (cancel keeps all), then empties each. */
    @Test
    public void statisticsAndMockHistory() throws Exception {
        load();
        set("1=11", "2=23", "9=91", "3=31");
        Exam_Model_DataManager.UpdataDta(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                new Exam_Count_Data("95", "125", "05-01 10:00:00 "), new Exam_Count_Data("80", "1790", "05-02 14:30:00 "))));
        Activity a = show(Exam_Count_Activity.class, fromHome(R.id.ly_Conut));
        assertEquals("3题", text(a, R.id.tv_OK));
        assertEquals("1题", text(a, R.id.tv_Error));
        assertEquals("4题", text(a, R.id.tv_Already));
        assertEquals("75%", text(a, R.id.tv_OK_Per));
        assertEquals("25%", text(a, R.id.tv_Error_Per));
        assertEquals("12.5%", text(a, R.id.tv_per));

        a.findViewById(R.id.tv_Title2).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_Exam).getVisibility());
        ListView l = list(a, R.id.lv_Record);
        // Rows 1 and 2 hold the two records in insertion order: 95 gets the pass label and 80 the
        // fail label.
        assertEquals("合格", text(row(l, 1), R.id.tv_Result));
        assertEquals("用时 2分5秒", text(row(l, 1), R.id.tv_Time));
        assertEquals("80", text(row(l, 2), R.id.tv_Score));
        assertEquals("不合格", text(row(l, 2), R.id.tv_Result));
        a.findViewById(R.id.imgv_Action).performClick();
        confirm("确定清空当前模拟考试记录？", DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves both stored records in place.
        assertEquals(2, Exam_Model_DataManager.GetExam_Count_Data(a).size());
        a.findViewById(R.id.imgv_Action).performClick();
        confirm("确定清空当前模拟考试记录？", DialogInterface.BUTTON_POSITIVE);
        toastShows("删除成功");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_empty).getVisibility());
        // The list still counts one row after the records are gone, alongside the visible empty
        // view.
        assertEquals(1, l.getAdapter().getCount());
        assertEquals(0, Exam_Model_DataManager.GetExam_Count_Data(a).size());

        a.findViewById(R.id.tv_Title1).performClick();
        a.findViewById(R.id.imgv_Action).performClick();
        confirm("确定清空当前的答题记录？", DialogInterface.BUTTON_POSITIVE);
        // Clearing answers drops the done count and both percentages to 0.
        assertEquals("0题", text(a, R.id.tv_Already));
        assertEquals("0%", text(a, R.id.tv_OK_Per));
        assertEquals("0%", text(a, R.id.tv_per));
        // The first question's stored answer is written back as -1.
        assertEquals("-1", stored().get(0).getAlreadyAnswerId());
    }
}
