/*
 * Tests the course screens: a course level's preview, its list of trainings, the training screen
 * with its video and timer, and the screen where set weights are recorded and submitted. Each test
 * logs a member in, then starts or drives activities and waits for views that fill in after server
 * replies before it asserts. Some state outlives an activity and later steps rely on it:
 * ResultListActivity.map marks submitted trainings, the downloaded video file stays under
 * Constant.ROOTPATH, and weights stay in the "userinfo" SharedPreferences. The static helpers here
 * build a training screen, check the video source and reach a weight field.
 */
package com.melvitix.activity;

import static com.melvitix.activity.HomeTest.courses;
import static com.melvitix.activity.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.VideoView;

import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.HttpURL;
import com.melvitix.activity.utlis.HttpUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

public class CourseTest extends AppTest {

	/**
	 * Only this URL's hashCode matters to the tests, because the downloaded video file is named
	 * after it.
	 */
	private static final String VIDEO = "http://api-server.example:8080/files/training.mp4";

	/**
	 * A rating is read as the number of child views in its LinearLayout, so each assertion
	 * compares a star count.
	 */
	static int stars(InfoActivity info, int id) {
		return ((LinearLayout) info.findViewById(id)).getChildCount();
	}

	@Test
	public void previewShowsTheRecommendedActionFirstAndStartsTheOneShown() throws Exception {
		XTSMainActivity home = home("10002");
		// Row 1 is the second course. Member 10002 is activated, so the tap opens InfoActivity
		// instead of showing the scan hint.
		click(courses(home).getChildAt(1));
		final InfoActivity info = next(home);
		// The title fills in only after the details reply arrives, so the assertions below wait
		// for it.
		waitUntil(() -> "壶铃摆动".equals(text(info.getWindow().getDecorView(), R.id.cou_title)));
		// The first action shown is the recommended one, so its istj marker is visible.
		assertEquals(View.VISIBLE, info.findViewById(R.id.istj).getVisibility());
		assertEquals(4, stars(info, R.id.layout_01));
		assertEquals(3, stars(info, R.id.layout_02));
		assertEquals(4, stars(info, R.id.layout_03));
		assertEquals(3, stars(info, R.id.layout_04));
		assertTrue(text(info.getWindow().getDecorView(), R.id.cou_content).startsWith("双脚略宽于肩"));

		((Gallery) info.findViewById(R.id.adv_pager)).setSelection(1);
		waitUntil(() -> "登山跑".equals(text(info.getWindow().getDecorView(), R.id.cou_title)));
		assertEquals(View.GONE, info.findViewById(R.id.istj).getVisibility());
		assertEquals(4, stars(info, R.id.layout_04));
		click(info.findViewById(R.id.start_id));
		// Start passes on the action currently shown (105), not the recommended 104.
		Intent list = started(info);
		assertEquals(InfoListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(105, list.getIntExtra("actionId", 0));
		assertEquals("登山跑", list.getStringExtra("title"));
	}

	@Test
	public void secondOpenOfACourseIsAnsweredFromTheCache() throws Exception {
		login("10002");
		Intent intent = intent(InfoActivity.class).putExtra("courseLevelId", 1).putExtra("recommendedActionId", 104);
		final InfoActivity first = start(InfoActivity.class, intent);
		waitUntil(() -> "杠铃卧推".equals(text(first.getWindow().getDecorView(), R.id.cou_title)));
		// With the server down, the second activity can only get its title from what the first
		// reply left cached.
		stopServer();
		final InfoActivity second = start(InfoActivity.class, intent);
		waitUntil(() -> "杠铃卧推".equals(text(second.getWindow().getDecorView(), R.id.cou_title)));
	}

	@Test
	public void actionListMarksDoneTrainingsAndOpensTheTrainingTapped() throws Exception {
		login("10002");
		ActivityController<InfoListActivity> controller = Robolectric.buildActivity(InfoListActivity.class,
				intent(InfoListActivity.class).putExtra("courseLevelId", 2).putExtra("actionId", 104)
						.putExtra("title", "壶铃摆动")).setup();
		InfoListActivity activity = controller.get();
		final ListView list = (ListView) activity.findViewById(R.id.list_id);
		// This course level has two trainings, one row each.
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("双手壶铃摆动", text(list.getChildAt(0), R.id.txt_01));
		assertEquals("3组", text(list.getChildAt(0), R.id.txt_02));
		assertEquals("休息60S", text(list.getChildAt(0), R.id.txt_03));
		// g1 is the background of a row whose training is not yet done.
		assertEquals(R.drawable.g1, shadowOf(list.getChildAt(0).findViewById(R.id.right_id).getBackground()).getCreatedFromResId());

		click(list.getChildAt(1));
		Intent last = started(activity);
		assertEquals(1008, last.getIntExtra("trainingId", 0));
		assertEquals(3, last.getIntExtra("length", 0));
		// trainType follows the row tapped here: 2 for the second row and, below, 1 for the first.
		assertEquals(2, last.getIntExtra("trainType", 0));
		assertEquals(104, last.getIntExtra("actionId", 0));
		assertEquals("单手壶铃摆动", last.getStringExtra("title"));
		click(list.getChildAt(0));
		assertEquals(1, started(activity).getIntExtra("trainType", 0));

		// A submitted training is marked done when the list shows again, and can't be opened.
		ResultListActivity.map.put("1007", "1007");
		// Leaving and coming back makes the list re-read the map, which is how the done mark
		// appears.
		controller.pause().stop().restart().start().resume();
		idle(100);
		assertEquals(R.drawable.so, shadowOf(list.getChildAt(0).findViewById(R.id.right_id).getBackground()).getCreatedFromResId());
		click(list.getChildAt(0));
		// A done row starts nothing when tapped.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Opens a training with three sets and returns once all three set rows are bound, so callers
	 * can read rows at once.
	 */
	static StartActivity training(int trainingId) {
		StartActivity activity = start(StartActivity.class, intent(StartActivity.class).putExtra("trainingId", trainingId)
				.putExtra("trainType", 1).putExtra("actionId", 104).putExtra("length", 3).putExtra("title", "双手壶铃摆动"));
		final ListView list = (ListView) activity.findViewById(R.id.list_id);
		waitUntil(() -> list.getChildCount() == 3);
		return activity;
	}

	/**
	 * The expected path is ROOTPATH + "/mp4/" + "/" + hash + ".mp4", hence the double slash.
	 * String.valueOf turns a URI not yet set into "null", which never matches.
	 */
	static boolean videoSet(StartActivity activity) {
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView1));
		return String.valueOf(video.getVideoURIString()).endsWith("/mp4//" + VIDEO.hashCode() + ".mp4");
	}

	@Test
	public void trainingPlaysTheDownloadedVideoCountsTimeAndPassesTheWeightsOn() throws Exception {
		login("10002");
		final StartActivity activity = training(1007);
		View row = ((ListView) activity.findViewById(R.id.list_id)).getChildAt(2);
		// The row shows the repetitions, weight and rest for a set.
		assertEquals("15次", text(row, R.id.tv_01));
		assertEquals("0KG", text(row, R.id.tv_02));
		assertEquals("60S", text(row, R.id.tv_03));
		click(activity.findViewById(R.id.RButton));
		// Submitting before the training is started is refused with a prompt.
		prompt("你还没开始训练，无法提交训练数据");

		// The video is downloaded before it is set, so after this wait the file is on disk.
		waitUntil(() -> videoSet(activity));
		assertTrue(new File(Constant.ROOTPATH + "/mp4/" + "/" + VIDEO.hashCode() + ".mp4").isFile());
		// Once the video is set, the bar at pr_id is exactly as wide as the screen.
		assertEquals(BaseActivity.ScreenWidth, activity.findViewById(R.id.pr_id).getLayoutParams().width);
		VideoView video = (VideoView) activity.findViewById(R.id.videoView1);
		click(activity.findViewById(R.id.start_id));
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals(View.GONE, activity.findViewById(R.id.start_id).getVisibility());
		idle(2500);
		click(activity.findViewById(R.id.stop_id));
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start_id).getVisibility());
		int time = ReflectionHelpers.getField(activity, "time");
		// After 2500 ms of play the counter holds at least 3.
		assertTrue(time >= 3);
		idle(1500);
		// While paused, 1500 ms pass without the counter moving.
		assertEquals(time, (int) ReflectionHelpers.getField(activity, "time"));

		click(activity.findViewById(R.id.RButton));
		Intent result = started(activity);
		assertEquals(ResultListActivity.class.getName(), result.getComponent().getClassName());
		// One weight per set, each followed by a slash: three sets at 0 kg give "0/0/0/".
		assertEquals("0/0/0/", result.getStringExtra("data"));
		assertEquals(time, result.getIntExtra("time", 0));
		// actionPart carries the actionId the training was opened with.
		assertEquals(104, result.getIntExtra("actionPart", 0));

		// Next visit: the video file is there, so no download is needed (nor a server).
		stopServer();
		final StartActivity again = training(1007);
		waitUntil(() -> videoSet(again));
	}

	@Test
	public void tappingTheVideoStopsItAndPausesTheTimer() throws Exception {
		login("10002");
		final StartActivity activity = training(1007);
		waitUntil(() -> videoSet(activity));
		click(activity.findViewById(R.id.start_id));
		VideoView video = (VideoView) activity.findViewById(R.id.videoView1);
		click(video);
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start_id).getVisibility());
		// The timer task's isUpdata flag is off, so the tap paused the counting as well as the
		// video.
		assertFalse((Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "taskTime1"), "isUpdata"));
	}

	@Test
	public void pausedTrainingStaysPausedAfterLeavingTheAppAndStartsAgain() throws Exception {
		login("10002");
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class,
				intent(StartActivity.class).putExtra("trainingId", 1007).putExtra("length", 3)).setup();
		final StartActivity activity = controller.get();
		waitUntil(() -> videoSet(activity));
		// Left and back before training starts, then again while paused.
		controller.pause().stop().restart().start().resume();
		click(activity.findViewById(R.id.start_id));
		waitUntil(() -> (int) ReflectionHelpers.getField(activity, "time") > 1);
		click(activity.findViewById(R.id.stop_id));
		controller.pause().stop().restart().start().resume();
		int time = ReflectionHelpers.getField(activity, "time");
		idle(1500);
		// The resume after a pause must not restart the counter on its own.
		assertEquals(time, (int) ReflectionHelpers.getField(activity, "time"));
		click(activity.findViewById(R.id.start_id));
		assertEquals(View.GONE, activity.findViewById(R.id.start_id).getVisibility());
		// Pressing start again makes the counter move past the value it held.
		waitUntil(() -> (int) ReflectionHelpers.getField(activity, "time") > time);
	}

	@Test
	@Config(qualifiers = "h300dp")
	public void setsBelowTheScreenArePassedOnAndSubmitted() throws Exception {
		login("10002");
		final StartActivity activity = start(StartActivity.class, intent(StartActivity.class).putExtra("trainingId", 1007)
				.putExtra("length", 3));
		final ListView sets = (ListView) activity.findViewById(R.id.list_id);
		waitUntil(() -> videoSet(activity));
		assertTrue(sets.getChildCount() < 3);
		click(activity.findViewById(R.id.start_id));
		click(activity.findViewById(R.id.RButton));
		// Sets without a row on screen are still passed on as weights.
		assertEquals("0/0/0/", started(activity).getStringExtra("data"));

		ResultListActivity weights = start(ResultListActivity.class, intent(ResultListActivity.class)
				.putExtra("trainingId", 1007).putExtra("length", 8).putExtra("data", "1/2/3/4/5/6/7/8/"));
		assertTrue(((ListView) weights.findViewById(R.id.list_id)).getChildCount() < 8);
		click(weights.findViewById(R.id.RButton));
		toast("数据提交成功");
		// As these assertions show, a weight is stored under the training id followed by the
		// zero-based set index: "10077" is set index 7 of training 1007, weight 8. Below, "10071"
		// holds 25, the second weight of "20/25/30".
		assertEquals(8, weights.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getInt("10077", 0));
	}

	@Test
	public void backDuringTrainingAsksThenSubmits() throws Exception {
		login("10002");
		final StartActivity activity = training(1007);
		waitUntil(() -> videoSet(activity));
		click(activity.findViewById(R.id.start_id));
		activity.onBackPressed();
		// Confirming the warning submits what was done and closes the screen.
		click(prompt("中途退出将导致数据丢失").getButton(DialogInterface.BUTTON_POSITIVE));
		toast("数据提交成功");
		assertTrue(activity.isFinishing());
		// The training is marked submitted, so the action list will show it as done.
		assertEquals("1007", ResultListActivity.map.get("1007"));
	}

	/**
	 * Opens the weight screen for three sets of training 1007, prefilled with slash-separated
	 * weights from data.
	 */
	static ResultListActivity weights(String data) {
		return start(ResultListActivity.class, intent(ResultListActivity.class).putExtra("trainingId", 1007)
				.putExtra("actionPart", 104).putExtra("trainType", 2).putExtra("length", 3).putExtra("time", 30)
				.putExtra("data", data));
	}

	/**
	 * Returns the weight field of a row counted from the first child on screen, not from the
	 * adapter.
	 */
	static EditText weight(ResultListActivity activity, int row) {
		return (EditText) ((ListView) activity.findViewById(R.id.list_id)).getChildAt(row).findViewById(R.id.tc2_id);
	}

	@Test
	public void weightsAreSubmittedAndStoredForEachSet() throws Exception {
		login("10002");
		ResultListActivity activity = weights("20/25/0/");
		// Weights passed in data fill the fields; "0" in the third place leaves that field for
		// entry.
		assertEquals("20", weight(activity, 0).getText().toString());
		assertEquals("25", weight(activity, 1).getText().toString());
		weight(activity, 2).setText("30");
		click(activity.findViewById(R.id.RButton));
		toast("数据提交成功");
		assertTrue(activity.isFinishing());
		assertEquals("1007", ResultListActivity.map.get("1007"));
		assertEquals(25, activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getInt("10071", 0));
		// The server recorded "1007:30||1:20|2:25|3:30" and hands the last weights back.
		String reply = HttpUtil.sendRequest(HttpURL.START_TRA + "vipCode=10002&trainingId=1007", "", "").getHttpdataString();
		assertTrue(reply, reply.contains("\"onTrainingWeight\": \"30\""));

		StartActivity next = training(1007);
		// A later visit to the same training shows the first set's stored weight in the first row.
		assertEquals("20KG", text(((ListView) next.findViewById(R.id.list_id)).getChildAt(0), R.id.tv_02));
	}

	@Test
	public void emptyWeightIsNamedAndNothingIsSent() throws Exception {
		login("10002");
		// The second weight is empty between the two slashes.
		ResultListActivity activity = weights("20//30/");
		click(activity.findViewById(R.id.RButton));
		// The prompt names the empty set counting from 1.
		prompt("第2组没有输入重量");
		idle(500);
		assertFalse(activity.isFinishing());
		// courseXp still 0 shows that no training was submitted.
		assertTrue(HttpUtil.sendRequest(HttpURL.INITVIPCODE + "vipCode=10002", "", "").getHttpdataString()
				.contains("\"courseXp\": 0"));
	}

	@Test
	public void backWhileRecordingAsksThenSubmitsNoSets() throws Exception {
		login("10002");
		ResultListActivity activity = weights("20/25/30/");
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// Confirming submits the training without set weights and finishes the screen.
		click(prompt("中途退出将导致数据丢失").getButton(DialogInterface.BUTTON_POSITIVE));
		toast("数据提交成功");
		assertTrue(activity.isFinishing());
		// A submitted training raises courseXp to 10, even with no sets recorded.
		assertTrue(HttpUtil.sendRequest(HttpURL.INITVIPCODE + "vipCode=10002", "", "").getHttpdataString()
				.contains("\"courseXp\": 10"));
	}
}
