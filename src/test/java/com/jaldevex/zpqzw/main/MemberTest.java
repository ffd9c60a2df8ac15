/*
 * Drives LoginActivity through Robolectric against the local test server that Portal starts once
 * for the class. It covers registration, login, the member page and logout, then each refusal the
 * two forms show. The helpers type into fields and click the form buttons. Outcomes are read from
 * toasts, from view visibility and from the login result that DataCache holds under "isLogined".
 * Each toast is awaited and then cleared, so a check sees only the toast its own step produced.
 */
package com.jaldevex.zpqzw.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevex.zpqzw.Portal;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.protocol.result.LoginResult;
import com.jaldevex.zpqzw.utils.DataCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	@BeforeClass
	public static void server() {
		Portal.server();
	}

	/**
	 * Focus is moved to the field on the activity's shadow before the text is set, so the field
	 * being filled is also the focused view, as it is when a user types.
	 */
	private static void type(LoginActivity a, int id, String text) {
		EditText e = a.findViewById(id);
		shadowOf(a).setCurrentFocus(e);
		e.setText(text);
	}

	/** on the register page */
	private static void register(LoginActivity a, String name, String pass, String confirm) {
		type(a, R.id.loginname, name);
		type(a, R.id.password, pass);
		type(a, R.id.confirmpassword, confirm);
		// The click submits whatever the three fields hold at that moment; the caller then awaits
		// the outcome, usually with toast.
		a.findViewById(R.id.finished).performClick();
	}

	private static void login(LoginActivity a, String name, String pass) {
		// The login page has its own fields, the ids ending in _l, separate from those of the
		// register page.
		type(a, R.id.loginname_l, name);
		type(a, R.id.password_l, pass);
		a.findViewById(R.id.login).performClick();
	}

	/**
	 * Polls until the newest toast has exactly this text, then resets the toast record so a later
	 * call cannot be satisfied by the same toast; this is what lets consecutive refusals of the
	 * same form be told apart.
	 */
	private static void toast(String text) throws Exception {
		Portal.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	@Test
	public void registerLogInShowsMemberPageAndLogOut() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A number that changes on each run, e.g. a clock remainder of 12345678 gives
		// "13712345678", so the account is new and is not refused as already registered.
		String account = "137" + (System.currentTimeMillis() % 100000000);
		a.findViewById(R.id.register).performClick();
		register(a, account, "abc123", "abc123");
		toast("注册成功");
		// After a successful registration the login form is shown again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_pre).getVisibility());

		login(a, account, "abc123");
		// Login answers asynchronously, so the member panel is awaited rather than asserted at
		// once.
		Portal.waitFor(() -> a.findViewById(R.id.login_after).getVisibility() == View.VISIBLE);
		assertEquals(account, ((TextView) a.findViewById(R.id.user_name)).getText().toString());
		assertEquals("普通会员", ((TextView) a.findViewById(R.id.user_level)).getText().toString());
		// The cached login result is the record that the logout step must remove.
		assertEquals(account, ((LoginResult) DataCache.getInstance().get("isLogined")).userName);

		a.findViewById(R.id.member_logout_btn).performClick();
		assertNull(DataCache.getInstance().get("isLogined"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_pre).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.login_after).getVisibility());
		// Logout also empties the login password field.
		assertEquals("", ((EditText) a.findViewById(R.id.password_l)).getText().toString());
	}

	@Test
	public void refusalsOfRegistrationAndLogin() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.register).performClick();
		// Each submission trips a different check in turn: a name that is not a phone number, a
		// five-character password, two passwords that differ, and an account the server already
		// holds.
		register(a, "1380000abc", "abc123", "abc123");
		toast("账号需要是手机号码");
		register(a, "13700000001", "abc12", "abc12");
		toast("密码需要6-20个英文字母或数字");
		register(a, "13700000001", "abc123", "abc124");
		toast("密码输入不同");
		register(a, "13800000001", "abc123", "abc123");
		toast("该账号已被注册");

		// Switches to the login page without logging in.
		a.findViewById(R.id.haveaccount).performClick();
		login(a, "13800000001", "654321");
		toast("用户名或密码错误");
		// With the server stopped the login request cannot connect and the timeout toast is
		// expected; finally restarts the server for the tests that follow.
		Portal.stop();
		try {
			login(a, "13800000001", "123456");
			toast("连接超时");
		} finally {
			Portal.server();
		}
		// Neither refused login may leave the member panel showing.
		assertEquals(View.GONE, a.findViewById(R.id.login_after).getVisibility());
	}
}
