/*
 * Checks the shop tab of the main screen using the start, tab and list helpers of HomeTabTest. It
 * covers the shops of a picked category, opening one of them and what the tab shows while the
 * server is stopped. It also covers a tab whose category list is empty and loading more rows
 * offline.
 */
package com.jaldevex.zpqzw.main;

import static com.jaldevex.zpqzw.main.HomeTabTest.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jaldevex.zpqzw.Portal;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.WiseSiteApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {
	@BeforeClass
	public static void server() {
		Portal.server();
	}

	@Test
	public void shopsOfTheChosenCategoryOpenTheShopAndShowTheCacheOffline() throws Exception {
		final Activity t = tab(start(), R.id.tab3, 4);
		assertEquals("宏达建材有限公司,家美家居城,华美瓷砖店,绿源灯饰,", titles(list(t)));
		pick(t, "餐饮美食");
		// Changing category reloads asynchronously, and the dining category holds one shop.
		Portal.waitFor(() -> rows(list(t)) == 1);
		tapRow(list(t), 0);
		assertEquals("ShopsDetailsActivity 粤味轩酒家", opened());
		Portal.stop();
		try {
			pick(t, "建材家居");
			// Offline, the list first clears, then the four shops cached from the first load come
			// back.
			assertEquals(0, rows(list(t)));
			Portal.waitFor(() -> rows(list(t)) == 4);
			assertEquals("宏达建材有限公司", titles(list(t)).split(",")[0]);
		} finally {
			Portal.server();
		}
	}

	@Test
	public void aShopTabWithoutCategoriesOpensEmpty() throws Exception {
		MainIndexActivity a = start();
		// The categories of tab 3 are emptied before the tab opens, and the plain ShopActivity
		// must still appear.
		WiseSiteApplication.getContext().getModelResult().getTabItem(3).indexBarList.clear();
		assertEquals(ShopActivity.class, tab(a, R.id.tab3, 0).getClass());
	}

	@Test
	public void shopListLoadingMoreOfflineAddsNoRows() throws Exception {
		moreOffline(list(tab(start(), R.id.tab3, 4)));
	}
}
