/*
 * Reply holding one customer picture address besides the common result fields.
 */
package com.melvitix.activity.data;

public class ImgData extends Message {

	private String customerUrl;

	public String getCustomerUrl() {
		return customerUrl;
	}
}
