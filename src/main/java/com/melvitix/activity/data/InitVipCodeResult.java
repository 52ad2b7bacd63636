/*
 * Carries the reply to a VIP code initialisation: a result code with its message, the customer's
 * name, state and course XP, a recommended action id and the customer's course list. It does not
 * extend Message, so the result code and message live in its own fields.
 */
package com.melvitix.activity.data;

import java.util.ArrayList;

public class InitVipCodeResult {
	private String name;
	private String resultMsg;
	/**
	 * result and customerState are raw ints. No particular values are given meaning here, and an
	 * unset field reads as 0.
	 */
	private int result;
	private int customerState;
	private int courseXp;
	private int recommendedActionId;
	/**
	 * Stays null until setCustomerCourseData is called. The getter hands out the stored list
	 * object itself, so changes made through it show up in this result.
	 */
	private ArrayList<CustomerCourseItem> customerCourseData;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getCustomerState() {
		return customerState;
	}
	public void setCustomerState(int customerState) {
		this.customerState = customerState;
	}
	public int getCourseXp() {
		return courseXp;
	}
	public void setCourseXp(int courseXp) {
		this.courseXp = courseXp;
	}
	public int getRecommendedActionId() {
		return recommendedActionId;
	}
	public void setRecommendedActionId(int recommendedActionId) {
		this.recommendedActionId = recommendedActionId;
	}
	public ArrayList<CustomerCourseItem> getCustomerCourseData() {
		return customerCourseData;
	}
	public void setCustomerCourseData(ArrayList<CustomerCourseItem> customerCourseData) {
		this.customerCourseData = customerCourseData;
	}
	
	/**
	 * A non-static inner class, so a CustomerCourseItem needs an enclosing InitVipCodeResult to be
	 * constructed in code. courseUrl is kept as a plain String and is never parsed.
	 */
	public class CustomerCourseItem{
		private int courseLevelId;
		private int courseTag;
		private String courseLevelName;
		private String courseTypeName;
		private String courseUrl;
		public int getCourseLevelId() {
			return courseLevelId;
		}
		public void setCourseLevelId(int courseLevelId) {
			this.courseLevelId = courseLevelId;
		}
		public int getCourseTag() {
			return courseTag;
		}
		public void setCourseTag(int courseTag) {
			this.courseTag = courseTag;
		}
		public String getCourseLevelName() {
			return courseLevelName;
		}
		public void setCourseLevelName(String courseLevelName) {
			this.courseLevelName = courseLevelName;
		}
		public String getCourseTypeName() {
			return courseTypeName;
		}
		public void setCourseTypeName(String courseTypeName) {
			this.courseTypeName = courseTypeName;
		}
		public String getCourseUrl() {
			return courseUrl;
		}
		public void setCourseUrl(String courseUrl) {
			this.courseUrl = courseUrl;
		}
		public CustomerCourseItem(){
			
		}
	}
}
