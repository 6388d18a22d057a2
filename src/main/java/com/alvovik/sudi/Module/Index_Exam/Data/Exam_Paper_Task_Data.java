/*
 * Builds one paper task from a JSON object and carries it between Android components as a
 * Parcelable. The JSON constructor stores the object, and InitData copies id, title, createTime,
 * isReaded and url into string fields, then turns each entry of the rules array into a
 * Subject_Class_Data. The Parcel constructor restores the same fields in the order writeToParcel
 * wrote them.
 */
package com.alvovik.sudi.Module.Index_Exam.Data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvovik.sudi.Module.Index.Data.Subject_Class_Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exam_Paper_Task_Data implements Parcelable
{
	private JSONObject jsonObject;
	private ArrayList<Subject_Class_Data> subject_class_datas = new ArrayList<>();

	public String getId() {
		return id;
	}

	public ArrayList<Subject_Class_Data> getSubject_class_datas() {
		return subject_class_datas;
	}

	/**
	 * Each key is read in its own try block, so a missing or mistyped key logs its exception and
	 * leaves only that field null while the others still load.
	 */
	private void InitData()
	{
		try
		{
			id=jsonObject.getString("id");
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			title=jsonObject.getString("title");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			createTime=jsonObject.getString("createTime");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		try
		{
			isReaded=jsonObject.getString("isReaded");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		try
		{
			url=jsonObject.getString("url");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}



		// If the rules array is absent the list stays empty; if a later entry fails, the entries
		// already added stay in the list.
		try
		{
			JSONArray jsonArray=jsonObject.getJSONArray("rules");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Subject_Class_Data subject_class_data = new Subject_Class_Data(jsonObject);
				subject_class_datas.add(subject_class_data);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	public static final Creator<Exam_Paper_Task_Data> CREATOR = new Creator<Exam_Paper_Task_Data>() {
		@Override
		public Exam_Paper_Task_Data createFromParcel(Parcel in) {
			return new Exam_Paper_Task_Data(in);
		}

		@Override
		public Exam_Paper_Task_Data[] newArray(int size) {
			return new Exam_Paper_Task_Data[size];
		}
	};
	public String getTitle() {
		return title;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getIsReaded() {
		return isReaded;
	}
	private String	id ;
    private String	title;	//"标题",
    private String	createTime ;
    private String	isReaded ;
    private String	url;
	public String getUrl() {
		return url;
	}

	
	public Exam_Paper_Task_Data(JSONObject jsonObject) {
		super();
		this.jsonObject = jsonObject;
		InitData();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in the Parcel constructor; the stored
	 * jsonObject is not written, so a copy rebuilt from a Parcel has it null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(createTime);
		dest.writeString(isReaded);
		dest.writeString(url);
		dest.writeTypedList(subject_class_datas);
	}
	protected Exam_Paper_Task_Data(Parcel in) {
		id = in.readString();
		title = in.readString();
		createTime = in.readString();
		isReaded = in.readString();
		url = in.readString();
		subject_class_datas = in.createTypedArrayList(Subject_Class_Data.CREATOR);
	}

}
