/*
 * Version-check reply: the latest version text, the address to update from, and the customer's
 * state as a number.
 */
package com.melvitix.activity.data;

public class VersionData extends Message {

	private String version;
	private String updateAddress;
	private int customerState;

	public String getVersion() {
		return version;
	}

	public String getUpdateAddress() {
		return updateAddress;
	}

	public int getCustomerState() {
		return customerState;
	}
}
