/*
 * Tests the map reached from a shop's address. It checks that both points are marked and centred
 * between, that the route request is built from the two coordinates, the bus-line search, and the
 * refusals when a point is missing. A GPS fix from locate supplies the start, and the Portal
 * server answers the address lookups. Two tests swap that server out: one for a socket that holds
 * the request open, one for a server fed an edited copy of the data file. Each of them restarts
 * the normal server in finally.
 */
package com.jaldevex.zpqzw.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.jaldevex.zpqzw.Portal;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.WiseSiteApplication;
import com.jaldevex.zpqzw.detail.ShopsDetailsActivity;
import com.jaldevex.zpqzw.server.PortalServer;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private static final String MISSING = "缺少起点或终点";

	@BeforeClass
	public static void server() {
		Portal.server();
	}

	/** The device is at Shenzhen's civic centre (E6 22543100, 114057900). */
	private static void locate() {
		// Stored as the GPS provider's last known location; 22.5431 and 114.0579 are the E6 values
		// above divided by a million.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(22.5431);
		l.setLongitude(114.0579);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) WiseSiteApplication.getContext().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The bus lines that SearchLineActivity lists, or its load text when none. */
	private static String lines(MapActivity map) throws Exception {
		// Opens the bus-line screen from the map's started intent and waits until an adapter
		// appears or the no-result text shows; the result is that text, or each item followed by
		// ";".
		map.findViewById(R.id.search_input).performClick();
		final SearchLineActivity s = Robolectric.buildActivity(SearchLineActivity.class, next(map)).setup().get();
		final TextView load = (TextView) s.findViewById(R.id.loadView);
		final ListView list = (ListView) s.findViewById(R.id.listview);
		Portal.waitFor(() -> list.getAdapter() != null || load.getText().toString().equals(map.getString(R.string.no_search)));
		String r = list.getAdapter() == null ? load.getText().toString() : "";
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			r += list.getAdapter().getItem(i) + ";";
		}
		return r;
	}

	@Test
	public void shopAddressShowsBothMarksRoutesAndBusLines() throws Exception {
		locate();
		final ShopsDetailsActivity shop = Robolectric.buildActivity(ShopsDetailsActivity.class,
				new Intent().putExtra("intent.id", 1)).setup().get();
		// The range text fills only after the shop's details arrive, and the address click needs
		// them.
		Portal.waitFor(() -> ((TextView) shop.findViewById(R.id.shop_range)).getText().length() > 0);
		shop.findViewById(R.id.shop_range_layout).performClick();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, next(shop)).setup().get();
		final MapView view = (MapView) map.findViewById(R.id.bmapsView);
		// Two overlays: the device's position and the shop's.
		Portal.waitFor(() -> view.getOverlays().size() == 2);
		// shop 1 is at E6 22520100, 113930500
		GeoPoint c = view.getMapCenter();
		// The centre is the midpoint of the two points, (22543100 + 22520100) / 2 = 22531600 and
		// (114057900 + 113930500) / 2 = 113994200, and the spans are their differences, 23000 and
		// 127400, each within 1.
		assertEquals(22531600, c.getLatitudeE6(), 1);
		assertEquals(113994200, c.getLongitudeE6(), 1);
		assertEquals(23000, view.getLatitudeSpan(), 1);
		assertEquals(127400, view.getLongitudeSpan(), 1);

		map.findViewById(R.id.search_path).performClick();
		// Picks the first entry of the route dialog; the started data has the device as start and
		// the shop as end, its E6 values written to four decimals, 22520100 as 22.5201.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		String url = next(map).getDataString();
		assertEquals("http://ditu.google.cn/maps?f=d&source=s_d&saddr=22.5431,114.0579&daddr=22.5201,113.9305&hl=zh&t=m&&dirflg=r", url);

		assertEquals("274路_297路  15.9公里;11路_50路  17.3公里;48路_103路  18.6公里;", lines(map));
	}

	@Test
	public void aMissingPointIsRefused() throws Exception {
		// No location has been set in this test and the address is unknown, so neither point
		// exists and both actions only toast MISSING.
		Intent i = new Intent(WiseSiteApplication.getContext(), MapActivity.class).putExtra("intent.title", "某店")
				.putExtra("intent.addr", "无此地址");
		MapActivity map = Robolectric.buildActivity(MapActivity.class, i).setup().get();
		Portal.waitFor(() -> true);
		map.findViewById(R.id.search_input).performClick();
		assertEquals(MISSING, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		map.findViewById(R.id.search_path).performClick();
		assertEquals(MISSING, ShadowToast.getTextOfLatestToast());

		// located, but the geocoder knows no such address: the start alone, no route, no bus line
		locate();
		map = Robolectric.buildActivity(MapActivity.class, i).setup().get();
		final MapView view = (MapView) map.findViewById(R.id.bmapsView);
		// the map is centred once the geocoder has answered
		Portal.waitFor(() -> view.getMapCenter().getLatitudeE6() != 39945000);
		// Only the start mark is drawn, and the map centres on the device's latitude.
		assertEquals(1, view.getOverlays().size());
		assertEquals(22543100, view.getMapCenter().getLatitudeE6(), 1);
		ShadowToast.reset();
		map.findViewById(R.id.search_path).performClick();
		assertEquals(MISSING, ShadowToast.getTextOfLatestToast());
		// Without an end point the bus search shows its no-result text.
		assertEquals("没有搜索结果", lines(map));
	}

	private static MapView map(String addr) {
		Intent i = new Intent(WiseSiteApplication.getContext(), MapActivity.class).putExtra("intent.title", "某店").putExtra("intent.addr", addr);
		return (MapView) Robolectric.buildActivity(MapActivity.class, i).setup().get().findViewById(R.id.bmapsView);
	}

	@Test
	public void theStartShowsWhileTheAddressIsLookedUp() throws Exception {
		locate();
		Portal.stop();
		// Binds the server's port itself, so the map's lookup request connects but gets no answer
		// until release is counted down.
		final ServerSocket geocoder = new ServerSocket(Portal.PORT);
		final CountDownLatch release = new CountDownLatch(1), answered = new CountDownLatch(1);
		new Thread(() -> {
			// Accepts one connection and holds it; leaving the block closes both sockets, which
			// ends the request without a reply.
			try (Socket s = geocoder.accept(); ServerSocket g = geocoder) {
				release.await(10, TimeUnit.SECONDS);
				answered.countDown();
			} catch (Exception e) {
			}
		}).start();
		try {
			final MapView view = map("深圳市南山区桃园路88号");
			Portal.waitFor(() -> view.getOverlays().size() == 1);
			assertEquals(1, answered.getCount()); // the main thread did not wait for the geocoder
			release.countDown();
			// Once the held request ends, the map centres on the start alone, at the device's
			// latitude.
			Portal.waitFor(() -> view.getMapCenter().getLatitudeE6() == 22543100);
		} finally {
			geocoder.close();
			Portal.server();
		}
	}

	@Test
	public void anAddressWithAnAmpersandIsFound() throws Exception {
		// Reads the normal data file relative to the working directory and writes a copy in which
		// the shop's address contains an ampersand.
		String data = new String(Files.readAllBytes(new File("stubs/server/portal-data.json").toPath()), StandardCharsets.UTF_8);
		File f = File.createTempFile("portal", ".json");
		Files.write(f.toPath(), data.replace("桃园路88号", "桃园路88号A&B座").getBytes(StandardCharsets.UTF_8));
		Portal.stop();
		PortalServer s = PortalServer.start(Portal.PORT, f);
		try {
			locate();
			final MapView view = map("深圳市南山区桃园路88号A&B座");
			// Two marks mean that the address containing & was found, just as the plain address is
			// in the first test.
			Portal.waitFor(() -> view.getOverlays().size() == 2);
		} finally {
			s.stop();
			Portal.server();
		}
	}
}
