/*
 * Base class for the app's screens. On creation it registers its waiting-dialog handler with the
 * Controller and ImageController singletons, records the screen size once into static fields,
 * pushes itself onto ActivityStackManage and initialises the shared ImageLoader. Messages with
 * what STARTWAITIG or STOPWAITING sent to _waitingHandler show or hide the wait dialog built in
 * onStart, and the Constant.ISSHOWWAITING flag tracks that state. onBackPressed reads the flag to
 * cancel the current command instead of leaving the screen. Subclasses call the setLeftImage,
 * setTitle and setRButton helpers after setContentView, because each looks up views by id, and
 * they override onRButtonClick to react to the right button.
 */
package com.melvitix.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.controller.ImageController;
import com.melvitix.activity.controller.UICommand;
import com.melvitix.activity.controller.UIController;
import com.melvitix.activity.onclistener.ReturnOnclistener;
import com.melvitix.activity.view.ActivityStackManage;
import com.melvitix.activity.view.CustomAlertDialog;
import com.melvitix.activity.view.PromptDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BaseActivity extends Activity{
	private Drawable drawable;
	/**
	 * Filled in pixels by the first onCreate that finds both still zero, then shared by every
	 * activity in the process.
	 */
	public static int ScreenWidth = 0;
	public static int ScreenHeight = 0;
	public static String version = "1.0.0";
	protected TextView tv_title = null;
	protected Button ig_left;
	protected Button ig_righter;
	protected CustomAlertDialog _dialog = null;
	protected boolean _isSetListener = false;
	/**
	 * Guards the handler registration in onCreate; it is an instance field, so each new activity
	 * still registers once.
	 */
	protected boolean _isSetWaitingHandler = false;
	protected int activityScreenState = 0;
	/**
	 * When true and the wait dialog is not showing, onBackPressed does nothing, so back cannot
	 * leave the screen.
	 */
	protected boolean isExit = false;
	/**
	 * Both messages change nothing while _dialog is null, which is the case before onStart and
	 * after onDestroy; the global flag only changes when a dialog exists.
	 */
	protected Handler _waitingHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			if( msg.what == Constant.STARTWAITIG )
			{
				if( _dialog != null )
				{
					Constant.ISSHOWWAITING = true;
					_dialog.show();
				}
			}else if( msg.what == Constant.STOPWAITING){
				if( _dialog != null )
				{
					Constant.ISSHOWWAITING = false;
					_dialog.hide();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if( !_isSetWaitingHandler )
		{
			_isSetWaitingHandler = true;
			// onStart repeats these same two registrations each time the activity becomes visible.
			Controller.getInstance().set_activityHandler(_waitingHandler, this);
			ImageController.getInstance().set_activityHandler(this);
		}
		// Measured only once per process, so later activities keep the first values even after a
		// rotation.
		if(ScreenWidth == 0 && ScreenHeight == 0){
			DisplayMetrics dm = new DisplayMetrics();  
		    getWindowManager().getDefaultDisplay().getMetrics(dm);  
		    ScreenWidth = dm.widthPixels;
		    ScreenHeight = dm.heightPixels;
		}
		ActivityStackManage.getInstance().push(this);
		
		// Placeholder that setHttpImage shows while a remote image loads.
		drawable = getResources().getDrawable(R.drawable.icon);
		 
		// ImageLoader configuration
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()  
        .cacheOnDisc(true)  
        .cacheInMemory(true)  
        .displayer(new FadeInBitmapDisplayer(50))  
        .bitmapConfig(Bitmap.Config.RGB_565)  
        .imageScaleType(ImageScaleType.EXACTLY)  
        .build();  
          
        // The memory cache is frequency-limited to 16 * 1024 * 1024 = 16777216 bytes, and
        // defaultOptions apply to any displayImage call that passes no options of its own.
        ImageLoaderConfiguration config =new ImageLoaderConfiguration.Builder(this)  
        .memoryCache(new UsingFreqLimitedMemoryCache(16 * 1024 * 1024))  
        .defaultDisplayImageOptions(defaultOptions)  
        .build();  
          
        // Runs on every activity creation against the single shared ImageLoader instance.
        ImageLoader.getInstance().init(config); 
	}
	
	/**
	 * Loads url into imgview through the shared ImageLoader and sets the icon drawable as soon as
	 * loading starts; the failure, completion and cancel callbacks do nothing, so a failed load
	 * leaves the icon in place.
	 */
	public void setHttpImage(String url,final ImageView imgview){
		ImageLoader.getInstance().displayImage(url, imgview,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				imgview.setImageDrawable(drawable);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Re-registers this activity with both controllers every time it becomes visible, then
		// makes sure the wait dialog exists.
		Controller.getInstance().set_activityHandler(_waitingHandler, this);
		ImageController.getInstance().set_activityHandler(this);
		initWaitDialog();
	}
	
	protected void initWaitDialog()
	{
		// Creates the dialog at most once per activity instance and adds its handler to
		// UIController as a looping UPDATEWAITING command.
		if( _dialog == null )
		{
			_dialog = new CustomAlertDialog(this);
			UICommand uiCmd = new UICommand(_dialog.handler, Constant.UPDATEWAITING);
			UIController.getInstance().addLoopCommand(uiCmd);
		}
	}
	
	protected void clear()
	{
		// Finishes this activity and then ends the process with System.exit(0).
		finish();
		System.exit(0);
		Controller.getInstance().destroyAllThread();
		UIController.getInstance().destroyAllThread();
		ActivityStackManage.getInstance().cleanActivity();
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses the dialog created in onStart and drops the reference, so STARTWAITIG and
		// STOPWAITING messages that arrive later change nothing.
		_dialog.dismiss();
		_dialog = null;
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void onBackPressed()
	{
		// While the wait dialog is showing, back hides it, clears the flag and asks Controller to
		// cancel its command; otherwise the screen closes only when isExit is false.
		if (Constant.ISSHOWWAITING ) {
			_dialog.hide();
			Constant.ISSHOWWAITING = false;
			Controller.getInstance().cancelCmd();
		}
		else if(!isExit)
			super.onBackPressed();
	}
	
	protected void setLeftImage()
	{
		
		// Each setLeftImage variant casts the R.id.LButton view to ImageView without a null check,
		// so the layout must contain that view.
		ImageView imageView = (ImageView)findViewById(R.id.LButton);
		imageView.setOnClickListener(new ReturnOnclistener(this));
	}
	
	protected void setLeftImage(int id)
	{
		
		ImageView imageView = (ImageView)findViewById(R.id.LButton);
		imageView.setImageResource(id);
		imageView.setOnClickListener(new ReturnOnclistener(this));
	}
	
	
	protected void setLeftImage(boolean b)
	{
		ImageView imageView = (ImageView)findViewById(R.id.LButton);
		// ButtonClick only reacts to the RButton id, so clicks on this view do nothing; passing
		// true also hides the view.
		imageView.setOnClickListener(ButtonClick);
        if(b)
        {
    		imageView.setVisibility(View.INVISIBLE);
        }
	}
	
	protected void setLeftImage(View.OnClickListener onClickListener)
	{
		ImageView imageView = (ImageView)findViewById(R.id.LButton);
        // Passing null hides LButton and clears its listener; a call such as setLeftImage(null)
        // picks this overload, because null cannot be an int or a boolean.
        if(onClickListener==null)
        {
        	imageView.setVisibility(View.INVISIBLE);
        }
		imageView.setOnClickListener(onClickListener);
	}

	protected void setTitle(String title)
	{
		TextView titleView = (TextView) findViewById(R.id.title);
		// With no title view, or with null or empty text, the current title stays as it is.
		if (titleView != null && !TextUtils.isEmpty(title)) {
			titleView.setText(title);
			
		}
	}
	
	protected void setRButton(int id)
	{
		Button button = (Button)findViewById(R.id.RButton);
		if(button!=null)
	    {
			// An id of 0 hides RButton. Any other id shows it and wires ButtonClick, but only a
			// positive id becomes its background, so a negative id keeps the layout's background.
			if(id==0)
			{
				button.setVisibility(View.INVISIBLE);
			} else {
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(ButtonClick);
				if( id>0 )
					button.setBackgroundResource(id);
			}
	    }
	}
	
	/**
	 * Turns RButton into a text button by removing its background and using str as its label;
	 * setRButton(null) selects this overload and leaves the button with no background and no text.
	 */
	protected void setRButton(String str)
	{
		Button button = (Button)findViewById(R.id.RButton);
		if(button!=null)
	    {
			button.setOnClickListener(ButtonClick);
			button.setBackgroundDrawable(null);
			button.setText(str);
	    }
	}
	
	protected void setRButton()
	{
		Button button = (Button)findViewById(R.id.RButton);
		if(button!=null)
	    {
			button.setOnClickListener(ButtonClick);
	    }
	}

	/**
	 * Hook for subclasses; ButtonClick calls it when RButton is tapped.
	 */
	protected void onRButtonClick()
	{
		
	}
	
	private View.OnClickListener ButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			
			if (v.getId() == R.id.RButton) {
				onRButtonClick();
			}
		}
	};
	
	public void noDataView(String content)
	{
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}
	
	public void showPromptDialog(String showStr)
	{
		PromptDialog.show(this, showStr, null);
	}
	
	public void showPromptDialog(String showStr, PromptDialog.DialogListener dialogListener)
	{
		PromptDialog.show(this, showStr, dialogListener);
	}
	
	public void showPromptDialog(String showStr, PromptDialog.DialogListener dialogListener,int flag)
	{
		PromptDialog.show(this, showStr, dialogListener, flag);
	}
	
	public void showPromptDialog(String showStr, PromptDialog.DialogListener dialogListener,
			int flag,boolean isCancel)
	{
		PromptDialog.show(this, showStr, dialogListener, flag,isCancel);
	}
	
	/**
	 * Shared listener for error prompts: confirm or back closes this activity, while cancel keeps
	 * it open.
	 */
	PromptDialog.DialogListener dialogListeners = new PromptDialog.DialogListener() {

		@Override
		public void doComfirm(int flag) {
			BaseActivity.this.finish();
		}

		@Override
		public void doCancel(int flag) {
			
		}

		@Override
		public void doBack(int flag) {
			BaseActivity.this.finish();
			
		}
		
	};
	
	protected void getDeviceDensity() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Constant.DENSITY is only set when a subclass calls this method.
		Constant.DENSITY = metric.density;
	}
	
	protected String getResourcesString(int id)
	{
		return getResources().getString(id);
	}
	
	/**
	 * Reads inStream to its end in 1024-byte chunks and returns all the bytes; both streams are
	 * closed after a complete read, and an exception from read propagates before either close
	 * runs.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception{
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// read returns -1 at the end of the stream; a 2500-byte stream might arrive as 1024, 1024
		// and 452 bytes, although read may return fewer bytes per call.
		while( (len=inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}
}
