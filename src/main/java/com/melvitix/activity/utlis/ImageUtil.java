/*
 * Picture helpers for uploads and avatars. Both getimage variants read only the bounds first, pick
 * a power-of-two sample size from them, and then decode once at that size. bitmapToBase64 and
 * toRoundBitmap work on bitmaps that are already decoded.
 */
package com.melvitix.activity.utlis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	/** 上传图片的最长边(像素) */
	private static final int MAX_SIDE = 800;

	/**
	 * Decodes a picture, halved until its longest side is at most MAX_SIDE.
	 */
	public static Bitmap getimage(byte[] data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = sampleSize(opts);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Doubles size until the longest side divided by it is at most MAX_SIDE. For 3000x2000:
	 * 3000/1=3000, 3000/2=1500, 3000/4=750, so 4 is used and the picture decodes at about 750x500.
	 * A failed bounds read leaves -1, which gives 1.
	 */
	private static int sampleSize(BitmapFactory.Options opts) {
		int size = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / size > MAX_SIDE) {
			size *= 2;
		}
		return size;
	}

	/**
	 * JPEG, or PNG where the picture has transparency (a round avatar), as Base64 text.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 only affects JPEG; PNG keeps transparency. Base64.DEFAULT wraps the text into
		// lines.
		bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * The largest centred circle of the picture, transparent outside it.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the picture only where the circle already made the output opaque, so
		// everything outside the circle stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The offsets centre the picture. For 400x300, size is 300 and the picture is drawn at
		// x=-50, cutting 50 pixels from each side.
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}
}
