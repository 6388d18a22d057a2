/*
 * Checks the two persistence helpers against the Robolectric application context:
 * SubjectDataManager for the question bank and Exam_Model_DataManager for the mock-exam history.
 * Each test reads first to see the unset state, writes a list with UpdataDta, then reads it back
 * with the matching getter and compares the values field by field.
 */
package com.alvovik.sudi.Module.Index.DataManager;

import android.content.Context;

import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Count_Data;
import com.alvovik.sudi.Module.Index_Exam.Practice_Bank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SubjectDataManager_Test {
    private final Context c = RuntimeEnvironment.getApplication();

    /** Rule: the bank store reads empty when unset, keeps every field the app reads back, and gives a fresh copy each read. */
    @Test
    public void bankRoundTrip() throws Exception {
        assertTrue(SubjectDataManager.GetSubject_Data(c).isEmpty());
        // Practice_Bank.load supplies the 32-question bank that the loop below walks.
        ArrayList<Subject_Data> bank = Practice_Bank.load();
        // Question 7 gets a recorded answer and a saved mark, so non-default values of both fields
        // must survive the round trip.
        bank.get(7).setAlreadyAnswerId("82");
        bank.get(7).setSave(true);
        SubjectDataManager.UpdataDta(c, bank);
        ArrayList<Subject_Data> back = SubjectDataManager.GetSubject_Data(c);
        assertEquals(32, back.size());
        for (int i = 0; i < 32; i++) {
            Subject_Data w = bank.get(i), r = back.get(i);
            // Comparing two lists makes a failure message show every field of the question at
            // once.
            assertEquals(Arrays.asList(w.getId(), w.getImgUrl(), w.getContent(), w.getType(), w.getClassify(), w.getClassifyValue(),
                    w.getDescription(), w.getSubjectAnswerId(), w.getAlreadyAnswerId(), w.isSave()),
                    Arrays.asList(r.getId(), r.getImgUrl(), r.getContent(), r.getType(), r.getClassify(), r.getClassifyValue(),
                    r.getDescription(), r.getSubjectAnswerId(), r.getAlreadyAnswerId(), r.isSave()));
            // Answer options are compared by count first, so index k is valid in both lists, then
            // by id and content.
            assertEquals(w.getSubject_answer_datas().size(), r.getSubject_answer_datas().size());
            for (int k = 0; k < w.getSubject_answer_datas().size(); k++) {
                assertEquals(w.getSubject_answer_datas().get(k).getId(), r.getSubject_answer_datas().get(k).getId());
                assertEquals(w.getSubject_answer_datas().get(k).getContent(), r.getSubject_answer_datas().get(k).getContent());
            }
        }
        assertNotNull(back.get(7).getImgUrl());
        // Question 0 has no image, and its image URL must stay null, not become empty.
        assertNull(back.get(0).getImgUrl());
        // -1 is the answer id the bank gives a question that has not been answered.
        assertEquals("-1", back.get(0).getAlreadyAnswerId());
        // Changing an object that was read must not reach the stored state seen by the next read.
        back.get(0).setSave(true);
        assertFalse(SubjectDataManager.GetSubject_Data(c).get(0).isSave());
    }

    /** Rule: the mock history store reads empty when unset and keeps score, time and date in order. */
    @Test
    public void mockHistoryRoundTrip() {
        assertTrue(Exam_Model_DataManager.GetExam_Count_Data(c).isEmpty());
        Exam_Model_DataManager.UpdataDta(c, new ArrayList<>(Arrays.asList(
                new Exam_Count_Data("95", "125", "05-01 10:00:00 "), new Exam_Count_Data("80", "1790", "05-02 14:30:00 "))));
        ArrayList<Exam_Count_Data> back = Exam_Model_DataManager.GetExam_Count_Data(c);
        assertEquals(2, back.size());
        assertEquals(Arrays.asList("95", "125", "05-01 10:00:00 ", "80", "1790", "05-02 14:30:00 "), Arrays.asList(back.get(0).getScore(),
                back.get(0).getTime(), back.get(0).getExam_Time(), back.get(1).getScore(), back.get(1).getTime(), back.get(1).getExam_Time()));
    }
}
