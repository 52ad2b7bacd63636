/*
 * Wraps a consumption history on top of Message: a list of walletMoreItem entries, each recording
 * a date, a type and an amount as strings.
 */
package com.melvitix.activity.data;

import java.util.ArrayList;

public class WalletMoreResult  extends Message {
	
	
	private ArrayList<walletMoreItem> consumptionList;

	public ArrayList<walletMoreItem> getConsumptionList() {
		return consumptionList;
	}

	public void setConsumptionList(ArrayList<walletMoreItem> consumptionList) {
		this.consumptionList = consumptionList;
	}
	/**
	 * A non-static inner class with a lower-case name, so creating one in code needs an enclosing
	 * WalletMoreResult. The amount stays a String, so no rounding or arithmetic happens here.
	 */
	public class walletMoreItem{
	private String consumptionDate;
	private String consumptionType;
	private String consumptionMoney;
	public String getConsumptionDate() {
		return consumptionDate;
	}
	public void setConsumptionDate(String consumptionDate) {
		this.consumptionDate = consumptionDate;
	}
	public String getConsumptionType() {
		return consumptionType;
	}
	public void setConsumptionType(String consumptionType) {
		this.consumptionType = consumptionType;
	}
	public String getConsumptionMoney() {
		return consumptionMoney;
	}
	public void setConsumptionMoney(String consumptionMoney) {
		this.consumptionMoney = consumptionMoney;
	}
	
	
	public walletMoreItem(){
		
	}

}
}
