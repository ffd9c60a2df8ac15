/*
 * Exercises the news share screen and the weibo bindings end to end under Robolectric, against a
 * server that Portal starts once for the class and stops afterwards. share() fetches the first
 * headline through the SOAP protocol layer, wraps its text in paragraph tags and follows the
 * detail screen's share button into DetailShareActivity; text() gives the tag-free text the
 * screens should produce. authorizeQQ and signInNetease complete the Tencent sign-in screen and
 * the Netease account dialog for the activity under test. Before each test the Netease account is
 * logged out. The last three tests drive the Netease HTTP task engine and the download manager
 * directly through their callbacks.
 */
package com.jaldevex.zpqzw.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevex.zpqzw.Portal;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.detail.DetailShareActivity;
import com.jaldevex.zpqzw.detail.InfoDetailsActivity;
import com.jaldevex.zpqzw.main.LoginActivity;
import com.jaldevex.zpqzw.more.WeiboSettingActivity;
import com.jaldevex.zpqzw.protocol.action.InfoListAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.InfoItem;
import com.jaldevex.zpqzw.protocol.result.InfoItemsResult;
import com.jaldevex.zpqzw.utils.WYUtil;
import com.netease.microblog.framework.net.download.FileDownloadManager;
import com.netease.microblog.framework.net.task.AbstractHttpTask;
import com.netease.microblog.framework.net.task.CallBackManager;
import com.netease.microblog.framework.net.task.TaskCallBack;
import com.netease.microblog.http.blogapi.Api;
import com.netease.microblog.http.blogapi.ConstUrl;
import com.netease.microblog.oauth2.Oauth2;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The headline that share() fetched, with its content already tag-wrapped; it stays null until
	 * share() runs, so text() and the assertions need share() first.
	 */
	private InfoItem item;

	@BeforeClass
	public static void server() {
		Portal.server();
	}

	@AfterClass
	public static void restore() {
		Portal.stop();
	}

	@Before
	public void unbound() {
		// Logging out before each test keeps a Netease binding from one test out of the next,
		// because several tests expect the first click to open the sign-in dialog.
		WYUtil.logout();
	}

	/** The first headline as the news list gets it, its text as the site writes it (paragraph tags). */
	private DetailShareActivity share() throws Exception {
		// A one-element array lets the anonymous listener hand the result back; an error leaves
		// r[0] null, and the wait below never sees its condition met.
		final InfoItemsResult[] r = { null };
		InfoListAction a = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmessinfo");
		a.setTypeId(102);
		// Starting at the first page makes list.get(0) the newest headline of type 102.
		a.moveToFristPage();
		a.setActionListener(new SoapAction.ActionListener<InfoItemsResult>() {
			public void onSucceed(InfoItemsResult result) { r[0] = result; }
			public void onError(int resultCode) {}
		});
		ProtocolManager.getProtocolManager().submitAction(a);
		Portal.waitFor(() -> r[0] != null);
		item = (InfoItem) r[0].list.get(0);
		// For example, content "abc" becomes "<p>abc<br/></p>", and text() strips it back to
		// "abc", so the assertions prove that the share screen removes tags.
		item.content = "<p>" + item.content + "<br/></p>";
		Activity d = Robolectric.buildActivity(InfoDetailsActivity.class,
				new Intent().putExtra("info.entry", item)).setup().get();
		d.findViewById(R.id.share_img).performClick();
		// Robolectric records the intent from the share button but does not launch it, so the
		// share activity is built from that recorded intent.
		return Robolectric.buildActivity(DetailShareActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
	}

	private String text() {
		// Removes each run from '<' to the next '>', so every tag goes and the text between tags
		// stays.
		return item.content.replaceAll("<[^>]*>", "");
	}

	/** The Tencent sign-in started for 1000; its answer goes back to the activity. */
	private static void authorizeQQ(Activity a, String name) {
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// The activity must ask for the Tencent sign-in with request code 1000, or its result
		// handler will not match the reply.
		assertEquals(1000, started.requestCode);
		Activity web = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, started.intent).setup().get();
		// The sign-in screen's content is a vertical layout holding the name field at index 0 and
		// the OK button at index 1.
		ViewGroup form = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(name);
		// OK sets result 2 with an "oauth" extra that now holds a token, an openid and the name in
		// its msg; a blank name returns without any result.
		form.getChildAt(1).performClick();
		// Robolectric does not deliver results by itself, so the screen's result code and intent
		// are fed back to the waiting activity here.
		shadowOf(a).receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
	}

	/** The Netease sign-in dialog: type the account, then OK (or cancel). */
	private static void signInNetease(String account) throws Exception {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A null account cancels the dialog, and the cancel listener reports onFailed.
		if (account == null) {
			d.cancel();
		} else {
			((EditText) shadowOf(d).getView()).setText(account);
			// The positive button trims the account, URL-encodes it, stores it as the Oauth2
			// access token and calls onSuccess; a blank account cancels instead.
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		Portal.waitFor(() -> !d.isShowing());
	}

	@Test
	public void smsAndEmailHoldTitleAndTextWithoutTags() throws Exception {
		DetailShareActivity a = share();
		a.findViewById(R.id.share_to_phone_user).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// An SMS body is the title and the tag-free text joined by "--".
		assertEquals(item.tilte + "--" + text(), sms.getStringExtra("sms_body"));
		a.findViewById(R.id.share_to_email_contact).performClick();
		// The mail intent arrives wrapped in a chooser, so the send intent is taken from
		// EXTRA_INTENT.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(item.tilte, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("来自智慧商务：" + text(), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void neteaseSignsInThenPostsTheComposedTextToTheServer() throws Exception {
		DetailShareActivity a = share();
		a.findViewById(R.id.share_to_sina_weibo).performClick();
		signInNetease("wang");
		assertTrue(WYUtil.isLogin());
		// Once signed in, the same button opens the compose dialog instead of the sign-in.
		a.findViewById(R.id.share_to_sina_weibo).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) d.findViewById(R.id.editText1);
		assertEquals("来自智慧商务：" + item.tilte + "--" + text(), edit.getText().toString());
		edit.setText("好消息 " + item.tilte);
		// The post is sent from this dialog's negative button.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The server's statuses hold the edited text with the headline's icon URL appended
		// directly after it.
		Portal.waitFor(() -> Portal.server().statuses().contains("好消息 " + item.tilte + item.iconURL));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqAuthorizesRefusesEmptyTextAndKeepsThePost() throws Exception {
		DetailShareActivity a = share();
		a.findViewById(R.id.share_to_qq_weibo).performClick();
		authorizeQQ(a, "laowang");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText content = (EditText) d.findViewById(R.id.content);
		assertEquals(text(), content.getText().toString());
		// TAPI.POSTS is a static list shared by every test, so the count is taken here and
		// compared afterwards.
		int posts = TAPI.POSTS.size();
		content.setText("");
		d.findViewById(R.id.send_btn).performClick();
		Portal.waitFor(() -> true);
		assertEquals(a.getString(R.string.content_is_null), ShadowToast.getTextOfLatestToast());
		// Empty content shows the toast and adds no post.
		assertEquals(posts, TAPI.POSTS.size());
		content.setText("推荐");
		d.findViewById(R.id.send_btn).performClick();
		Portal.waitFor(() -> true);
		// Index posts is the entry this send added; element 1 is its content, which carries the
		// prefix the app added.
		assertEquals("来自智慧商务：推荐", TAPI.POSTS.get(posts)[1]);
		assertEquals(a.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void weiboSettingsBindAndUnbindBoth() throws Exception {
		WeiboSettingActivity a = Robolectric.buildActivity(WeiboSettingActivity.class).setup().get();
		CheckBox qq = a.findViewById(R.id.qq_weibo_check), wy = a.findViewById(R.id.sina_weibo_check);
		TextView qqName = a.findViewById(R.id.qq_weibo_user_name), wyName = a.findViewById(R.id.sina_weibo_user_name);
		// An unbound account shows the platform's label in place of a user name.
		assertEquals("网易微博", wyName.getText().toString());
		qq.performClick();
		authorizeQQ(a, "laowang");
		Portal.waitFor(() -> true);
		assertEquals("laowang", qqName.getText().toString());
		assertTrue(qq.isChecked());
		// Clicking a checked box unbinds it, which restores the label.
		qq.performClick();
		Portal.waitFor(() -> true);
		assertEquals("腾讯微博", qqName.getText().toString());
		assertFalse(qq.isChecked());

		wy.performClick();
		signInNetease(null);
		// Cancelling the sign-in leaves the box unchecked and the account logged out.
		assertFalse(wy.isChecked() || WYUtil.isLogin());
		wy.performClick();
		signInNetease("wang");
		assertTrue(wy.isChecked() && WYUtil.isLogin());
		assertEquals("网易微博", wyName.getText().toString());
		// Unbinding needs no dialog, so the state is checked at once.
		wy.performClick();
		assertFalse(wy.isChecked() || WYUtil.isLogin());
	}

	@Test
	public void loginScreenWeiboButtonsMarkTheBoundAccounts() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// isLogin is a private field of the button views, read by reflection.
		assertFalse(ReflectionHelpers.<Boolean>getField(a.findViewById(R.id.txbutton), "isLogin"));
		assertFalse(ReflectionHelpers.<Boolean>getField(a.findViewById(R.id.sinabutton), "isLogin"));
		a.findViewById(R.id.txbutton).performClick();
		authorizeQQ(a, "laowang");
		assertTrue(ReflectionHelpers.<Boolean>getField(a.findViewById(R.id.txbutton), "isLogin"));
		a.findViewById(R.id.txbutton).performClick();
		// Clicking a bound button again only shows a toast and starts no new sign-in.
		assertEquals(a.getString(R.string.qq_weibo_logined), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.sinabutton).performClick();
		signInNetease("wang");
		assertTrue(ReflectionHelpers.<Boolean>getField(a.findViewById(R.id.sinabutton), "isLogin"));
	}

	/** The Netease HTTP engine hands a refused post (401) and an unreachable host to the task's callback. */
	@Test
	public void refusedAndUnsentPostsReachTheTaskCallBackAsErrors() throws Exception {
		final String[] err = { null };
		TaskCallBack cb = new TaskCallBack() {
			@Override
			public void onError(int tag, int type, String e) {
				err[0] = tag + " " + e;
			}
		};
		CallBackManager.addListener(cb);
		try {
			// With an empty access token the server refuses the post with a 401.
			Oauth2.getInstance().setAccessToken("");
			int id = Api.getInstance().doSendblog("无帐号");
			Portal.waitFor(() -> err[0] != null);
			// The error arrives as "tag message": the tag equals the id that doSendblog returned,
			// and the message is a JSON object quoting "401".
			assertTrue(err[0], err[0].startsWith(id + " {") && err[0].contains("\"401\""));
			assertFalse(Portal.server().statuses().contains("无帐号"));
			err[0] = null;
			Oauth2.getInstance().setAccessToken("wang");
			// With the server stopped, the second post cannot connect; the finally block starts
			// the server again for later tests.
			Portal.stop();
			id = Api.getInstance().doSendblog("断网");
			Portal.waitFor(() -> err[0] != null);
			assertTrue(err[0], err[0].startsWith(id + " "));
		} finally {
			CallBackManager.removeListener(cb);
			Portal.server();
		}
	}

	/** A post and a picture upload are answered to the send-blog callbacks, and the answered task is let go. */
	@Test
	public void postAndPictureAnswerTheSendBlogCallBacks() throws Exception {
		final List<Integer> answered = new ArrayList<Integer>();
		TaskCallBack cb = new TaskCallBack() {
			@Override
			public void onSendblog(int id, String data) {
				answered.add(id);
			}

			@Override
			public void onSendblogError(int id, String error) {
				answered.add(id);
			}
		};
		CallBackManager.addListener(cb);
		try {
			Oauth2.getInstance().setAccessToken("wang");
			int post = Api.getInstance().doSendblog("好消息"), pic = Api.getInstance().doSendpic("logo.png");
			Portal.waitFor(() -> answered.size() == 2);
			// The two answers arrive in the order sent: first the post, then the picture.
			assertEquals(Arrays.asList(post, pic), answered);
			// Once answered, the post's id is gone from the static httpMap of running tasks.
			assertFalse(ReflectionHelpers.<Map<?, ?>>getStaticField(AbstractHttpTask.class, "httpMap").containsKey(post));
		} finally {
			CallBackManager.removeListener(cb);
		}
	}

	/** Of two downloads, cancelling the second leaves the first to be saved whole. */
	@Test
	public void cancellingOneDownloadLeavesTheOtherToFinish() throws Exception {
		File saved = File.createTempFile("logo", ".png");
		// Holds the current bytes and the maximum; starting at -1 and 0 keeps the wait below from
		// ending before the first progress report.
		final long[] got = { -1, 0 };
		FileDownloadManager m = FileDownloadManager.getInstance();
		m.downloadFile(ConstUrl.NETEASE_HOST + "images/logo.png", saved.getPath(), new FileDownloadManager.DownloadProcess() {
			public void onProcess(int current, long max) {
				got[0] = current;
				got[1] = max;
			}

			public void onError(String msg) {}
		});
		// The second download targets the same file, has no callback and is cancelled at once with
		// the id downloadFile returned.
		m.cancelDownload(m.downloadFile(ConstUrl.NETEASE_HOST + "images/photo.png", saved.getPath(), null));
		Portal.waitFor(() -> got[0] == got[1]);
		// The saved file's length must equal the maximum the first download reported, showing the
		// second one wrote nothing over it.
		assertEquals(got[1], saved.length());
	}
}
