/*
 * Immutable holder for one exam record: a score, a time and an exam time, all kept as strings and
 * set once through the constructor.
 */
package com.alvovik.sudi.Module.Index_Exam.Data;

public class Exam_Count_Data
{
	private String Score; //"分数",
	private String Time;//"时间",
	private String Exam_Time;
	
	public Exam_Count_Data(String score, String time, String exam_Time) {
		super();
		Score = score;
		Time = time;
		Exam_Time = exam_Time;
	}
	public String getScore() {
		return Score;
	}
	public String getTime() {
		return Time;
	}

	public String getExam_Time() {
		return Exam_Time;
	}
}
