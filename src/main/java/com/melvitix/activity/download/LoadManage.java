/*
 * Lazily created singleton that turns a DownLoadCommand into a DownLoadThread and adapts that
 * thread's listener to its own DownloadListener. The command object is both the input and, through
 * onDownLoadEnd, the output.
 */
package com.melvitix.activity.download;

import android.app.Activity;
import android.net.Uri;

import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.downloads.DownLoadListener;
import com.melvitix.activity.downloads.DownLoadThread;

public class LoadManage {

	public interface DownloadListener {
		public void onDownLoadEnd(DownLoadCommand cmd);

		public void onDownLoadLength(String cmdName, int total, int done);
	}

	private static LoadManage instance = null;

	public static LoadManage getInstance() {
		if (instance == null) {
			instance = new LoadManage();
		}
		return instance;
	}

	/**
	 * Downloads the command's address on a background thread into Constant.ROOTPATH, under the
	 * address's file name, and sets that path on the command. Progress and the end are reported to
	 * listener from that thread; a failed download reports no end.
	 */
	public void addDownLoadCmd(Activity activity, final DownLoadCommand cmd, final DownloadListener listener) {
		final String url = cmd.getLoaddownURL();
		// The file name is the last path segment of the address. For an address ending in /app.apk
		// it is app.apk, appended to ROOTPATH as it stands.
		cmd.setFilePath(Constant.ROOTPATH + Uri.parse(url).getLastPathSegment());
		new DownLoadThread(url, cmd.getFilePath(), new DownLoadListener() {
			@Override
			public void downloadAfter() {
				listener.onDownLoadEnd(cmd);
			}

			@Override
			public void onDownLoadLength(long fileLength, long fileDone) {
				// Progress names the command by its address, and the long lengths are cast to int.
				// total is -1 when the server sends no length.
				listener.onDownLoadLength(url, (int) fileLength, (int) fileDone);
			}
		}).start();
	}
}
