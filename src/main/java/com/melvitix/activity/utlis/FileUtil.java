/*
 * File helpers on local storage. fileToByte is the single read path; readFileByString builds on it
 * by adding UTF-8 decoding. writeFileByByte creates missing folders and then replaces the file's
 * content. The instance methods hold no state, so the lazily created singleton only gives access
 * to them.
 */
package com.melvitix.activity.utlis;

import android.content.Context;
import android.os.Environment;

import com.melvitix.activity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	private static FileUtil instance = null;

	public static FileUtil getInstance() {
		if (instance == null) {
			instance = new FileUtil();
		}
		return instance;
	}

	/**
	 * 外部存储根目录
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * The file's text as UTF-8, or null when there is no file.
	 */
	public String readFileByString(Context context, String path) throws IOException {
		byte[] data = fileToByte(path);
		return data == null ? null : new String(data, "UTF-8");
	}

	/**
	 * Writes data to path, making its folders first.
	 */
	public void writeFileByByte(String path, byte[] data) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		// FileOutputStream truncates an existing file, and the finally block closes the stream
		// even when the write throws.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * The file's bytes, or null when there is no file or it can't be read.
	 */
	public static byte[] fileToByte(String path) {
		File file = new File(path);
		// isFile is false for folders as well as for missing paths, so both give null.
		if (!file.isFile()) {
			return null;
		}
		try {
			return BaseActivity.readStream(new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
