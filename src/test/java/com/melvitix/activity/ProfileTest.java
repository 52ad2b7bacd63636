/*
 * Tests the profile screens: the body-test photo and its value form, profile editing with a new
 * avatar, and the wallet and consumption records. pickFromGallery simulates the gallery by
 * registering the picture's bytes for a content URI and returning that URI as the activity result.
 * The camera path is simulated by writing the picture to PZDialog.mPhotoPath before returning
 * RESULT_OK. Native graphics mode makes decoded bitmaps carry real sizes and pixels, which the
 * tests assert.
 */
package com.melvitix.activity;

import static com.melvitix.activity.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.HttpConnection;
import com.melvitix.activity.view.PZDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

	/** A 320x160 picture, as a gallery or the camera would hand it over. */
	static byte[] picture() throws Exception {
		// The stubs.dir system property points at the files the server serves; Paths.get fails if
		// it is unset.
		return Files.readAllBytes(Paths.get(System.getProperty("stubs.dir"), "files", "level1.png"));
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps view, picks "from the gallery" in the dialog, and hands the picture back as the gallery would. */
	static void pickFromGallery(Activity activity, View view) throws Exception {
		click(view);
		Dialog dialog = latestDialog();
		assertTrue(dialog instanceof PZDialog);
		click(dialog.findViewById(R.id.pz_txt2_id));
		started(activity);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Opening this URI through the content resolver now yields the picture's bytes.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture()));
		// The returned intent carries only the URI, as a gallery result would.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	static Bitmap shown(Activity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.tx_img)).getDrawable()).getBitmap();
	}

	@Test
	public void galleryPictureIsUploadedAndTheFormOpensWithItsAddress() throws Exception {
		login("10001");
		TCPZActivity activity = start(TCPZActivity.class, intent(TCPZActivity.class));
		pickFromGallery(activity, activity.findViewById(R.id.tx_img));
		// The body-test picture is shown at its full 320 px width.
		assertEquals(320, shown(activity).getWidth());
		assertEquals("下一步", text(activity.getWindow().getDecorView(), R.id.RButton));
		click(activity.findViewById(R.id.RButton));
		Intent form = started(activity);
		assertEquals(TCListActivity.class.getName(), form.getComponent().getClassName());
		String url = form.getStringExtra("url");
		// The form receives the address of the stored picture.
		assertEquals("http://api.example:8080/pictures/1.jpg", url);
		byte[] stored = HttpConnection.getImageResource(new HttpGet(url));
		assertEquals(0xFF, stored[0] & 0xFF);
		// The stored bytes begin with FF D8, the JPEG start-of-image marker, so the PNG was
		// uploaded as JPEG.
		assertEquals(0xD8, stored[1] & 0xFF);
		toast("图片上传成功");
	}

	@Test
	public void cameraPictureShowsInPlaceAndAServerErrorIsShown() throws Exception {
		login("10001");
		// An unknown member code makes the upload fail on the server side.
		Constant.vipCode = "99999";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is marked mounted and the photo's folder created, so the camera path can be
		// used.
		new File(PZDialog.mPhotoPath).getParentFile().mkdirs();
		TCPZActivity activity = start(TCPZActivity.class, intent(TCPZActivity.class));
		click(activity.findViewById(R.id.RButton));
		click(latestDialog().findViewById(R.id.pz_txt_id));
		started(activity);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		Files.write(Paths.get(PZDialog.mPhotoPath), picture());
		// The camera writes to the file, so the result carries no data intent.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(160, shown(activity).getHeight());
		click(activity.findViewById(R.id.RButton));
		prompt("错误提示会员不存在");
		// After the server error the screen stays open for another try.
		assertFalse(activity.isFinishing());
	}

	static EditText value(TCListActivity activity, int row) {
		return (EditText) ((ListView) activity.findViewById(R.id.list_id)).getChildAt(row).findViewById(R.id.tc2_id);
	}

	@Test
	public void bodyTestValuesAreUploaded() throws Exception {
		login("10001");
		TCListActivity activity = start(TCListActivity.class, intent(TCListActivity.class)
				.putExtra("url", "http://api.example:8080/pictures/1.jpg"));
		// Seven values, one per form row in order.
		String[] values = { "70.5", "42", "18", "22.9", "1650", "8", "12" };
		for (int i = 0; i < values.length; i++) {
			value(activity, i).setText(values[i]);
		}
		click(activity.findViewById(R.id.RButton));
		toast("上传成功");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyBodyTestValueIsNamedAndNothingIsSent() throws Exception {
		login("10001");
		TCListActivity activity = start(TCListActivity.class, intent(TCListActivity.class));
		value(activity, 0).setText("70");
		value(activity, 1).setText("40");
		click(activity.findViewById(R.id.RButton));
		// The first empty field is named by what it measures, and the check stops the upload.
		prompt("脂肪比例为空");
		idle(500);
		// The progress dialog never stays up, since no request is sent.
		assertFalse(activity._dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "h300dp")
	public void bodyTestRowsKeepTheirOwnValuesWhenScrolled() throws Exception {
		login("10001");
		TCListActivity activity = start(TCListActivity.class, intent(TCListActivity.class)
				.putExtra("url", "http://api.example:8080/pictures/1.jpg"));
		ListView list = (ListView) activity.findViewById(R.id.list_id);
		String[] values = { "70.5", "42", "18", "22.9", "1650", "8", "12" };
		for (int i = 0; i < values.length; i++) {
			// Scrolls until row i is laid out, since only visible rows have views.
			while (i > list.getLastVisiblePosition()) {
				list.scrollListBy(100);
			}
			// Child indexes count from the first visible row, so the position is shifted by it.
			EditText field = (EditText) list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.tc2_id);
			// Each row starts empty, so a recycled view must not bring another row's value along.
			assertEquals("", field.getText().toString());
			field.setText(values[i]);
		}
		assertTrue(list.getFirstVisiblePosition() > 0);
		while (list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(-100);
		}
		// Back at the top, the first row shows its own value again and its unit.
		assertEquals("70.5", ((EditText) list.getChildAt(0).findViewById(R.id.tc2_id)).getText().toString());
		assertEquals("KG", text(list.getChildAt(0), R.id.tc3_id));
		click(activity.findViewById(R.id.RButton));
		toast("上传成功");
	}

	/**
	 * Waits until the profile shows the given name, so its data has arrived.
	 */
	static UserActivity profile(final String name) {
		final UserActivity activity = start(UserActivity.class, intent(UserActivity.class));
		waitUntil(() -> name.equals(text(activity.getWindow().getDecorView(), R.id.name)));
		return activity;
	}

	/**
	 * Taps a profile row, types into its input dialog and confirms.
	 */
	static void input(UserActivity activity, int row, String text) {
		click(activity.findViewById(row));
		Dialog dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.pz_txt_id)).setText(text);
		click(dialog.findViewById(R.id.ok_id));
	}

	static void choose(UserActivity activity, int row, int position) {
		click(activity.findViewById(row));
		ListView list = (ListView) latestDialog().findViewById(R.id.dialog_list_id);
		// The row view is built from the adapter because the dialog's list may not be laid out
		// yet.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Runs what the selection posted, so the screen shows the choice before returning.
		idle(0);
	}

	@Test
	public void profileIsEditedWithANewAvatarAndKept() throws Exception {
		login("10001");
		UserActivity activity = profile("张伟");
		View screen = activity.getWindow().getDecorView();
		assertEquals("男", text(screen, R.id.sex));
		assertEquals("175", text(screen, R.id.sg));
		input(activity, R.id.user_layout_01, "王五");
		choose(activity, R.id.user_layout_02, 1);
		// Position 40 in the height list shows as 180cm, and position 10 in the next list comes
		// back as 25.
		choose(activity, R.id.user_layout_03, 40);
		choose(activity, R.id.user_layout_04, 10);
		input(activity, R.id.user_layout_05, "13912345678");
		input(activity, R.id.user_layout_06, "wangwu@example.com");
		assertEquals("王五", text(screen, R.id.name));
		assertEquals("180cm", text(screen, R.id.sg));

		pickFromGallery(activity, activity.findViewById(R.id.tx_img));
		Bitmap avatar = shown(activity);
		// The 320x160 picture comes back square, with a fully transparent top-left pixel.
		assertEquals(avatar.getWidth(), avatar.getHeight());
		assertEquals(0, avatar.getPixel(0, 0) >>> 24);
		toast("图片上传成功");
		click(activity.findViewById(R.id.RButton));
		toast("数据更新成功");

		View again = profile("王五").getWindow().getDecorView();
		// A fresh profile screen shows every edited value, so they were stored on the server.
		assertEquals("女", text(again, R.id.sex));
		assertEquals("180", text(again, R.id.sg));
		assertEquals("25", text(again, R.id.nl));
		assertEquals("13912345678", text(again, R.id.number));
		assertEquals("wangwu@example.com", text(again, R.id.em));
		String reply = HttpConnection.getRequest(new HttpGet("http://api-server.example:8080/userInterface_customerInfo.action?vipCode=10001"))
				.getHttpdataString();
		// The member's record now points at the uploaded avatar.
		assertTrue(reply, reply.contains("\"customerUrl\": \"http://api.example:8080/pictures/1.png\""));
	}

	@Test
	public void cancelledCameraUploadsNoEarlierPhoto() throws Exception {
		login("10001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(PZDialog.mPhotoPath).getParentFile().mkdirs();
		UserActivity activity = profile("张伟");
		click(activity.findViewById(R.id.tx_img));
		click(latestDialog().findViewById(R.id.pz_txt_id));
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The fixed photo path still holds an earlier capture.
		Files.write(Paths.get(PZDialog.mPhotoPath), picture());
		// The cancelled capture must not upload the file left at the photo path, and the profile
		// still submits.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		click(activity.findViewById(R.id.RButton));
		toast("数据更新成功");
	}

	@Test
	public void anEmptyUploadReplyLetsTheProfileBeSubmitted() throws Exception {
		login("10001");
		final UserActivity activity = profile("张伟");
		stopServer();
		// Binds port 8080 on loopback, which the regular server has just released.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
		empty.createContext("/", exchange -> {
			// A length of -1 sends status 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		try {
			pickFromGallery(activity, activity.findViewById(R.id.tx_img));
			// isData drops back to false after the empty reply, which lets the profile be
			// submitted.
			waitUntil(() -> !(Boolean) ReflectionHelpers.getField(activity, "isData"));
		} finally {
			// Stopping here frees the port even if the steps above fail, so startServer can bind
			// it.
			empty.stop(0);
		}
		startServer();
		click(activity.findViewById(R.id.RButton));
		toast("数据更新成功");
	}

	@Test
	public void walletShowsItsTypeAndRecordsAndOpensTheDetails() throws Exception {
		login("10001");
		final MoneyActivity activity = start(MoneyActivity.class, intent(MoneyActivity.class));
		final ListView list = (ListView) activity.findViewById(R.id.list_id);
		// Three wallet records, one row each.
		waitUntil(() -> list.getChildCount() == 3);
		assertEquals("年卡会员", text(activity.getWindow().getDecorView(), R.id.name));
		assertEquals("2024-01-05", text(list.getChildAt(0), R.id.tv_01));
		assertEquals("年卡", text(list.getChildAt(0), R.id.tv_02));
		assertEquals("使用中", text(list.getChildAt(0), R.id.tv_03));
		click(activity.findViewById(R.id.RButton));
		assertEquals(MoneyMoreActivity.class.getName(), started(activity).getComponent().getClassName());
	}

	@Test
	public void consumptionRecordsListTheFirstPage() throws Exception {
		login("10001");
		MoneyMoreActivity activity = start(MoneyMoreActivity.class, intent(MoneyMoreActivity.class));
		final ListView list = (ListView) activity.findViewById(R.id.list_id);
		waitUntil(() -> list.getAdapter() != null);
		// The first page holds ten records.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("年卡续费", text(list.getChildAt(0), R.id.tv_02));
		assertEquals("2680.00", text(list.getChildAt(0), R.id.tv_03));
	}
}
