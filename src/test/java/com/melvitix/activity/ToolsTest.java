/*
 * Drives the app under Robolectric through the login waiting dialog, the Controller and
 * ImageController command queues, the HttpConnection helpers and a few screens, using AppTest
 * helpers to start activities, click, idle the main looper and wait on conditions. Worker threads
 * belong to the Controller and ImageController singletons and report back by posting to a Handler
 * on the main looper, so each test collects those replies in a list and waits on its size. The
 * HTTP tests talk to the server behind FILES and HttpURL, and the post in
 * httpHelpersGetPostAndFetchPictures changes the stored record of vipCode 10002, which the GET
 * after it reads back.
 */
package com.melvitix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.melvitix.activity.controller.Command;
import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.ControlThread;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.controller.HttpConnection;
import com.melvitix.activity.controller.HttpURL;
import com.melvitix.activity.controller.ImageController;
import com.melvitix.activity.controller.ImgCommand;
import com.melvitix.activity.view.MyMediaController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

public class ToolsTest extends AppTest {

	/**
	 * Base URL for served files; level2.png fetched from here must match byte for byte the copy
	 * under the stubs.dir folder.
	 */
	private static final String FILES = "http://api-server.example:8080/files/";

	/**
	 * Checks the decor view's visibility rather than isShowing, so a dialog whose window was set
	 * GONE counts as hidden even while it stays attached.
	 */
	static boolean hidden(LogActivity activity) {
		return activity._dialog.getWindow().getDecorView().getVisibility() == View.GONE;
	}

	@Test
	public void waitingDialogTurnsWhileARequestRunsAndBackCancelsIt() throws Exception {
		LogActivity activity = start(LogActivity.class, intent(LogActivity.class));
		((EditText) activity.findViewById(R.id.login_edit_id)).setText("10001");
		// Holding the controller keeps its workers from taking the request until Back is handled.
		synchronized (Controller.getInstance()) {
			click(activity.findViewById(R.id.login_id));
			assertTrue(activity._dialog.isShowing());
			// Gives the loading animation 250 ms to advance, so the next check can see that it has
			// moved past its first frame.
			idle(250);
			ImageView frame = (ImageView) activity._dialog.findViewById(R.id.progressBar2);
			// A frame other than loading_01 proves the animation is running while the request
			// waits.
			assertTrue(shadowOf(frame.getDrawable()).getCreatedFromResId() != R.drawable.loading_01);
			activity._dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity._dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			// Back must hide the dialog and clear ISSHOWWAITING before the lock is released, so
			// the cancel lands before any worker can answer.
			assertTrue(hidden(activity));
			assertFalse(Constant.ISSHOWWAITING);
		}
		// With the lock released the workers may now serve the request; 1.5 s gives any reply time
		// to arrive, and the cancelled one must neither open the next screen nor finish the
		// activity.
		idle(1500);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		// Both workers are free again for the next request.
		final ControlThread[] workers = ReflectionHelpers.getField(Controller.getInstance(), "_threads");
		// Waiting for both workers to sleep keeps the second click from racing a worker that is
		// still busy with the cancelled request.
		waitUntil(() -> workers[0]._isSleep && workers[1]._isSleep);

		// Not cancelled, the request is answered and the dialog hides with the reply.
		click(activity.findViewById(R.id.login_id));
		// Right after the click the dialog is visible, and the reply then starts XTSMainActivity;
		// after another 100 ms the dialog is hidden again.
		assertFalse(hidden(activity));
		assertEquals(XTSMainActivity.class.getName(), started(activity).getComponent().getClassName());
		idle(100);
		assertTrue(hidden(activity));
	}

	@Test
	public void aCommandThatGetsNoResultComesBackAsAFailureOfItsKey() throws Exception {
		start(LogActivity.class, intent(LogActivity.class));
		final List<Object> back = new ArrayList<Object>();
		// Records what and obj of each message in order, so two entries mean exactly one reply.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				back.add(msg.what);
				back.add(msg.obj);
			}
		};
		// No Operation answers this key.
		Command cmd = new Command(-1, handler);
		Controller.getInstance().addCommand(cmd);
		waitUntil(() -> back.size() == 2);
		// The reply carries the command's own key as what and the same Command object as obj, with
		// _isSuccess set to FAILURE.
		assertEquals(-1, back.get(0));
		assertSame(cmd, back.get(1));
		assertEquals(Constant.FAILURE, cmd._isSuccess);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageCommandsComeBackWithTheirBitmapOr101() throws Exception {
		start(LogActivity.class, intent(LogActivity.class));
		final List<ImgCommand> back = new ArrayList<ImgCommand>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				back.add((ImgCommand) msg.obj);
			}
		};
		ImgCommand picture = new ImgCommand();
		picture._url = FILES + "level1.png";
		picture._handler = handler;
		ImgCommand noPicture = new ImgCommand();
		noPicture._url = FILES + "update.apk";
		noPicture._handler = handler;
		ImageController.getInstance().addCommand(picture);
		ImageController.getInstance().addCommand(noPicture);
		// Replies may come in either order, so only the count is awaited and each command is
		// checked by its own fields.
		waitUntil(() -> back.size() == 2);
		// 100 marks a decoded picture; the .apk body is no image, giving 101 and a null bitmap.
		assertEquals(100, picture._isSuccess);
		assertEquals(320, picture._bmp.getWidth());
		assertEquals(101, noPicture._isSuccess);
		assertNull(noPicture._bmp);
	}

	@Test
	public void httpHelpersGetPostAndFetchPictures() throws Exception {
		String reply = HttpConnection.getRequest(new HttpGet(HttpURL.GET_USERINFO + "vipCode=10002")).getHttpdataString();
		assertTrue(reply, reply.contains("\"telephone\": \"13900139002\""));
		List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("vipCode", "10002"),
				new BasicNameValuePair("email", "lina@club.example"));
		reply = HttpConnection.postRequest(new HttpPost(HttpURL.INFO), params).getHttpdataString();
		assertTrue(reply, reply.contains("数据更新成功"));
		reply = HttpConnection.getRequest(new HttpGet(HttpURL.GET_USERINFO + "vipCode=10002")).getHttpdataString();
		assertTrue(reply, reply.contains("\"email\": \"lina@club.example\""));
		// getImageResource returns the response body unchanged, so it equals the file's raw bytes.
		assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("stubs.dir"), "files", "level2.png")),
				HttpConnection.getImageResource(new HttpGet(FILES + "level2.png")));
	}

	@Test
	public void postSendsAFormAndABrokenReplyComesBackEmpty() throws Exception {
		// Port 0 picks any free port; backlog 1 and loopback binding are enough for the single
		// connection below.
		try (final ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			final StringBuilder request = new StringBuilder();
			Thread answer = new Thread(() -> {
				try (Socket socket = peer.accept()) {
					// ISO-8859-1 maps each byte to one char, so reading Content-Length chars
					// consumes exactly the body bytes.
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
					int length = 0;
					// Header lines are collected until the blank line that ends them.
					for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
						request.append(line).append('\n');
						if (line.startsWith("Content-Length:")) {
							// 15 is the length of "Content-Length:", so for "Content-Length: 14"
							// the substring " 14" trims to 14.
							length = Integer.parseInt(line.substring(15).trim());
						}
					}
					in.read(new char[length]);
					// The reply ends before the 100 bytes it announced.
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"result\"".getBytes(StandardCharsets.ISO_8859_1));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			answer.start();
			List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("vipCode", "10002"));
			String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + peer.getLocalPort() + "/";
			// A reply cut short before its announced 100 bytes makes getHttpdataString return null
			// instead of the partial text.
			assertNull(HttpConnection.postRequest(new HttpPost(url), params).getHttpdataString());
			// Joining first ensures the peer has finished appending headers before request is
			// read.
			answer.join();
			assertTrue(request.toString(), request.toString().contains("Content-Type: application/x-www-form-urlencoded"));
		}
	}

	@Test
	public void backOnHomeAsksBeforeExitingAndCancelStays() throws Exception {
		XTSMainActivity home = home("10001");
		home.onBackPressed();
		// Back on the home screen opens this confirm dialog instead of finishing.
		AlertDialog prompt = prompt("是否退出示例应用客户端");
		assertFalse(home.isFinishing());
		// Back on the prompt itself leaves it showing, so only a button closes it.
		prompt.onBackPressed();
		assertTrue(prompt.isShowing());
		// The negative button dismisses the prompt and the home screen keeps running.
		click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(prompt.isShowing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void clubListShowsElevenRowsAndItsButtonOpensTheActionList() throws Exception {
		StartListActivity activity = start(StartListActivity.class, intent(StartListActivity.class));
		// The club list adapter holds 11 rows.
		assertEquals(11, ((ListView) activity.findViewById(R.id.list_id)).getAdapter().getCount());
		click(activity.findViewById(R.id.start_id));
		assertEquals(InfoListActivity.class.getName(), started(activity).getComponent().getClassName());
	}

	@Test
	public void mediaControllerStaysShownWhenAskedToHide() throws Exception {
		StartListActivity activity = start(StartListActivity.class, intent(StartListActivity.class));
		MyMediaController controller = new MyMediaController(activity);
		controller.setMediaPlayer(new VideoView(activity));
		controller.setAnchorView(activity.findViewById(R.id.list_id));
		controller.show();
		controller.hide();
		// Five seconds passes the explicit hide and also MediaController's default 3-second
		// auto-hide after show, and the controller is still showing after both.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(controller.isShowing());
	}
}
