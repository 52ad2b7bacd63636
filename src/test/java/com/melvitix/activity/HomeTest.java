/*
 * Tests the home screen: the member's details, the course list with progress, the adverts, the
 * update download, activation by scanning a QR code and the slide menu. As the tests use them,
 * member 10001 is not activated and 10002 is. Scanning is driven end to end: the home screen
 * starts the capture screen for a result, the test feeds the camera's preview callback with NV21
 * frames built by frame, and the capture result is handed back to home. The text and courses
 * helpers are also imported by the course tests.
 */
package com.melvitix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvitix.activity.utlis.HttpUtil;
import com.melvitix.activity.controller.HttpURL;
import com.melvitix.activity.view.SlideMenu;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppTest {

	/**
	 * Throws ClassCastException if the view with that id is not a TextView.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until both course rows are bound, since the list fills after the server replies.
	 */
	static ListView courses(XTSMainActivity home) {
		final ListView list = (ListView) home.findViewById(R.id.list_id);
		waitUntil(() -> list.getChildCount() == 2);
		return list;
	}

	@Test
	public void homeShowsTheMemberAndTheirProgressInEachCourse() throws Exception {
		// One of the ten trainings done gives courseXp 10.
		HttpUtil.sendRequest(HttpURL.SUBMIT + "vipCode=10001&traingData=1001", "", "");
		XTSMainActivity home = home("10001");
		View row = courses(home).getChildAt(0);
		assertEquals("张伟", text(home.getWindow().getDecorView(), R.id.name));
		assertEquals("10001", text(home.getWindow().getDecorView(), R.id.code));
		assertEquals("初级课程", text(row, R.id.name_id));
		assertEquals("增肌塑形", text(row, R.id.name2_id));
		assertEquals("10%", text(row, R.id.pr_txt_id));
		// 10% progress makes the bar a tenth of the screen width, using integer division.
		assertEquals(BaseActivity.ScreenWidth / 10, row.findViewById(R.id.pr_id).getLayoutParams().width);
		// The course picture replaces the 48 px placeholder once it has loaded.
		final ImageView picture = (ImageView) row.findViewById(R.id.bg_img);
		waitUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() != 48);
	}

	@Test
	public void advertsShowAndAnUnchangedVersionShowsTheKeptCopy() throws Exception {
		XTSMainActivity home = home("10001");
		final LinearLayout dots = (LinearLayout) home.findViewById(R.id.viewGroup);
		// One dot per advert; three adverts give three dots.
		waitUntil(() -> dots.getChildCount() == 3);
		assertEquals(3, ((Gallery) home.findViewById(R.id.adv_pager)).getAdapter().getCount());
		// After the first load, "ADV" in userinfo holds "3", the value kept for the next home
		// screen.
		assertEquals("3", home.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("ADV", null));

		// The server now answers 400 with no adverts; what shows is the copy kept from before.
		XTSMainActivity again = home("10001");
		final LinearLayout dots2 = (LinearLayout) again.findViewById(R.id.viewGroup);
		// Three dots appear again although the server sends no adverts this time.
		waitUntil(() -> dots2.getChildCount() == 3);
	}

	@Test
	public void newerVersionIsDownloadedAndOpenedAsAnApk() throws Exception {
		XTSMainActivity home = home("10001");
		click(prompt("当前有新版本,1.1").getButton(DialogInterface.BUTTON_POSITIVE));
		// The download progress dialog is the most recent dialog once the update is accepted.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Intent open = started(home);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/vnd.android.package-archive", open.getType());
		byte[] served = Files.readAllBytes(Paths.get(System.getProperty("stubs.dir"), "files", "update.apk"));
		// The opened file holds the served APK byte for byte.
		assertTrue(Arrays.equals(served, Files.readAllBytes(new File(open.getData().getPath()).toPath())));
		// Progress is counted in bytes, so after the download it equals the file length.
		assertEquals(served.length, progress.getProgress());
		assertFalse(progress.isShowing());
	}

	/** The camera's preview frame (NV21) showing a QR code of text. */
	static byte[] frame(String text, int width, int height) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	/** Opens the scan screen from the right button and shows its camera a QR code of text. */
	static Activity scan(XTSMainActivity home, String text) throws Exception {
		click(home.findViewById(R.id.RButton));
		// The plain start record is taken first; the request code comes from the for-result
		// record.
		started(home);
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(100, request.requestCode);
		MipcaActivityCapture capture = start(MipcaActivityCapture.class, request.intent);
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A blank frame holds no code, so the capture screen must stay open.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));
		// Hands the capture result back to home, as the system would on return.
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		return capture;
	}

	@Test
	public void scannedActivationCodeActivatesTheMember() throws Exception {
		XTSMainActivity home = home("10001");
		scan(home, "Hzzum-A1001");
		toast("激活成功");
		// customerState becomes 1 once activation succeeds, which unlocks the course rows.
		assertEquals(1, XTSMainActivity.customerState);
		click(courses(home).getChildAt(0));
		assertEquals(InfoActivity.class.getName(), started(home).getComponent().getClassName());
	}

	@Test
	public void otherScansAreRefused() throws Exception {
		XTSMainActivity home = home("10001");
		// A scan that doesn't have the form of an activation code is refused locally with a toast.
		scan(home, "http://example.com/");
		toast("您扫描的二维码不正确");
		scan(home, "Hzzum-B9999");
		// A well-formed but unknown code is refused by the server, and its message is shown.
		prompt("错误提示：激活码无效");
		assertEquals(0, XTSMainActivity.customerState);

		click(home.findViewById(R.id.RButton));
		MipcaActivityCapture capture = start(MipcaActivityCapture.class, started(home));
		capture.onBackPressed();
		// Leaving the capture screen with back returns RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
	}

	@Test
	public void activatedMemberOpensTheCourseTapped() throws Exception {
		XTSMainActivity home = home("10002");
		click(courses(home).getChildAt(1));
		Intent info = started(home);
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		// The intent carries the course row's type, name, level id and recommended action.
		assertEquals(1, info.getIntExtra("type", -1));
		assertEquals("中级课程", info.getStringExtra("name"));
		assertEquals(2, info.getIntExtra("courseLevelId", -1));
		assertEquals(104, info.getIntExtra("recommendedActionId", -1));
	}

	@Test
	public void memberNotActivatedIsToldToScan() throws Exception {
		XTSMainActivity home = home("10001");
		click(courses(home).getChildAt(0));
		toast("请点击右上角进行扫描激活");
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void leftButtonTogglesTheMenuWhoseRowsOpenTheScreens() throws Exception {
		XTSMainActivity home = home("10001");
		SlideMenu menu = (SlideMenu) home.findViewById(R.id.slide_menu);
		click(home.findViewById(R.id.LButton));
		// The first tap on the left button opens the menu over the main screen.
		assertFalse(menu.isMainScreenShowing());
		click(home.findViewById(R.id.r_layout_03));
		assertEquals(TCPZActivity.class.getName(), started(home).getComponent().getClassName());
		click(home.findViewById(R.id.r_layout));
		assertEquals(UserActivity.class.getName(), started(home).getComponent().getClassName());
		click(home.findViewById(R.id.money));
		assertEquals(MoneyActivity.class.getName(), started(home).getComponent().getClassName());
		click(home.findViewById(R.id.et_layout));
		// The exit row asks for confirmation instead of leaving at once.
		prompt("是否退出示例应用客户端");
		click(home.findViewById(R.id.LButton));
		assertTrue(menu.isMainScreenShowing());
	}
}
