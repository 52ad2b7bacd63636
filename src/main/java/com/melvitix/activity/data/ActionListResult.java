/*
 * Holds a list of training actions on top of Message. The outer class only carries the list, and
 * each ActionItem is a plain bean with an id, a tag, a name, content text and rest text.
 */
package com.melvitix.activity.data;

import java.util.ArrayList;

public class ActionListResult  extends Message {

	
	private ArrayList<ActionItem> courseActionList;

	public ArrayList<ActionItem> getCourseActionList() {
		return courseActionList;
	}

	public void setCourseActionList(ArrayList<ActionItem> courseActionList) {
		this.courseActionList = courseActionList;
	}
	
	/**
	 * ActionItem is a non-static inner class, so creating one in code needs an enclosing
	 * ActionListResult, as in outer.new ActionItem(). Its no-argument constructor leaves the ints
	 * at 0 and the strings null.
	 */
	public class ActionItem{
	
	private int trainingId;
	private int trainingTag;
	public int getTrainingTag() {
		return trainingTag;
	}
	public void setTrainingTag(int trainingTag) {
		this.trainingTag = trainingTag;
	}

	private String trainingName;
	private String trainingContent;
	private String trainingRest;
	
	public String getTrainingRest() {
		return trainingRest;
	}
	public void setTrainingRest(String trainingRest) {
		this.trainingRest = trainingRest;
	}
	public int getTrainingId() {
		return trainingId;
	}
	public void setTrainingId(int trainingId) {
		this.trainingId = trainingId;
	}
	public String getTrainingName() {
		return trainingName;
	}
	public void setTrainingName(String trainingName) {
		this.trainingName = trainingName;
	}
	public String getTrainingContent() {
		return trainingContent;
	}
	public void setTrainingContent(String trainingContent) {
		this.trainingContent = trainingContent;
	}
	
	public ActionItem(){
		
	}
}
}
