/*
 * Tests the login screen: a known member code opens home and is kept, so the next launch skips the
 * form; an unknown code shows the server's message; and an empty field sends no request. typeCode
 * starts the screen, checks its title, fills the code field and taps login.
 */
package com.melvitix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.activity.controller.Constant;

import org.junit.Test;

public class LoginTest extends AppTest {

	private LogActivity typeCode(String code) {
		LogActivity activity = start(LogActivity.class, intent(LogActivity.class));
		assertEquals("登陆", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		((EditText) activity.findViewById(R.id.login_edit_id)).setText(code);
		click(activity.findViewById(R.id.login_id));
		return activity;
	}

	@Test
	public void knownCodeOpensHomeAndIsKeptForTheNextLaunch() throws Exception {
		LogActivity activity = typeCode("10001");
		assertEquals(XTSMainActivity.class.getName(), started(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Constant.SEX is filled from the member's data during login.
		assertEquals(1, Constant.SEX);

		// The next launch goes straight to the home screen with the saved code.
		Constant.vipCode = null;
		LogActivity again = start(LogActivity.class, intent(LogActivity.class));
		assertEquals(XTSMainActivity.class.getName(), started(again).getComponent().getClassName());
		// The saved code is restored into Constant.vipCode.
		assertEquals("10001", Constant.vipCode);
	}

	@Test
	public void unknownCodeShowsTheServersMessage() {
		LogActivity activity = typeCode("99999");
		click(prompt("错误提示：会员不存在").getButton(DialogInterface.BUTTON_POSITIVE));
		// Dismissing the error closes the login screen without starting home.
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void emptyFieldSendsNothing() {
		LogActivity activity = typeCode("");
		idle(1000);
		// After a second the progress dialog is not showing, so no request was made.
		assertFalse(activity._dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
