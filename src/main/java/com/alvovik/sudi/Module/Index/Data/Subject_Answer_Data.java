/*
 * Holds one answer choice, an id and its text, and can be passed through a Parcel so lists of
 * answers travel inside Subject_Data.
 */
package com.alvovik.sudi.Module.Index.Data;

import android.os.Parcel;
import android.os.Parcelable;

public class Subject_Answer_Data implements Parcelable {

    private String id;
    private String content;

    public Subject_Answer_Data(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, id then content; swapping
     * either side would mix up the two strings.
     */
    protected Subject_Answer_Data(Parcel in) {
        id = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subject_Data uses this to rebuild its typed answer list.
     */
    public static final Creator<Subject_Answer_Data> CREATOR = new Creator<Subject_Answer_Data>() {
        @Override
        public Subject_Answer_Data createFromParcel(Parcel in) {
            return new Subject_Answer_Data(in);
        }

        @Override
        public Subject_Answer_Data[] newArray(int size) {
            return new Subject_Answer_Data[size];
        }
    };
}
