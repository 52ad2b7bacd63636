/*
 * Base class of every reply type in this package. Its fields have getters but no setters.
 */
package com.melvitix.activity.data;

/**
 * The result code (200 means success) and message that every reply carries.
 */
public class Message {

	private int result;
	private String resultMsg;

	public int getResult() {
		return result;
	}

	public String getResultMsg() {
		return resultMsg;
	}
}
