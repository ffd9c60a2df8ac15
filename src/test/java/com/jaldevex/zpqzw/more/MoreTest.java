/*
 * Tests the screens of the More tab against the Portal server. It covers the company page,
 * feedback, the push message list, and the new-message mark that PushService sets and that opening
 * the push list clears. The open helper waits for the application's model, opens MoreActivity,
 * clicks one entry and builds the activity that click started. Server data is read and changed
 * through Portal.server() to check what requests did. The server is stopped to test offline paths,
 * then restarted in finally.
 */
package com.jaldevex.zpqzw.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.Portal;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.WiseSiteApplication;
import com.jaldevex.zpqzw.main.MainIndexActivity;
import com.jaldevex.zpqzw.main.MoreActivity;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.push.PushService;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	@BeforeClass
	public static void server() {
		Portal.server();
	}

	/** The More screen, the item clicked and the screen it starts. */
	private static <T extends Activity> T open(int item, Class<T> c) throws Exception {
		// The screens opened below read the model, so it must have loaded first.
		Portal.waitFor(() -> WiseSiteApplication.getContext().getModelResult() != null);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(item).performClick();
		return Robolectric.buildActivity(c, shadowOf(more).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutUsShowsTheCompany() throws Exception {
		AboutUSActivity a = open(R.id.about_US, AboutUSActivity.class);
		assertEquals("智慧商务门户 0755-26880000 service@example.com http://www.example.com 本门户汇集本地资讯、供求信息与商铺，服务本地企业与市民。",
				text(a, R.id.company_name_text) + " " + text(a, R.id.company_phone_text) + " " + text(a, R.id.company_email_text)
						+ " " + text(a, R.id.company_website_text) + " " + text(a, R.id.company_introduction));
		// opened before the model has come: no company to show
		ReflectionHelpers.setField(WiseSiteApplication.getContext(), "mModelResult", null);
		// With the model field cleared, the company fields stay empty.
		assertEquals("", text(Robolectric.buildActivity(AboutUSActivity.class).setup().get(), R.id.company_name_text));
	}

	@Test
	public void feedbackCountsRefusesEmptyAndReachesTheServer() throws Exception {
		FeedbackActivity a = open(R.id.feedback, FeedbackActivity.class);
		((TextView) a.findViewById(R.id.content)).setText("   ");
		// Content made only of spaces counts as empty.
		a.findViewById(R.id.title_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.content)).setText("界面很好用");
		// The length view counts the characters typed, five here.
		assertEquals("5", text(a, R.id.length));
		a.findViewById(R.id.title_send).performClick();
		Portal.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// Confirms the text reached the server, not only that the success toast appeared.
		assertTrue(Portal.server().feedbacks().contains("界面很好用"));
		Portal.stop();
		try {
			a.findViewById(R.id.title_send).performClick();
			// Sending again with the server down shows the failure toast.
			Portal.waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Portal.server();
		}
	}

	@Test
	public void pushListAndATapSendsTheClickAndOpensTheUrl() throws Exception {
		MorePush a = open(R.id.push, MorePush.class);
		final ListView list = (ListView) a.findViewById(R.id.list);
		Portal.waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小微企业减税新政解读。", ((TextView) row.findViewById(R.id.title)).getText());
		row.performClick();
		// A tap starts a view of the row's URL.
		assertEquals("http://www.example.com/tax", shadowOf(a).getNextStartedActivity().getDataString());
		// The click is reported in the background, so the server's pushclicks array is polled
		// until its JSON ends with 3.
		Portal.waitFor(() -> Portal.server().data().getJSONArray("pushclicks").toString().endsWith("3]"));
		// server unreachable: the list kept from the last load
		Portal.stop();
		try {
			// With the server stopped, a new push screen shows the three messages kept from the
			// earlier load.
			final ListView cached = (ListView) open(R.id.push, MorePush.class).findViewById(R.id.list);
			Portal.waitFor(() -> cached.getAdapter().getCount() == 3);
		} finally {
			Portal.server();
		}
	}

	private static int tab5Icon(MainIndexActivity m) {
		// Returns the resource that the top drawable of the tab5 label was created from, which
		// tells which icon the tab shows.
		return shadowOf(((TextView) m.findViewById(R.id.tab5)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void newMessageMarksTheMoreTabUntilOpened() throws Exception {
		// HAVINGNEW is static, so it is cleared first in case an earlier test left it set.
		PushService.HAVINGNEW = false;
		final MainIndexActivity m = Robolectric.buildActivity(MainIndexActivity.class).setup().get();
		Portal.waitFor(() -> m.findViewById(R.id.tab5) != null && WiseSiteApplication.getContext().getModelResult() != null);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Opening MoreActivity starts PushService; the test builds that service from the started
		// intent and creates it, after which the flag is awaited.
		Intent started = shadowOf(WiseSiteApplication.getContext()).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create();
		Portal.waitFor(() -> PushService.HAVINGNEW);
		Portal.waitFor(() -> true);
		// With a new message, the tab shows more_icon_normal_n and the More screen shows its
		// push_new mark.
		assertEquals(R.drawable.more_icon_normal_n, tab5Icon(m));
		assertEquals(View.VISIBLE, more.findViewById(R.id.push_new).getVisibility());

		more.findViewById(R.id.push).performClick();
		Portal.waitFor(() -> true);
		// Opening the push list clears both marks.
		assertEquals(View.GONE, more.findViewById(R.id.push_new).getVisibility());
		assertEquals(R.drawable.more_normal, tab5Icon(m));

		// the next poll: nothing newer than those seen, then a newer message; the poll gets a pool of its own, so
		// that a request of another test still waiting for its answer is not waited for
		ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
		ReflectionHelpers.setField(ProtocolManager.getProtocolManager(), "threadPool", pool);
		// run performs one poll directly on the test's thread.
		service.get().run();
		Portal.waitFor(() -> pool.getCompletedTaskCount() > 0 && pool.getActiveCount() == 0);
		Portal.waitFor(() -> true);
		// Nothing newer than the messages already seen leaves the flag off.
		assertEquals(false, PushService.HAVINGNEW);
		// A fourth message with id 4 makes the next poll report news; finally removes it again at
		// index 3 and destroys the service.
		Portal.server().data().getJSONArray("push").put(new JSONObject().put("id", 4).put("content", "新").put("time", "2012-10-12 09:00"));
		try {
			service.get().run();
			Portal.waitFor(() -> PushService.HAVINGNEW);
		} finally {
			Portal.server().data().getJSONArray("push").remove(3);
			service.destroy();
		}
	}
}
