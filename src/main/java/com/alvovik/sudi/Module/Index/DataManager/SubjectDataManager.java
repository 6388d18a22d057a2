/*
 * Saves and loads the question list through ListDataSave under the store Subject and the key list;
 * both methods must use the same pair, or a saved list cannot be read back.
 */
package com.alvovik.sudi.Module.Index.DataManager;

import android.content.Context;

import com.alvovik.sudi.Module.Index.Data.Subject_Data;
import com.alvovik.sudi.Util.ListDataSave;

import java.util.ArrayList;

public class SubjectDataManager {


    public static void UpdataDta(Context context,ArrayList<Subject_Data> subject_datas) {
        ListDataSave subjectDataSave = new ListDataSave(context, "Subject");
        subjectDataSave.setDataList("list", subject_datas);
    }

    public static ArrayList<Subject_Data> GetSubject_Data(Context context) {
        ListDataSave subjectDataSave = new ListDataSave(context, "Subject");
        return subjectDataSave.getDataList("list");
    }

}
