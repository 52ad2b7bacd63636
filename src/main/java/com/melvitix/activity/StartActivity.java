/*
 * Runs one training session: it requests the training's action list and video, downloads the
 * video, loops it, and counts the seconds trained. initActionList sends a STRAT_TRA command whose
 * reply reaches handler, which fills the list adapter and queues the video download. Download
 * progress and completion go to prHandler, which widens the progress bar and then binds the local
 * file to the VideoView. The start button plays the video and runs the TaskTime1 loop that
 * increments time; tapping the video or the stop view halts counting. The right button passes the
 * row values and elapsed time to ResultListActivity, and a back press after starting offers to
 * submit through a SUBMIT command.
 */
package com.melvitix.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.melvitix.activity.adpter.StartListAdapter;
import com.melvitix.activity.controller.Command;
import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.data.AdvertisData;
import com.melvitix.activity.data.StartTraingResult;
import com.melvitix.activity.downloads.DownLoadListener;
import com.melvitix.activity.downloads.DownLoadManger;
import com.melvitix.activity.utlis.HttpData;
import com.melvitix.activity.utlis.JsonUtils;
import com.melvitix.activity.view.PromptDialog;

import java.util.HashMap;

public class StartActivity extends BaseActivity implements View.OnClickListener{
	private int trainingId, trainType, actionId, length;// 训练Id和类型
	private String string_title;
	private ListView listview;// 动作视频列表
	private TextView prossView;// 状态条
	private Button start_id;
	private TextView stop_id;
	private VideoView videoView;// 视频播放器
	private StartListAdapter adapter;
	/**
	 * Set once the video file is ready, either from the return of putDownTask or by prHandler's
	 * completion branch; until then the start button only shows a notice.
	 */
	private boolean isPay = false;// 是否加载完成
	private StartTraingResult result;
	/**
	 * Fetched on the first progress message and reused, so each later update only changes the
	 * width.
	 */
	ViewGroup.LayoutParams layoutParams;

	/**
	 * Receives Controller replies on the main thread; msg.what tells the start-training reply from
	 * the submit reply, and cmd._isSuccess picks success or network failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constant.STRAT_TRA) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					HttpData data = (HttpData) cmd._resData;
					try {
						result = (StartTraingResult) JsonUtils.parseJson2Obj(data.getHttpdataString(),
								StartTraingResult.class);
						// Only result 200 builds the list and starts the download; any other code
						// shows the server's message, and a parse error is printed and leaves the
						// list empty.
						if (result.getResult() == 200) {
							adapter = new StartListAdapter(result.getCourseActionList(), StartActivity.this,
									trainingId);
							listview.setAdapter(adapter);
							// When putDownTask returns true, the block below posts full progress
							// and the done message itself instead of waiting for the listener.
							isPay=DownLoadManger.putDownTask(result.getVideoUrl(), new DownLoadListener() {
								
								@Override
								public void onDownLoadLength(long max, long loadNow) {
									Message msg = new Message();
									// Download fraction as a float passed through a string, e.g.
									// 512 of 1024 gives "0.5".
									float i = (float) loadNow / (float) max;
									msg.obj = i + "";
									msg.what = 1;
									prHandler.sendMessage(msg);
								}
								
								@Override
								public void downloadAfter() {
									// Message 2 makes prHandler bind the downloaded file to the
									// player.
									prHandler.sendEmptyMessage(2);
								}
							});
							if(isPay){
								Message msg2=new Message();
								// The obj 1 becomes "1" and parses to 1.0, so the bar is drawn at
								// full screen width.
								msg2.obj=1;
								msg2.what = 1;
								prHandler.sendMessage(msg2);
								prHandler.sendEmptyMessage(2);
							}
						} else {
							showPromptDialog("错误提示：" + result.getResultMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case Constant.FAILURE:
					noDataView("网络错误，请稍后");
					break;
				default:
					break;
				}
			} else if (msg.what == Constant.SUBMIT) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					HttpData data = (HttpData) cmd._resData;
					try {
						AdvertisData result = (AdvertisData) JsonUtils.parseJson2Obj(data.getHttpdataString(),
								AdvertisData.class);
						if (result.getResult() == 200) {
							// The trainingId is stored as both key and value in
							// ResultListActivity's map before the screen closes.
							ResultListActivity.map.put(trainingId + "", trainingId + "");
							noDataView("数据提交成功");
							finish();
						} else {
							showPromptDialog("错误提示：" + result.getResultMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case Constant.FAILURE:
					noDataView("网络错误，请稍后");
					// state goes back to 0, the not-started value, before the screen closes.
					state=0;
					finish();
					break;
				default:
					break;
				}
			}
		};
	};
	/**
	 * Runs on the main thread: what 1 resizes the progress bar, and any other what binds the local
	 * video.
	 */
	private Handler prHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				float k = Float.parseFloat(msg.obj.toString());
				// Bar width is the screen width scaled by the fraction, e.g. ScreenWidth 1080 and
				// 0.5 give 540.
				int i = (int) (ScreenWidth * k);
			
				if (layoutParams == null) {
					layoutParams = prossView.getLayoutParams();
				}
				
				layoutParams.width = i;
				prossView.setLayoutParams(layoutParams);
				prossView.invalidate();
			} else {
				final Uri uri;
				isPay = true;
				// The local file name is the hash code of the video URL inside ROOTPATH's mp4
				// folder, so this reads result, which the STRAT_TRA reply must have set first.
				uri = Uri.parse(Constant.ROOTPATH + "/mp4/" + "/" + result.getVideoUrl().hashCode() + ".mp4");
				videoView.setVideoURI(uri);
				// Setting the same URI again and restarting on completion makes the video loop.
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						videoView.setVideoURI(uri);
						videoView.start();
					}
				});
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		setLeftImage(R.drawable.back);
		// Missing int extras default to 0.
		trainingId = getIntent().getIntExtra("trainingId", 0);
		trainType = getIntent().getIntExtra("trainType", 0);
		actionId = getIntent().getIntExtra("actionId", 0);
		length = getIntent().getIntExtra("length", 0);
		string_title = getIntent().getStringExtra("title");
		setTitle(string_title);
		setRButton(R.drawable.icon_tz);
		
			init();
	}

	private void init() {
		listview = (ListView) findViewById(R.id.list_id);
		prossView = (TextView) findViewById(R.id.pr_id);
		start_id = (Button) findViewById(R.id.start_id);
		start_id.setOnClickListener(this);
		stop_id=(TextView)findViewById(R.id.stop_id);
		stop_id.setOnClickListener(this);
		try {
			videoView = (VideoView) findViewById(R.id.videoView1);
			videoView.setBackgroundDrawable(null);
			MediaController mc = new MediaController(this);
			mc.setVisibility(View.GONE);
			videoView.setMediaController(mc);
			videoView.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request is sent only after the views exist, because its reply writes into listview.
		initActionList();
	}

	private void initActionList() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		Command cmd = new Command(Constant.STRAT_TRA, handler);
		hashMap.put("vipCode", Constant.vipCode);
		hashMap.put("trainingId", trainingId);
		cmd._param = hashMap;
		Controller.getInstance().addCommand(cmd);
	}

	@Override
	public void onBackPressed() {
		// state is 1 once training has started; then back shows a warning whose confirm submits
		// through upData, otherwise the screen closes normally.
		if (state != 0) {
			showPromptDialog("中途退出将导致数据丢失", dialogListener, 0, false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onRButtonClick() {
		super.onRButtonClick();
		if (state == 1) {
			StringBuffer stringBuffer = new StringBuffer();
			// Each row is rebuilt through getView with no view to reuse, and its Holder tag gives
			// the weight text; "KG" is dropped and values are joined with a trailing slash, e.g.
			// 20KG and 30KG give "20/30/".
			for (int i = 0; i < adapter.getCount(); i++) {
				StartListAdapter.Holder holder = (StartListAdapter.Holder) adapter.getView(i, null, listview).getTag();
				String ss = holder.tv2.getText().toString().replace("KG", "");
				stringBuffer.append(ss + "/");
			}
			Intent intent = new Intent(this, ResultListActivity.class);
			intent.putExtra("trainingId", trainingId);
			intent.putExtra("trainType", trainType);
			intent.putExtra("actionPart", actionId);
			intent.putExtra("length", length);
			// time is the count kept by TaskTime1, which starts at 1.
			intent.putExtra("time", time);
			intent.putExtra("data", stringBuffer.toString());
			startActivity(intent);
			finish();
		} else {
			showPromptDialog("你还没开始训练，无法提交训练数据");
		}
	}

	private void upData() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// Sent with trainType fixed at 0 and trainingId under the traingData key; the reply
		// reaches handler as SUBMIT.
		Command cmd = new Command(Constant.SUBMIT, handler);
		hashMap.put("vipCode", Constant.vipCode);
		hashMap.put("trainType", 0);
		hashMap.put("actionPart", actionId);
		hashMap.put("traingData", trainingId);
		cmd._param = hashMap;
		Controller.getInstance().addCommand(cmd);
	}

	/**
	 * Only confirm does anything here: it submits the training data.
	 */
	private PromptDialog.DialogListener dialogListener = new PromptDialog.DialogListener() {

		@Override
		public void doComfirm(int flag) {
			upData();
		}

		@Override
		public void doCancel(int flag) {

		}

		@Override
		public void doBack(int flag) {

		}
	};
	/**
	 * 0 until the start button is first used with the video ready, then 1; a failed submit sets it
	 * back to 0.
	 */
	private int state = 0;
	@Override
	protected void onStop() {
		super.onStop();
		// The position is saved only while playing, so a paused or stopped video keeps the earlier
		// msec.
		if (videoView.isPlaying()) {
			videoView.pause();
			msec = videoView.getCurrentPosition();
		}
		// Counting stops while the screen is hidden; onRestart may switch it back on.
		taskTime1.isUpdata = false;
	}

	/**
	 * Playback position in milliseconds restored by onRestart; 0 until first saved.
	 */
	private int msec;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		taskTime1.isUpdata = false;
		// Clearing isReturn lets the timer loop exit after its current one-second sleep.
		taskTime1.isReturn = false;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!videoView.isPlaying()) {
			videoView.seekTo(msec);
		}
		// Counting resumes only when the video is loaded, training was running (not paused) and the
		// timer loop has not been told to end.
		if (isPay & taskTime1.isReturn & start_id.getVisibility() == View.GONE) {
			taskTime1.isUpdata = true;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(start_id)) {
			// Playback is allowed only after the video file is ready; before that only a notice is
			// shown.
			if (isPay) {
				state = 1;
				videoView.start();
				videoView.requestFocus();
				start_id.setVisibility(View.GONE);
				// start() is called only on the first tap. Later taps set the flag so the loop
				// that is already running resumes counting. Calling start() twice on one Thread
				// throws.
				taskTime1.isUpdata = true;
				if(taskTime1.getState() == Thread.State.NEW){
					taskTime1.start();
				}
			} else {
				noDataView("视频加载中，请稍后");
			}
		}else if (videoView.equals(v)) {
			// Acts only while training runs (start button hidden): it stops playback fully and
			// shows the start button again.
			if (start_id.getVisibility() == View.GONE) {
				start_id.setVisibility(View.VISIBLE);
				videoView.stopPlayback();
				videoView.clearFocus();
				taskTime1.isUpdata = false;
			} 
		} else if(v.equals(stop_id)){
			if (start_id.getVisibility() == View.GONE) {
				// pause keeps the position, unlike stopPlayback above.
				videoView.pause();
				start_id.setVisibility(View.VISIBLE);
				taskTime1.isUpdata = false;
			} 
		}
	}
	/**
	 * Elapsed seconds, written by the TaskTime1 thread and read when results are sent.
	 */
	private int time = 1;
	private TaskTime1 taskTime1 = new TaskTime1();
	private Handler timeHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			time = msg.what;
		};
	};
	// 训练计时线程，每秒累加一次训练时长
	private class TaskTime1 extends Thread {
		/**
		 * isUpdata switches counting on and off; isReturn keeps the loop alive.
		 */
		public boolean isUpdata = true;
		public boolean isReturn = true;
		private int index = 0;
		/**
		 * Counting ends after 3600 counted ticks, about one hour, when time reads 3601 because it
		 * starts at 1.
		 */
		private int Maxlength = 3600;
		@Override
		public void run() {
			while (isReturn) {
				// While paused the loop still wakes every second, so turning counting back on
				// takes effect within a second.
				if (isUpdata) {
					try {
						time++;
						if (++index >= Maxlength) {
							isUpdata = false;
							isReturn = false;
						}
						sleep(1000);
					} catch (Exception e) {
					}
				} else {
					try {
						sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
