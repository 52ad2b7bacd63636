/*
 * Wallet reply: a type string and a list of records, each holding a record date, card type and
 * card state as text. walletItem is an inner, non-static class of the reply.
 */
package com.melvitix.activity.data;

import java.util.ArrayList;

public class WalletResult extends Message {

	private String walletType;
	private ArrayList<walletItem> walletList;

	public String getWalletType() {
		return walletType;
	}

	public ArrayList<walletItem> getWalletList() {
		return walletList;
	}

	public class walletItem {
		private String recordDate;
		private String cardType;
		private String cardState;

		public String getRecordDate() {
			return recordDate;
		}

		public String getCardType() {
			return cardType;
		}

		public String getCardState() {
			return cardState;
		}
	}
}
