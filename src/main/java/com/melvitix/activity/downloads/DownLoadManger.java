/*
 * Starts a video download only when no cached copy exists, keying the cache file on the URL's hash
 * code.
 */
package com.melvitix.activity.downloads;

import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.utlis.FileUtil;

public class DownLoadManger {
	
	
	public static final String PATH = Constant.ROOTPATH ;
	private DownLoadListener downLoadListener;
	
	
	public static boolean putDownTask(String url ,DownLoadListener downLoadListener){
		// For example, a URL whose hashCode is -42 maps to ROOTPATH/mp4//-42.mp4, minus sign
		// included. The method returns true for a cached file and false after starting a
		// DownLoadThread.
		byte[] data = FileUtil.fileToByte(Constant.ROOTPATH +"/mp4/"+"/" + url.hashCode()+".mp4");
		if(data!= null){
			return true;
		}else{
			//没有 
			DownLoadThread taskThread = new DownLoadThread( url, downLoadListener);
			taskThread.start();
			return false;
		}
	}

}
