/*
 * Download callback: one end signal, plus reports of the total and completed lengths.
 */
package com.melvitix.activity.downloads;

public interface DownLoadListener {
	
	public void downloadAfter();
	
	public void onDownLoadLength(long fileLength ,long fileDone);
}
