package com.jaldevex.zpqzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.jaldevex.zpqzw.main.MainIndexActivity;
import com.jaldevex.zpqzw.protocol.action.ModelAction;
import com.jaldevex.zpqzw.server.PortalServer;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@BeforeClass
	public static void server() {
		Portal.server();
	}

	@AfterClass
	public static void restore() {
		Portal.stop();
	}

	private static MainIndexActivity start() throws Exception {
		final MainIndexActivity a = Robolectric.buildActivity(MainIndexActivity.class).setup().get();
		Portal.waitFor(() -> a.findViewById(R.id.container) != null
				&& WiseSiteApplication.getContext().getModelResult() != null);
		return a;
	}

	/** A new start of the process: no model yet, ModelAction submitted again. */
	private static void restartApplication() {
		ReflectionHelpers.setField(WiseSiteApplication.getContext(), "mModelResult", null);
		WiseSiteApplication.getContext().onCreate();
	}

	private static String tabs(MainIndexActivity a) {
		String s = "";
		for (int id : new int[] { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 }) {
			s += ((TextView) a.findViewById(id)).getText() + " ";
		}
		return s.trim();
	}

	@Test
	public void tabsTitledFromTheModelAndFromTheCacheWhenTheServerIsDown() throws Exception {
		assertEquals("资讯 供求 商铺 会员 更多", tabs(start()));
		Portal.stop();
		restartApplication();
		assertEquals("资讯 供求 商铺 会员 更多", tabs(start()));
		Portal.server();
	}

	@Test
	public void firstModelRequestDroppedAfterTheSplashWithNothingCachedLeavesTheTabsUntitled() throws Exception {
		Portal.waitFor(() -> WiseSiteApplication.getContext().getModelResult() != null);
		new File(WiseSiteApplication.getContext().getCacheDir(), "filecache/" + ModelAction.CACHE_KEY).delete();
		Portal.stop();
		try (ServerSocket dropping = new ServerSocket(Portal.PORT)) {
			restartApplication();
			Socket model = dropping.accept();
			MainIndexActivity a = Robolectric.buildActivity(MainIndexActivity.class).setup().get();
			Portal.waitFor(() -> a.findViewById(R.id.container) != null);
			model.close();
			Thread.sleep(500);
			Portal.waitFor(() -> true);
			assertEquals("", tabs(a));
			assertFalse(a.isFinishing());
		} finally {
			Portal.server();
		}
	}

	@Test
	public void changedDataFileShowsAtNextStartAndFourTabsAreRefused() throws Exception {
		String data = new String(Files.readAllBytes(new File("stubs/server/portal-data.json").toPath()), StandardCharsets.UTF_8);
		File f = File.createTempFile("portal", ".json");
		Files.write(f.toPath(), data.replace("\"title\": \"商铺\"", "\"title\": \"店铺\"").getBytes(StandardCharsets.UTF_8));
		Portal.stop();
		PortalServer s = PortalServer.start(Portal.PORT, f);
		try {
			restartApplication();
			assertEquals("资讯 供求 店铺 会员 更多", tabs(start()));
			s.stop();
			Files.write(f.toPath(), data.replace("\"more\":", "\"extra\":").getBytes(StandardCharsets.UTF_8));
			s = PortalServer.start(Portal.PORT, f);
			restartApplication();
			start();
			assertEquals("下载数据失败", ShadowToast.getTextOfLatestToast());
		} finally {
			s.stop();
			Portal.server();
		}
	}
}
