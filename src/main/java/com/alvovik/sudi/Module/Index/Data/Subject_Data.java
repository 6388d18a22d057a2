/*
 * Holds one question built from JSON: its text, image, type, category, description, answer id and
 * a list of answer choices, plus two values the caller supplies, the answer already chosen and a
 * saved flag. The JSON constructor fills the rest in InitData; the Parcel constructor and
 * writeToParcel carry the same fields in the same order but leave out the JSON object, so a
 * parceled copy holds only the extracted values.
 */
package com.alvovik.sudi.Module.Index.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Subject_Data implements Parcelable {

    private JSONObject jsonObject;

    private String id;
    private String imgUrl;
    private String content;
    private String type;
    private String classify;
    private String classifyValue;
    private String description;
    private String subjectAnswerId;
    /**
     * Starts empty so the JSON path can append to it; the Parcel path replaces it with the list
     * read back.
     */
    private ArrayList<Subject_Answer_Data> subject_answer_datas = new ArrayList<>();
    /**
     * Never read from JSON; set only by the constructors and setAlreadyAnswerId.
     */
    private String AlreadyAnswerId;
    private boolean Save;


    public void setAlreadyAnswerId(String alreadyAnswerId) {
        AlreadyAnswerId = alreadyAnswerId;
    }

    public void setSave(boolean save) {
        Save = save;
    }

    public boolean isSave() {
        return Save;
    }

    protected Subject_Data(Parcel in) {
        id = in.readString();
        imgUrl = in.readString();
        content = in.readString();
        type = in.readString();
        classify = in.readString();
        classifyValue = in.readString();
        description = in.readString();
        subjectAnswerId = in.readString();
        subject_answer_datas = in.createTypedArrayList(Subject_Answer_Data.CREATOR);
        AlreadyAnswerId = in.readString();
        // Save travels as one byte, written as 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        Save = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    /**
     * Each key is read in its own try block, so one missing key leaves only that field null and is
     * logged.
     */
    private void InitData() {
        try {
            id = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            imgUrl = jsonObject.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            content = jsonObject.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            type = jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            classify = jsonObject.getString("classify");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            classifyValue = jsonObject.getString("classifyValue");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            subjectAnswerId = jsonObject.getString("subjectAnswerId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            description = jsonObject.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A missing answers key skips the whole list; if one answer lacks id or content, the
            // exception ends the loop, so answers before it are kept and the rest are dropped.
            // With three answers where the second has no content, the list ends up holding just
            // the first.
            JSONArray jsonArray = jsonObject.getJSONArray("answers");
            for (int i = 0; i < jsonArray.length(); i++) {
                // This local jsonObject hides the field inside the loop body, so the reads below
                // use the answer object.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Subject_Answer_Data subject_answer_data = new Subject_Answer_Data(jsonObject.getString("id"), jsonObject.getString("content"));
                subject_answer_datas.add(subject_answer_data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getClassify() {
        return classify;
    }

    public String getClassifyValue() {
        return classifyValue;
    }

    public String getDescription() {
        return description;
    }

    public String getSubjectAnswerId() {
        return subjectAnswerId;
    }

    public ArrayList<Subject_Answer_Data> getSubject_answer_datas() {
        return subject_answer_datas;
    }

    public String getAlreadyAnswerId() {
        return AlreadyAnswerId;
    }

    /**
     * jsonObject is stored before InitData runs because InitData reads only from that field.
     */
    public Subject_Data(JSONObject jsonObject, String AlreadyAnswerId, boolean Save) {
        this.jsonObject = jsonObject;
        this.AlreadyAnswerId = AlreadyAnswerId;
        this.Save = Save;
        InitData();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imgUrl);
        dest.writeString(content);
        dest.writeString(type);
        dest.writeString(classify);
        dest.writeString(classifyValue);
        dest.writeString(description);
        dest.writeString(subjectAnswerId);
        // The answer list sits between subjectAnswerId and AlreadyAnswerId both here and in the
        // Parcel constructor, and both sides must keep this order.
        dest.writeTypedList(subject_answer_datas);
        dest.writeString(AlreadyAnswerId);
        dest.writeByte((byte) (Save ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Subject_Data> CREATOR = new Creator<Subject_Data>() {
        @Override
        public Subject_Data createFromParcel(Parcel in) {
            return new Subject_Data(in);
        }

        @Override
        public Subject_Data[] newArray(int size) {
            return new Subject_Data[size];
        }
    };
}
