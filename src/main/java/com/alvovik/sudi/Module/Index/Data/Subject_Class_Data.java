/*
 * Describes a subject category, with its label, id and count, built from JSON that may use either
 * of two key sets, and can be passed through a Parcel; only the three strings are written, so a
 * rebuilt copy has no JSON object.
 */
package com.alvovik.sudi.Module.Index.Data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Subject_Class_Data implements Parcelable {

    private JSONObject jsonObject;

    private String classify;
    private String classifyId;

    private String num;

    public Subject_Class_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitView();
    }

    private void InitView() {
        try {
            // isNull is true for a missing key or a JSON null, so the label comes from classify
            // when present, else from name; for {"name":"Math","type":"3"} this gives classify
            // Math and classifyId 3. If neither key is set, the field stays null without an
            // exception.
            if (!jsonObject.isNull("classify")) {
                classify = jsonObject.getString("classify");
            } else if (!jsonObject.isNull("name")) {
                classify = jsonObject.getString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!jsonObject.isNull("classifyId")) {
                classifyId = jsonObject.getString("classifyId");
            } else if (!jsonObject.isNull("type")) {
                classifyId = jsonObject.getString("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // num has no fallback; a missing num throws, is logged and leaves the field null.
            num = jsonObject.getString("num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order must match writeToParcel: classify, classifyId, num.
     */
    protected Subject_Class_Data(Parcel in) {
        classify = in.readString();
        classifyId = in.readString();
        num = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classify);
        dest.writeString(classifyId);
        dest.writeString(num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getClassify() {
        return classify;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public String getNum() {
        return num;
    }

    public static final Creator<Subject_Class_Data> CREATOR = new Creator<Subject_Class_Data>() {
        @Override
        public Subject_Class_Data createFromParcel(Parcel in) {
            return new Subject_Class_Data(in);
        }

        @Override
        public Subject_Class_Data[] newArray(int size) {
            return new Subject_Class_Data[size];
        }
    };
}
