/*
 * Mutable holder shared with LoadManage. The caller sets the address; addDownLoadCmd fills in
 * filePath before the download starts and hands the same object back when it ends.
 */
package com.melvitix.activity.download;

/**
 * One download for LoadManage: the address to fetch and the file it goes to.
 */
public class DownLoadCommand {

	private String loaddownURL;
	private String filePath;

	public String getLoaddownURL() {
		return loaddownURL;
	}

	public void setLoaddownURL(String loaddownURL) {
		this.loaddownURL = loaddownURL;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
