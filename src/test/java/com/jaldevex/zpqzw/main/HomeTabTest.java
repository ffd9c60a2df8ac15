package com.jaldevex.zpqzw.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.Portal;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.WiseSiteApplication;
import com.jaldevex.zpqzw.protocol.result.BussnissItem;
import com.jaldevex.zpqzw.protocol.result.IndexerBarEntry;
import com.jaldevex.zpqzw.protocol.result.InfoItem;
import com.jaldevex.zpqzw.protocol.result.ShopItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.taptwo.android.widget.ViewFlow;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
	@BeforeClass
	public static void server() {
		Portal.server();
	}

	static MainIndexActivity start() throws Exception {
		final MainIndexActivity a = Robolectric.buildActivity(MainIndexActivity.class).setup().get();
		// Both the tab container and the model result must exist before any tab is used.
		Portal.waitFor(() -> a.findViewById(R.id.container) != null
				&& WiseSiteApplication.getContext().getModelResult() != null);
		return a;
	}

	/** the tab's embedded activity, once its list shows `rows` rows */
	static Activity tab(MainIndexActivity a, int tabId, final int rows) throws Exception {
		// 0 leaves the tab as it is, for a shortcut that has already switched it.
		if (tabId != 0) a.findViewById(tabId).performClick();
		// Lets the tab switch take effect before the current activity is read.
		Portal.waitFor(() -> true);
		final Activity t = a.getLocalActivityManager().getCurrentActivity();
		Portal.waitFor(() -> rows(list(t)) == rows);
		return t;
	}

	static ListView list(Activity t) {
		// An IndexerActivity keeps its rows under other_list; every other tab keeps them under
		// list.
		return (ListView) t.findViewById(t instanceof IndexerActivity ? R.id.other_list : R.id.list);
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** the detail page started last and the title of the item it was given */
	static String opened() {
		Intent i = next();
		Object o = i.getSerializableExtra("info.entry");
		// The short class name is relative to the app package, so substring(8) drops ".detail.":
		// ".detail.InfoDetailsActivity" gives "InfoDetailsActivity". An entry that is neither an
		// InfoItem nor a ShopItem must be a BussnissItem, or the cast fails.
		return i.getComponent().getShortClassName().substring(8) + " " + (o instanceof InfoItem ? ((InfoItem) o).tilte
				: o instanceof ShopItem ? ((ShopItem) o).shopName : ((BussnissItem) o).title);
	}

	static int rows(ListView l) {
		Adapter ad = l.getAdapter();
		// Header and footer views are left out, so only data rows count.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter().getCount() : ad.getCount();
	}

	/** the titles the list's rows show */
	static String titles(ListView l) {
		String s = "";
		for (int i = 0; i < rows(l); i++) {
			// Positions are shifted past the headers. Each title is followed by a comma, so three
			// rows give "a,b,c," and no rows give "".
			s += ((TextView) l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l).findViewById(R.id.title)).getText() + ",";
		}
		return s;
	}

	/** taps a row of a list that reports item clicks */
	static void tapRow(ListView l, int row) throws Exception {
		Portal.waitFor(() -> true);
		int p = row + l.getHeaderViewsCount();
		// A child index is the adapter position less the first visible position.
		l.performItemClick(l.getChildAt(p - l.getFirstVisiblePosition()), p, 0);
	}

	/** taps the category bar's item of that title */
	static void pick(Activity t, String title) {
		AdapterView<?> bar = (AdapterView<?>) t.findViewById(R.id.index_gallery);
		for (int i = 0; i < bar.getChildCount(); i++) {
			View v = bar.getChildAt(i);
			// Each bar item carries its IndexerBarEntry as tag. Only laid-out items are searched,
			// and a title that is not found fails the test.
			if (((IndexerBarEntry) v.getTag()).text.equals(title)) {
				bar.performItemClick(v, bar.getPositionForView(v), 0);
				return;
			}
		}
		throw new AssertionError(title);
	}

	static View foot(ListView l) {
		// The last adapter position is the footer that holds the load-more view.
		return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).findViewById(R.id.more_items);
	}

	/** drags the list down by dy pixels from its top */
	static void pull(ListView l, int dy) {
		long t = SystemClock.uptimeMillis();
		// The touch goes down at x 50, y 20 and moves in two steps to y 20+dy. For example,
		// pull(l, 1000) moves to y 520 and then to y 1020. A drag of 40 is too short to refresh.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy / 2 },
				{ MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } }) {
			l.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, 20 + e[1], 0));
		}
	}

	/** With the server down, a refresh shows the first page cached last time. */
	static void refreshOffline(final ListView l, String first) throws Exception {
		// Every stop is paired with a restart in finally, so later tests find the server up.
		Portal.stop();
		try {
			pull(l, 1000);
			// 5 rows is one page.
			Portal.waitFor(() -> rows(l) == 5);
			assertEquals(first, titles(l).split(",")[0]);
		} finally {
			Portal.server();
		}
	}

	/** With the server down, loading more adds no rows (the cache holds a first page). */
	static void moreOffline(final ListView l) throws Exception {
		int n = rows(l);
		Portal.stop();
		try {
			foot(l).performClick();
			// The footer hides once a load has ended without adding rows.
			Portal.waitFor(() -> foot(l).getVisibility() == View.GONE);
			assertEquals(n, rows(l));
		} finally {
			Portal.server();
		}
	}

	private static Activity home(Activity a) throws Exception {
		final Activity home = ((MainIndexActivity) a).getLocalActivityManager().getCurrentActivity();
		final ViewFlow ads = (ViewFlow) home.findViewById(R.id.viewflow), shops = (ViewFlow) home.findViewById(R.id.shop_flow);
		final ListView headlines = (ListView) home.findViewById(R.id.headline_list);
		Portal.waitFor(() -> ads.getChildCount() == 3 && rows(headlines) == 3 && shops.getChildCount() == 3);
		assertEquals("秋季建材博览会开幕", ((TextView) home.findViewById(R.id.ad_text)).getText().toString());
		assertEquals("南山区新建三座公交枢纽,建材价格三季度小幅回落,小微企业减税新政出台,", titles(headlines));
		return home;
	}

	@Test
	public void adsHeadlinesAndTopShopsOpenTheirPages() throws Exception {
		Activity home = home(start());
		ViewFlow ads = (ViewFlow) home.findViewById(R.id.viewflow);
		ads.snapToNextScreen();
		assertEquals("新店开业八折优惠", ((TextView) home.findViewById(R.id.ad_text)).getText().toString());
		ads.getChildAt(1).findViewById(R.id.image).performClick();
		Intent i = next();
		assertEquals(Intent.ACTION_VIEW + " http://www.example.com/sale", i.getAction() + " " + i.getDataString());

		((ListView) home.findViewById(R.id.headline_list)).getChildAt(1).performClick();
		assertEquals("InfoDetailsActivity 建材价格三季度小幅回落", opened());

		((ViewFlow) home.findViewById(R.id.shop_flow)).getChildAt(2).performClick();
		assertEquals("ShopsDetailsActivity 粤味轩酒家", opened());
	}

	@Test
	public void shortcutsOpenNewsCategoryBuyAndSaleListsAndShopTab() throws Exception {
		MainIndexActivity a = start();
		Activity home = home(a);
		home.findViewById(R.id.new_info).performClick();
		// The news list shows on the home page itself, in place of the headlines.
		Portal.waitFor(() -> rows(list(home)) == 5);
		assertEquals("南山区新建三座公交枢纽,科技园夜市开张,社区图书馆延长开放时间,滨海公园秋季花展,地铁站新增自行车停放点,", titles(list(home)));
		assertEquals(View.GONE, home.findViewById(R.id.headline).getVisibility());

		home.findViewById(R.id.new_buy).performClick();
		Activity t = tab(a, 0, 3);
		assertEquals("BusinessActivity 求购二手叉车,求购塔吊,求购电焊机,", t.getClass().getSimpleName() + " " + titles(list(t)));
		// The shortcuts live on the home tab, so that tab is shown again before the next one.
		a.findViewById(R.id.tab1).performClick();
		home.findViewById(R.id.new_product).performClick();
		t = tab(a, 0, 5);
		assertEquals("BusinessActivity 小型挖掘机出售", t.getClass().getSimpleName() + " " + titles(list(t)).split(",")[0]);
		a.findViewById(R.id.tab1).performClick();
		home.findViewById(R.id.new_shop).performClick();
		t = tab(a, 0, 4);
		assertEquals(ShopActivity.class, t.getClass());
	}

	@Test
	public void categoryBarShowsTheCategorysNewsAndHeadlinesAgain() throws Exception {
		final Activity home = home(start());
		pick(home, "政策法规");
		Portal.waitFor(() -> rows(list(home)) == 2);
		assertEquals("小微企业减税新政出台,个体工商户登记简化,", titles(list(home)));
		assertEquals(View.VISIBLE, list(home).getVisibility());
		tapRow(list(home), 1);
		assertEquals("InfoDetailsActivity 个体工商户登记简化", opened());
		pick(home, "头条");
		assertEquals(View.GONE, list(home).getVisibility());
		// The home page's parent is the MainIndexActivity, so home() reads the home tab again.
		assertEquals(View.VISIBLE, home(home.getParent()).findViewById(R.id.headline).getVisibility());
	}

	@Test
	public void newsListLoadsMoreRefreshesOnAFullPullAndShowsTheCacheOffline() throws Exception {
		final Activity home = home(start());
		pick(home, "本地新闻");
		Portal.waitFor(() -> rows(list(home)) == 5);
		final ListView l = list(home);
		// Pages hold 5 rows: 5, then 10, then 12 when the third page brings the last 2.
		for (final int n : new int[] { 10, 12 }) {
			foot(l).performClick();
			Portal.waitFor(() -> rows(l) == n);
		}
		assertEquals("社区义诊进万家", titles(l).split(",")[9]);
		// With all 12 rows loaded, one more click ends with the footer hidden and nothing added.
		foot(l).performClick();
		Portal.waitFor(() -> foot(l).getVisibility() == View.GONE);
		assertEquals(12, rows(l));
		pull(l, 40);
		assertEquals(12, rows(l));
		pull(l, 1000);
		// A full pull empties the list at once, before the first page comes back.
		assertEquals(0, rows(l));
		Portal.waitFor(() -> rows(l) == 5);
		refreshOffline(l, "南山区新建三座公交枢纽");
	}

	@Test
	public void newsListLoadingMoreOfflineAddsNoRows() throws Exception {
		final Activity home = home(start());
		pick(home, "本地新闻");
		Portal.waitFor(() -> rows(list(home)) == 5);
		moreOffline(list(home));
	}

	@Test
	public void homeShowsTheCachedAdsHeadlinesAndShopsOffline() throws Exception {
		// The first start fills the cache that the offline start then shows.
		home(start());
		Portal.stop();
		try {
			home(start());
		} finally {
			Portal.server();
		}
	}
}
