/*
 * Runs image downloads on a fixed pool of three worker threads that poll a shared
 * first-in-first-out command list. Callers get the singleton, set the activity used as the
 * download context, and enqueue ImgCommand objects with addCommand. A worker takes the oldest
 * command, fetches the bitmap through RequestManager.getResource, and posts the command back
 * through the command's own handler with its success flag set. The threads start as soon as the
 * instance is built.
 */
package com.melvitix.activity.controller;

import android.graphics.Bitmap;
import android.os.Message;

import com.melvitix.activity.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageController {
	private static ImageController controller = null;
	/**
	 * Pending commands, oldest first. It is touched only inside the two synchronized methods, so
	 * callers and the three workers take turns on it.
	 */
	private final List<Object> _commandList = new ArrayList<Object>();
	private final int _threadNum = 3;
	private final ControlThread _threads[] = new ControlThread[_threadNum];
	public BaseActivity _baseActivity = null;
	
	private ImageController(){
		_baseActivity = null;
		init();
	}
	
	public static ImageController getInstance(){
		if(controller == null){
			controller = new ImageController();
		}
		return controller;
	}
	
	public void set_activityHandler(BaseActivity baseActivity)
	{
		_baseActivity = null;
		_baseActivity = baseActivity;
	}

	public synchronized void addCommand(Object cmd){
		_commandList.add(cmd);
	}
	
	/**
	 * Returns null when the list is empty, which sends the calling worker into its 500 ms idle
	 * sleep.
	 */
	private synchronized Object getCommand(){
		Object com = null;
		
		if(_commandList.size() > 0){
			com = _commandList.get(0);
			_commandList.remove(com);
		}

		return com;
	}
	
	private void init()
	{
		for(int i=0;i<_threadNum;i++){
			_threads[i] = new ControlThread() {
				
				@Override
				public void run() {
					// After a command a worker pauses 100 ms; when idle it sleeps 500 ms, so a new
					// command can wait up to about half a second.
					while(_isRun){
						Object com = getCommand();
						if(com != null){
							executeCmd(com);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}else{
							try {
								_isSleep = true;
								Thread.sleep(500);
								_isSleep = false;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			};
			_threads[i].start();
		}
	}
	
	private void executeCmd(Object cmd)
	{
		// Commands of any other type are taken off the list and dropped without a reply.
		if (cmd instanceof ImgCommand) {
			ImgCommand tmpCmd = (ImgCommand) cmd;
			
			try {
				Bitmap resBmp = RequestManager.getResource(_baseActivity, tmpCmd._url);
				
				Message msg = Message.obtain();
				
				if (resBmp != null) {
					tmpCmd._bmp = null;
					tmpCmd._bmp = resBmp;
					tmpCmd._isSuccess = Constant.SUCCESS;
				}else{
					tmpCmd._isSuccess = Constant.FAILURE;
				}
				
				msg.obj = tmpCmd;
				tmpCmd._handler.sendMessage(msg);
			} catch (IOException e) {
				imgResponseFailure(tmpCmd);
				e.printStackTrace();
			}
			catch(Exception e){
				imgResponseFailure(tmpCmd);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Workers leave their loop after the current sleep. init runs only from the constructor, so
	 * this instance's threads do not restart and later commands stay queued.
	 */
	public void destroyAllThread(){
		for(int i=0;i<_threadNum;i++){
			_threads[i]._isRun = false;
		}
	}
	
	private void imgResponseFailure(ImgCommand cmd)
	{
		Message msg = Message.obtain();
		msg.obj = cmd;
		cmd._isSuccess = Constant.FAILURE;
		cmd._handler.sendMessage(msg);
	}
}
