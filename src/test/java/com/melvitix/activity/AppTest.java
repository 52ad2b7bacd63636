/*
 * Base class for Robolectric tests that run the real app against a local server script started for
 * each test. startServer resets the app's statics, launches the script and polls until it answers;
 * endApp stops it and ends the controllers' loops. The static helpers poll by running the main
 * looper in real time, so work posted from the app's worker threads is handled while the test
 * waits.
 */
package com.melvitix.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.activity.controller.Constant;
import com.melvitix.activity.controller.Controller;
import com.melvitix.activity.controller.UIController;

import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the stand-in server from stubs/ afresh for every test (its state comes from its data
 * file), and drives the app's screens the way the program joins them: replies come from the app's
 * worker threads and are handled on the main looper, which the helpers here run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private Process server;

	@Before
	public void startServer() throws Exception {
		// The app keeps these in statics for the life of its process; each test is a new start.
		Constant.ISSHOWWAITING = false;
		ResultListActivity.map.clear();
		XTSMainActivity.customerState = 0;
		// The script's path comes from the stubs.dir system property, and inheritIO sends its
		// output to the test's console.
		server = new ProcessBuilder("python3", System.getProperty("stubs.dir") + "/server.py").inheritIO().start();
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// A successful connect on port 8080 means the server is listening. Try-with-resources
			// closes the socket at once.
			try (Socket socket = new Socket("127.0.0.1", 8080)) {
				return;
			} catch (Exception e) {
				// A process that has died, or no connect within 15 seconds, fails the test instead
				// of polling forever.
				if (!server.isAlive() || System.currentTimeMillis() > end) {
					fail("the stand-in server did not start (is port 8080 taken?)");
				}
				Thread.sleep(50);
			}
		}
	}

	void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
	}

	@After
	public void endApp() throws Exception {
		stopServer();
		// A new start of the app gets new worker threads: none of this test's requests reach the next.
		Controller.getInstance().destroyAllThread();
		// getInstance returns the live controller, which destroyAllThread stops and forgets, so a
		// later getInstance builds a fresh one.
		UIController.getInstance().destroyAllThread();
	}

	/** Runs the main looper, in real time, until done holds. */
	static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The 20-second deadline is checked before each 20 ms slice, so a condition that never
			// holds fails with "timed out".
			idle(20);
		}
	}

	/** Runs the main looper for ms of real time. */
	static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		// The do-while runs at least one slice, so idle(0) still drains the looper once.
		do {
			// idleFor advances the looper's clock by 10 ms and runs whatever is due. The real
			// sleep gives worker threads time to post.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** The intent that from starts next, once it has. */
	static Intent started(final Activity from) {
		// The peek waits without consuming. getNextStartedActivity then removes that intent, so
		// the next call sees the following one.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Creates and shows the activity that from starts next. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = started(from);
		// The activity class is loaded by the name in the intent's component.
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/**
	 * Launches the app with vipCode saved, as after a login, and returns its intent for the home
	 * screen. The other screens start from here.
	 */
	static Intent login(String vipCode) {
		// commit() writes synchronously, so the launch screen sees the account when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("userAccount", vipCode).commit();
		return started(start(LogActivity.class, intent(LogActivity.class)));
	}

	/** The home screen after login, once its course list has come. */
	static XTSMainActivity home(String vipCode) throws Exception {
		final XTSMainActivity home = start(XTSMainActivity.class, login(vipCode));
		waitUntil(() -> ((ViewGroup) home.findViewById(R.id.list_id)).getChildCount() > 0);
		return home;
	}

	/** The latest prompt, once its message holds text. */
	static AlertDialog prompt(final String text) {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void toast(final String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void click(View view) {
		assertNotNull(view);
		// performClick returns false when no click listener is set, so this asserts the view is
		// wired.
		assertTrue(view.performClick());
		idle(0);
	}
}
