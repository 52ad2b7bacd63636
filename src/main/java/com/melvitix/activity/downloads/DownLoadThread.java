/*
 * Streams an HTTP response body into a .part file beside the target and renames it into place
 * after the last byte. The listener is called on this worker thread, so callers that touch views
 * must hand results to the main thread themselves.
 */
package com.melvitix.activity.downloads;

import com.melvitix.activity.controller.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one address on its own thread, reporting the length done after each read and
 * downloadAfter() once the file is complete. The file is written beside its path and moved there
 * at the end, so a file at the path is always whole; a failed download leaves nothing.
 */
public class DownLoadThread extends Thread {

	private final String url;
	private final String path;
	private final DownLoadListener downLoadListener;

	/**
	 * A training video, saved where DownLoadManger and StartActivity look for it.
	 */
	public DownLoadThread(String url, DownLoadListener downLoadListener) {
		// The video's file name is the address's hashCode, so the same address always maps to the
		// same file.
		this(url, Constant.ROOTPATH + "/mp4/" + "/" + url.hashCode() + ".mp4", downLoadListener);
	}

	public DownLoadThread(String url, String path, DownLoadListener downLoadListener) {
		this.url = url;
		this.path = path;
		this.downLoadListener = downLoadListener;
	}

	@Override
	public void run() {
		File file = new File(path);
		File part = new File(path + ".part");
		try {
			// Creates the target's folders. The .part file sits in the same folder, so the final
			// rename stays within one directory.
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// getContentLength gives -1 when the reply has no length header, and that -1 is passed
			// on as total.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					downLoadListener.onDownLoadLength(total, done);
				}
			} finally {
				out.close();
				in.close();
			}
			if (part.renameTo(file)) {
				downLoadListener.downloadAfter();
			}
		} catch (IOException e) {
			e.printStackTrace();
			part.delete();
		}
	}
}
