/*
 * Offers an app update through a dialog and shows its download. check posts a confirm dialog;
 * confirming opens a horizontal ProgressDialog and hands the URL to LoadManage, whose callbacks
 * post messages to dhandler. dhandler moves the progress bar on each length report. On the end
 * message it opens the downloaded file with ACTION_VIEW and closes the dialog. Because every step
 * shares the dialog field, showWaitDialog must run before any callback or error path touches it.
 */
package com.melvitix.activity.utlis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.melvitix.activity.download.DownLoadCommand;
import com.melvitix.activity.download.LoadManage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Act_Update
{
	public Activity	   activity	 = null;

	public String	   versionName		 = "";

	ProgressDialog	m_Dialog;

	public static boolean isUpdata=false;
	
	/**
	 * Set only by showWaitDialog and read by dhandler, the downloadTheFile error path and
	 * doDownloadTheFile. It is null before the first showWaitDialog call.
	 */
	private ProgressDialog dialog;

	/**
	 * Written by doDownloadTheFile and read by delFile, so delFile only removes the file chosen by
	 * the latest doDownloadTheFile run.
	 */
	private String	   currentFilePath		 = "";

	private String	   currentTempFilePath	 = "";

	private String	   fileEx				 = "";

	/**
	 * Set by check and read by downloadTheFile, which uses this field rather than its own
	 * argument.
	 */
	private String	   strURL				 = "";

	private final int  TIMER_EXECUTE	 = 1;

	/**
	 * Created when Act_Update is constructed, so posted work runs on that thread's Looper. check
	 * relies on it to show the alert.
	 */
	Handler			   handler			 = new Handler();

	public Act_Update(Activity mactivity)
	{
		this.activity = mactivity;
	}

	//updateurl:更新路径  updateInfo:更新内容
	public void check(String updateurl,String updateInfo)
	{
		//更新路径
		strURL = updateurl;
		//弹出升级提醒的对话框
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setTitle("升级提示：").setMessage("当前有新版本,"+updateInfo)
				.setNegativeButton("关闭", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
		
		// Here dialog is the local AlertDialog.Builder, which hides the ProgressDialog field of
		// the same name. Confirming shows the progress dialog before starting the download, so the
		// first progress message finds it.
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				showWaitDialog();
				downloadTheFile(strURL);
				dialog.cancel();
			}
		});
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Only the first back-key event closes the dialog and consumes the key; repeats
				// and other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
				{// 按下按键的事件.如果按的是后退键，关闭对话框。
					dialog.dismiss();
					return true;
				}
				else
				{
					return false;
				}
			}
		});

		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				dialog.show();
			}
		});
	}

	protected void checkThread()
	{
		Message m = new Message();
		m.what = TIMER_EXECUTE;
	}

	// 如果有网
	public static boolean isNetworkAvailable(Context ctx)
	{
		// Returns true only when an active network exists and is connected. A missing network or
		// any exception gives false.
		boolean ret = false;
		try
		{
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if ((info != null) && (info.isConnected()))
				ret = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	public void showWaitDialog()
	{
		// Every call replaces the field with a new ProgressDialog. The horizontal style is what
		// lets dhandler's setMax and setProgress show byte counts.
		dialog = new ProgressDialog(activity);
		dialog.setMessage("正在下载中请稍后......");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void downloadTheFile(String strPath)
	{
		
		try
		{
			
			DownLoadCommand cmd = new DownLoadCommand();
			cmd.setLoaddownURL(strURL);
			// The callbacks never touch the dialog directly. They post messages to dhandler: what
			// -1 carries the file path in obj, and what 1 carries the total in arg1 and the done
			// count in arg2. All dialog work therefore happens on dhandler's thread.
			LoadManage.getInstance().addDownLoadCmd(activity, cmd, new LoadManage.DownloadListener()
			{
				@Override
				public void onDownLoadEnd(DownLoadCommand cmd)
				{
					Message msg = new Message();
					msg.what = -1;
					msg.obj = cmd.getFilePath();
					dhandler.sendMessage(msg);
				}

				@Override
				public void onDownLoadLength(String cmdName, int total, int done)
				{
					Message msg = new Message();
					msg.arg1 = total;
					msg.arg2 = done;
					msg.what = 1;
					dhandler.sendMessage(msg);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			dialog.cancel();
			dialog.dismiss();
			Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
		}
	}
	

	/**
	 * 处理下载进度：what 为 -1 时下载完成，打开文件并关闭进度框；否则更新进度
	 */
	private Handler	dhandler	 = new Handler()
								 {
									 @Override
									 public void handleMessage(Message msg)
									 {
										 // For example, a length message with arg1 2000000 and
										 // arg2 500000 sets the bar to a quarter. The -1 message
										 // opens the file at msg.obj first and then closes the
										 // dialog.
										 if (msg.what == -1)
										 {
											 File myTempFile = new File(msg.obj.toString());
											 openFile(myTempFile);
											 dialog.cancel();
											 dialog.dismiss();
										 }
										 else
										 {
											 dialog.setMax(msg.arg1);
											 dialog.setProgress(msg.arg2);
										 }
									 }
								 };

	/**
	 * Downloads into a fixed temp file directly, without LoadManage, and does nothing for a
	 * non-network URL. Exceptions raised before the close block propagate to the caller.
	 */
	private void doDownloadTheFile(String strPath) throws Exception
	{

		// 配置文件下载地址
		if (URLUtil.isNetworkUrl(strPath))
		{
			URL myURL = new URL(strPath);
			URLConnection conn = myURL.openConnection();
			dialog.setMax(conn.getContentLength());
			conn.connect();
			InputStream is = conn.getInputStream();

			if (is == null)
			{
				throw new RuntimeException("stream is null");
			}

			// 把数据存入路径+文件名
			String m = "mnt/sdcard/Act_Update/" + "mmk";
			File myTempFile = new File(m + "." + fileEx);
			currentTempFilePath = myTempFile.getAbsolutePath();
			// 创建档案
			if (!myTempFile.exists())
			{
				new File(m).mkdirs();
				myTempFile.createNewFile();
			}
			else
			{
				delFile();
				myTempFile.createNewFile();
			}
			// 将档案存入指定的档案中
			FileOutputStream fos = new FileOutputStream(myTempFile);

			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buf = new byte[1024];
			int total = 0;
			while (true)
			{
				int len = bis.read(buf);
				if (len == -1)
				{
					break;
				}
				fos.write(buf, 0, len);
				total += len;
				dialog.setProgress(total);
			}
			dialog.cancel();
			dialog.dismiss();
			openFile(myTempFile);
			try
			{
				bis.close();
				fos.close();
				is.close();
			}
			catch (Exception e)
			{
				Log.d("mmmmm>>>>>>>>>", e.getMessage());
				dialog.cancel();
				dialog.dismiss();
				Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void openFile(File f)
	{
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		activity.startActivity(intent);
	}

	private void delFile()
	{
		File myFile = new File(currentTempFilePath);
		if (myFile.exists())
		{
			myFile.delete();
		}
	}

	private String getMIMEType(File f)
	{
		String type = "";
		String fName = f.getName();
		// 取得扩展名
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		// 按扩展名的类型决定MimeType
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg")
				|| end.equals("wav"))
		{
			type = "audio";
		}
		else if (end.equals("3gp") || end.equals("mp4"))
		{
			type = "video";
		}
		else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp"))
		{
			type = "image";
		}
		else if (end.equals("apk"))
		{
			type = "application/vnd.android.package-archive";
		}
		else
		{
			type = "*";
		}
		// 如果无法直接打开，跳出列表由用户选择
		if (!end.equals("apk"))
		{
			// Every category except apk gets a wildcard subtype, so the system offers any app of
			// that kind.
			type += "/*";
		}

		return type;
	}
}
