/*
 * Its public fields carry both the request and its outcome in one object. _isSuccess starts at 0,
 * which is neither answer code.
 */
package com.melvitix.activity.controller;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * An image request for ImageController: the picture at _url comes back to _handler as msg.obj,
 * with _bmp set and _isSuccess 100, or _isSuccess 101 when there is no picture.
 */
public class ImgCommand {

	public String _url = null;

	public Bitmap _bmp = null;

	public int _isSuccess = 0;

	public Handler _handler = null;
}
