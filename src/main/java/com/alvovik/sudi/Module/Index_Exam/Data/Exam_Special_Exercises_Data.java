/*
 * Immutable holder for one exercise category: its name, the total number of questions and how many
 * are already answered, all set once by the constructor.
 */
package com.alvovik.sudi.Module.Index_Exam.Data;

public class Exam_Special_Exercises_Data
{
	private String Classify; //"类别",
	private int count;//"总数",

	private int alreadyanswercount;//"已经答题"
	
	public Exam_Special_Exercises_Data(String classify, int count, int alreadyanswercount) {
		super();
		Classify = classify;
		this.count = count;
		this.alreadyanswercount = alreadyanswercount;
	}
	public String getClassify() {
		return Classify;
	}
	public int getCount() {
		return count;
	}

	public int getAlreadyanswercount() {
		return alreadyanswercount;
	}
}
