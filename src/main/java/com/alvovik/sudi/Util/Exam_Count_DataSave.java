/*
 * Saves and loads Exam_Count_Data lists through a private SharedPreferences file. setDataList
 * turns each item's score, time and exam time into a JSON object and stores the whole array as one
 * string under key. getDataList parses that string back into new objects. The two methods share
 * only the stored text and the three key names, which must stay the same on both sides.
 */
package com.alvovik.sudi.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvovik.sudi.Module.Index_Exam.Data.Exam_Count_Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps an Exam_Count_Data list as a JSON array in the SharedPreferences file named in the constructor.
 */
public class Exam_Count_DataSave {

    private SharedPreferences preferences;

    public Exam_Count_DataSave(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setDataList(String key, ArrayList<Exam_Count_Data> datalist) {
        JSONArray array = new JSONArray();
        try {
            for (Exam_Count_Data data : datalist) {
                // putOpt leaves out a null value, so the key is absent, and optString(..., null)
                // reads it back as null again.
                array.put(new JSONObject()
                        .putOpt("Score", data.getScore())
                        .putOpt("Time", data.getTime())
                        .putOpt("Exam_Time", data.getExam_Time()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so the list is stored when this returns; the new text
        // replaces whatever was under key.
        preferences.edit().putString(key, array.toString()).commit();
    }

    /**
     * A new list on every call; empty when nothing is stored.
     */
    public ArrayList<Exam_Count_Data> getDataList(String key) {
        ArrayList<Exam_Count_Data> datalist = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list; text that fails to parse gives
            // an empty or partial list after the stack trace.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                datalist.add(new Exam_Count_Data(object.optString("Score", null), object.optString("Time", null), object.optString("Exam_Time", null)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datalist;
    }
}
