/*
 * Stores and restores the subject list through a private SharedPreferences file. setDataList
 * writes each Subject_Data, with its nested answers array and the two local fields AlreadyAnswerId
 * and Save, into one JSON array string under key. getDataList parses that string and passes each
 * object to the Subject_Data constructor, along with the two local fields read separately.
 */
package com.alvovik.sudi.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvovik.sudi.Module.Index.Data.Subject_Answer_Data;
import com.alvovik.sudi.Module.Index.Data.Subject_Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps a Subject_Data list as a JSON array in the SharedPreferences file named in the constructor.
 * Each item is written from its getters under the keys Subject_Data reads back; null fields are left out.
 */
public class ListDataSave {

    private SharedPreferences preferences;

    public ListDataSave(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setDataList(String key, ArrayList<Subject_Data> datalist) {
        JSONArray array = new JSONArray();
        try {
            for (Subject_Data data : datalist) {
                JSONArray answers = new JSONArray();
                // The answer list must not be null. A null list throws a NullPointerException,
                // which the JSONException catch does not handle, and nothing is saved.
                for (Subject_Answer_Data answer : data.getSubject_answer_datas()) {
                    answers.put(new JSONObject().putOpt("id", answer.getId()).putOpt("content", answer.getContent()));
                }
                // answers and Save use put instead of putOpt, so they are always present, with
                // answers written as [] when a subject has none.
                array.put(new JSONObject()
                        .putOpt("id", data.getId())
                        .putOpt("imgUrl", data.getImgUrl())
                        .putOpt("content", data.getContent())
                        .putOpt("type", data.getType())
                        .putOpt("classify", data.getClassify())
                        .putOpt("classifyValue", data.getClassifyValue())
                        .putOpt("description", data.getDescription())
                        .putOpt("subjectAnswerId", data.getSubjectAnswerId())
                        .put("answers", answers)
                        .putOpt("AlreadyAnswerId", data.getAlreadyAnswerId())
                        .put("Save", data.isSave()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit blocks until the text is written, and the text replaces whatever was stored under
        // key before.
        preferences.edit().putString(key, array.toString()).commit();
    }

    /**
     * A new list on every call; empty when nothing is stored.
     */
    public ArrayList<Subject_Data> getDataList(String key) {
        ArrayList<Subject_Data> datalist = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // The whole object, answers included, goes to the Subject_Data constructor;
                // AlreadyAnswerId comes back null when it was left out on save, and a missing Save
                // reads as false.
                datalist.add(new Subject_Data(object, object.optString("AlreadyAnswerId", null), object.optBoolean("Save")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datalist;
    }
}
