/*
 * Loads a picture over HTTP: a GET of url goes through HttpConnection.getImageResource, and a null
 * there is passed on as null before any decoding is tried.
 */
package com.melvitix.activity.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvitix.activity.BaseActivity;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

public class RequestManager {

	/**
	 * Fetches the bytes at url and decodes them. Returns null when they are no picture.
	 */
	public static Bitmap getResource(BaseActivity activity, String url) throws IOException {
		byte[] data = HttpConnection.getImageResource(new HttpGet(url));
		if (data == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
