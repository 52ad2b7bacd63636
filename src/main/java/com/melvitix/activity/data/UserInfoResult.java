/*
 * A user's profile reply on top of the common result fields. It holds seven text values, among
 * them customerUrl, each with a getter and no setter, so every value is a String whatever it
 * holds.
 */
package com.melvitix.activity.data;

public class UserInfoResult extends Message {

	private String name;
	private String sex;
	private String hight;
	private String birthdayAge;
	private String telephone;
	private String email;
	private String customerUrl;

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getHight() {
		return hight;
	}

	public String getBirthdayAge() {
		return birthdayAge;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getEmail() {
		return email;
	}

	public String getCustomerUrl() {
		return customerUrl;
	}
}
