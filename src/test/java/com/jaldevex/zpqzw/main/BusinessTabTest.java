package com.jaldevex.zpqzw.main;

import static com.jaldevex.zpqzw.main.HomeTabTest.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.jaldevex.zpqzw.Portal;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.WiseSiteApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessTabTest {
	@BeforeClass
	public static void server() {
		Portal.server();
	}

	@Test
	public void saleAndBuyListsOfTheChosenMenuOpenTheirDetails() throws Exception {
		final Activity t = tab(start(), R.id.tab2, 5);
		assertEquals("小型挖掘机出售,混凝土搅拌机,木工雕刻机,电动叉车,切割机批发,", titles(list(t)));
		tapRow(list(t), 1);
		assertEquals("SupplyDetailsActivity 混凝土搅拌机", opened());
		pick(t, "农副产品");
		Portal.waitFor(() -> rows(list(t)) == 1);
		assertEquals("有机大米,", titles(list(t)));

		t.findViewById(R.id.buy_btn).performClick();
		Portal.waitFor(() -> rows(list(t)) == 3);
		assertEquals("求购二手叉车,求购塔吊,求购电焊机,", titles(list(t)));
		pick(t, "电子电器");
		Portal.waitFor(() -> rows(list(t)) == 1);
		tapRow(list(t), 0);
		assertEquals("BuyDetailsActivity 求购商用冰柜", opened());
	}

	@Test
	public void saleListLoadsMoreRefreshesAndShowsTheCacheOffline() throws Exception {
		final ListView l = list(tab(start(), R.id.tab2, 5));
		foot(l).performClick();
		Portal.waitFor(() -> rows(l) == 6);
		assertEquals("空气压缩机", titles(l).split(",")[5]);
		pull(l, 1000);
		assertEquals(0, rows(l));
		Portal.waitFor(() -> rows(l) == 5);
		refreshOffline(l, "小型挖掘机出售");
	}

	@Test
	public void aSupplyTabWithoutCategoriesOpensEmpty() throws Exception {
		MainIndexActivity a = start();
		WiseSiteApplication.getContext().getModelResult().getTabItem(2).indexBarList.clear();
		assertEquals(BusinessActivity.class, tab(a, R.id.tab2, 0).getClass());
	}

	@Test
	public void saleListLoadingMoreOfflineAddsNoRows() throws Exception {
		moreOffline(list(tab(start(), R.id.tab2, 5)));
	}
}
