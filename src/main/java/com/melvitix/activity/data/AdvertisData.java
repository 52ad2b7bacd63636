/*
 * Advert reply: a version string and a list of items, each holding one picture address. AdvManager
 * shows one banner page per item.
 */
package com.melvitix.activity.data;

import java.util.ArrayList;

public class AdvertisData extends Message {

	private String advertiseVersion;
	private ArrayList<AdvertiseItem> advertiseList;

	public String getAdvertiseVersion() {
		return advertiseVersion;
	}

	public ArrayList<AdvertiseItem> getAdvertiseList() {
		return advertiseList;
	}

	public class AdvertiseItem {
		private String advertiseUrl;

		public String getAdvertiseUrl() {
			return advertiseUrl;
		}
	}
}
