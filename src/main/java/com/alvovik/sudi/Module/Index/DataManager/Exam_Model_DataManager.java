package com.alvovik.sudi.Module.Index.DataManager;

import android.content.Context;

import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Count_Data;
import com.alvovik.sudi.Util.Exam_Count_DataSave;

import java.util.ArrayList;

/**
 * Stores and loads the Exam_Count_Data list under the store name "Model" and the key "Modellist".
 */
public class Exam_Model_DataManager {


    /**
     * The store name and key must stay identical to those in GetExam_Count_Data, or the saved list
     * cannot be read back.
     */
    public static void UpdataDta(Context context,ArrayList<Exam_Count_Data> exam_count_datas) {
        Exam_Count_DataSave exam_count_dataSave = new Exam_Count_DataSave(context, "Model");
        exam_count_dataSave.setDataList("Modellist", exam_count_datas);
    }

    public static ArrayList<Exam_Count_Data> GetExam_Count_Data(Context context) {
        Exam_Count_DataSave exam_count_dataSave = new Exam_Count_DataSave(context, "Model");
        return exam_count_dataSave.getDataList("Modellist");
    }

}
