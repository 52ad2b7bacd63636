/*
 * Holds what is needed to start a training session on top of Message: a video URL and a list of
 * per-set entries. Each entry gives the number of sets, the weight used and the rest after
 * training, all as strings.
 */
package com.melvitix.activity.data;

import java.util.ArrayList;

public class StartTraingResult extends Message {
	
	/**
	 * Null until it is set. The getter returns the stored list itself, not a copy.
	 */
	private ArrayList<CourseActionItem>  courseActionList;
	
	private String videoUrl;
	
	
	
	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/**
	 * @return the courseActionList
	 */
	public ArrayList<CourseActionItem> getCourseActionList() {
		return courseActionList;
	}
	/**
	 * @param courseActionList the courseActionList to set
	 */
	public void setCourseActionList(ArrayList<CourseActionItem> courseActionList) {
		this.courseActionList = courseActionList;
	}
	
	/**
	 * CourseActionItem使用的内部类
	 */
	public class CourseActionItem{
		
		/*
		 * trainingNum	String		训练的组数
		 * onTrainingWeight	String		使用的重量
		 * trainingNumRest	String		训练后休息时间*/
		private String trainingNum;
		/**
		 * All three values are strings, so counts and weights arrive unparsed. No numeric
		 * conversion happens here, and any text is accepted, including null.
		 */
		private String onTrainingWeight;
		private String trainingNumRest;
		
		
		/**
		 * @return the trainingNum
		 */
		public String getTrainingNum() {
			return trainingNum;
		}
		/**
		 * @param trainingNum the trainingNum to set
		 */
		public void setTrainingNum(String trainingNum) {
			this.trainingNum = trainingNum;
		}
		/**
		 * @return the onTrainingWeight
		 */
		public String getOnTrainingWeight() {
			return onTrainingWeight;
		}
		/**
		 * @param onTrainingWeight the onTrainingWeight to set
		 */
		public void setOnTrainingWeight(String onTrainingWeight) {
			this.onTrainingWeight = onTrainingWeight;
		}
		/**
		 * @return the trainingNumRest
		 */
		public String getTrainingNumRest() {
			return trainingNumRest;
		}
		/**
		 * @param trainingNumRest the trainingNumRest to set
		 */
		public void setTrainingNumRest(String trainingNumRest) {
			this.trainingNumRest = trainingNumRest;
		}
		
		
		
		
	}

}
