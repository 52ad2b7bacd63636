/*
 * Holds a course's action list on top of Message. Each entry is a plain bean of an id, a name,
 * introduction text and several integer ratings. Unlike the other result types here, the item type
 * is a static nested class, so items can be created without an outer instance.
 */
package com.melvitix.activity.data;

import java.util.List;

public class CourseActionListResult  extends Message {

	/**
	 * The getter and setter are named for a course action list but read and write this field.
	 * Bean-style property access sees it as courseActionList, and field-based access sees it as
	 * coursePreviewList.
	 */
	private List<CourseActionItem> coursePreviewList;

	public List<CourseActionItem> getCourseActionList() {
		return coursePreviewList;
	}

	public void setCourseActionList(List<CourseActionItem> coursePreviewList) {
		this.coursePreviewList = coursePreviewList;
	}

	public static class CourseActionItem {
		private int actionId;
		private String actionName;
		private String actionIntroduce;
		/**
		 * recommended, shapeEffect, muscleEffect, important and difficulty are bare ints with no
		 * range check, and an unset one reads as 0.
		 */
		private int recommended;
		private int shapeEffect;
		private int muscleEffect;

		private int important;
		private int difficulty;

		public int getActionId() {
			return actionId;
		}

		public void setActionId(int actionId) {
			this.actionId = actionId;
		}

		public String getActionName() {
			return actionName;
		}

		public void setActionName(String actionName) {
			this.actionName = actionName;
		}

		public int getRecommended() {
			return recommended;
		}

		public void setRecommended(int recommended) {
			this.recommended = recommended;
		}

		public int getShapeEffect() {
			return shapeEffect;
		}

		public void setShapeEffect(int shapeEffect) {
			this.shapeEffect = shapeEffect;
		}

		public int getMuscleEffect() {
			return muscleEffect;
		}

		public void setMuscleEffect(int muscleEffect) {
			this.muscleEffect = muscleEffect;
		}

		public int getImportant() {
			return important;
		}

		public void setImportant(int important) {
			this.important = important;
		}

		public int getDifficulty() {
			return difficulty;
		}

		public void setDifficulty(int difficulty) {
			this.difficulty = difficulty;
		}

		public String getActionIntroduce() {
			return actionIntroduce;
		}

		public void setActionIntroduce(String actionIntroduce) {
			this.actionIntroduce = actionIntroduce;
		}
	}

}
