package com.jaldevex.zpqzw.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.Portal;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.adapter.SupplyImageAdapter;
import com.jaldevex.zpqzw.main.LoginActivity;
import com.jaldevex.zpqzw.main.MainIndexActivity;
import com.jaldevex.zpqzw.main.ReferActivity;
import com.jaldevex.zpqzw.model.MapActivity;
import com.jaldevex.zpqzw.protocol.action.BusinessAction;
import com.jaldevex.zpqzw.protocol.action.InfoListAction;
import com.jaldevex.zpqzw.protocol.action.ShopListAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.base.SoapAction.ACTION_TYPE;
import com.jaldevex.zpqzw.protocol.result.BussnissItem;
import com.jaldevex.zpqzw.protocol.result.CommentItem;
import com.jaldevex.zpqzw.protocol.result.InfoItem;
import com.jaldevex.zpqzw.protocol.result.ShopItem;
import com.jaldevex.zpqzw.utils.DataCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	@BeforeClass
	public static void server() {
		Portal.stop(); // fresh data: no collections kept from other tests
		Portal.server();
	}

	@Before
	public void logout() {
		DataCache.getInstance().put("isLogined", null);
	}

	@SuppressWarnings("unchecked")
	private static <T> T fetch(SoapAction<T> a) throws Exception {
		final Object[] r = new Object[1];
		a.setActionListener(new SoapAction.ActionListener<T>() {
			public void onSucceed(T result) { r[0] = result; }
			public void onError(int code) { r[0] = code; }
		});
		ProtocolManager.getProtocolManager().submitAction(a);
		Portal.waitFor(() -> r[0] != null);
		return (T) r[0];
	}

	private static InfoItem news() throws Exception {
		InfoListAction a = new InfoListAction(ACTION_TYPE.ACTION_COMMON, "getmessinfo");
		a.setTypeId(102);
		a.moveToFristPage();
		return (InfoItem) fetch(a).list.get(0);
	}

	/** the first product (0) or buy request (1) of the supply tab's list */
	private static BussnissItem business(int type) throws Exception {
		BusinessAction a = new BusinessAction(ACTION_TYPE.ACTION_COMMON, "gqlist");
		a.setType(type);
		a.setStype(0);
		a.moveToFristPage();
		return (BussnissItem) fetch(a).list.get(0);
	}

	private static ShopItem shop(int id) throws Exception {
		ShopListAction a = new ShopListAction(ACTION_TYPE.ACTION_COMMON, "shopinfo");
		a.addJsonParam("shopid", id);
		a.moveToFristPage();
		return (ShopItem) fetch(a).list.get(0);
	}

	private static <A extends Activity> A open(Class<A> c, Serializable item) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("info.entry", item)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> images(Activity a) {
		return ((SupplyImageAdapter) ((ViewFlow) a.findViewById(R.id.view_flow)).getAdapter()).imageList;
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void login() throws Exception {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) l.findViewById(R.id.loginname_l)).setText("13800000002");
		((EditText) l.findViewById(R.id.password_l)).setText("123456");
		shadowOf(l).setCurrentFocus(l.findViewById(R.id.password_l));
		l.findViewById(R.id.login).performClick();
		Portal.waitFor(() -> DataCache.getInstance().get("isLogined") != null);
	}

	private static void waitToast(int res) throws Exception {
		Portal.waitFor(() -> RuntimeEnvironment.getApplication().getString(res).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static List<Object> items(ListView l) {
		List<Object> r = new ArrayList<Object>();
		for (int i = 0; i < l.getCount(); i++) {
			if (l.getItemAtPosition(i) != null) {
				r.add(l.getItemAtPosition(i));
			}
		}
		return r;
	}

	@Test
	public void newsDetailShowsTheItem() throws Exception {
		InfoDetailsActivity a = open(InfoDetailsActivity.class, news());
		assertEquals("南山区新建三座公交枢纽", text(a, R.id.info_title));
		assertEquals("2012-10-12　来源：南山日报", text(a, R.id.info_sub_title));
		assertEquals("南山区将新建三座公交枢纽，年底前投入使用，方便市民出行。", text(a, R.id.info_content));
	}

	@Test
	public void productDetailShowsImagesTheShopsCompanyAndPhoneDialsAndLinksTheShop() throws Exception {
		BussnissItem item = business(0);
		SupplyDetailsActivity a = open(SupplyDetailsActivity.class, item);
		assertEquals("小型挖掘机出售", text(a, R.id.supply_details_title));
		assertEquals("¥68000", text(a, R.id.supply_details_price));
		assertEquals(2, item.iconURL.length);
		assertEquals(Arrays.asList(item.iconURL), images(a));
		// getShopDetail of shop 1: its phone, not the item's 13800000001
		Portal.waitFor(() -> text(a, R.id.phone_txt).equals("0755-26880001"));
		assertEquals("宏达建材有限公司", text(a, R.id.company_txt));
		Intent dial = click(a, R.id.phone_layout);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-26880001", dial.getDataString());
		Intent toShop = click(a, R.id.company_panel);
		assertEquals(ShopsDetailsActivity.class.getName(), toShop.getComponent().getClassName());
		ShopsDetailsActivity s = Robolectric.buildActivity(ShopsDetailsActivity.class, toShop).setup().get();
		Portal.waitFor(() -> text(s, R.id.shop_name).equals("宏达建材有限公司"));
	}

	@Test
	public void buyDetailShowsTheItemAndDials() throws Exception {
		BuyDetailsActivity a = open(BuyDetailsActivity.class, business(1));
		assertEquals("求购二手叉车", text(a, R.id.buy_details_title));
		assertEquals("2012-10-12　来源：家美家居", text(a, R.id.buy_sub_title));
		assertEquals("求购三吨二手叉车一台，价格面议。", text(a, R.id.buy_details_content));
		assertEquals("家美家居城", text(a, R.id.company_txt));
		assertEquals("tel:13800000002", click(a, R.id.phone_layout).getDataString());
		assertEquals(2, click(a, R.id.company_panel).getIntExtra("intent.id", 0));
	}

	@Test
	public void shopDetailShowsImagesAboutItsListsAndLinks() throws Exception {
		ShopsDetailsActivity a = open(ShopsDetailsActivity.class, shop(1));
		assertEquals("宏达建材有限公司", text(a, R.id.shop_name));
		assertEquals("经营钢材、水泥、工程机械。", text(a, R.id.shop_snipping));
		assertEquals(2, images(a).size());
		a.findViewById(R.id.my_product_txt).performClick();
		ListView sale = a.findViewById(R.id.sale_list);
		Portal.waitFor(() -> items(sale).size() == 3);
		assertEquals("混凝土搅拌机", ((BussnissItem) items(sale).get(1)).title);
		a.findViewById(R.id.my_buy_txt).performClick();
		ListView buy = a.findViewById(R.id.buy_list);
		Portal.waitFor(() -> items(buy).size() == 1);
		assertEquals("求购塔吊", ((BussnissItem) items(buy).get(0)).title);
		assertEquals("tel:0755-26880001", click(a, R.id.phone_txt_layout).getDataString());
		Intent map = click(a, R.id.shop_range_layout);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("深圳市南山区南海大道1001号", map.getStringExtra("intent.addr"));
		Intent share = click(a, R.id.title_share);
		assertEquals(DetailShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(images(a).get(0), share.getStringExtra("intent.image.s"));
		// a shop without images shares no image
		assertNull(click(open(ShopsDetailsActivity.class, shop(4)), R.id.title_share).getStringExtra("intent.image.s"));
	}

	@Test
	public void eachKindCollectedShowsInCollectionsAndTwiceIsRefused() throws Exception {
		login();
		Activity[] details = { open(InfoDetailsActivity.class, news()), open(SupplyDetailsActivity.class, business(0)),
				open(BuyDetailsActivity.class, business(1)), open(ShopsDetailsActivity.class, shop(5)) };
		int[] buttons = { R.id.collect_img, R.id.collect_img, R.id.collect_img, R.id.title_collect };
		String[] ids = { "1", "101", "201", "5" };
		for (int k = 0; k < 4; k++) {
			ShadowToast.reset();
			details[k].findViewById(buttons[k]).performClick();
			waitToast(R.string.collect_success);
			details[k].findViewById(buttons[k]).performClick();
			Portal.waitFor(() -> "您已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
			ReferActivity r = Robolectric.buildActivity(ReferActivity.class,
					new Intent().putExtra("intent.collector", k)).setup().get();
			ListView l = r.findViewById(R.id.listview);
			Portal.waitFor(() -> items(l).size() == 1);
			Object o = items(l).get(0);
			assertEquals(ids[k], String.valueOf(o instanceof InfoItem ? ((InfoItem) o).id
					: o instanceof ShopItem ? ((ShopItem) o).shopId : ((BussnissItem) o).id));
		}
	}

	@Test
	public void notLoggedInCollectingOrCommentingGoesToTheMemberTab() throws Exception {
		MainIndexActivity main = Robolectric.buildActivity(MainIndexActivity.class).setup().get();
		Portal.waitFor(() -> main.getLocalActivityManager().getCurrentActivity() != null);
		InfoDetailsActivity a = open(InfoDetailsActivity.class, news());
		a.findViewById(R.id.collect_img).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LoginActivity);
		Activity[] others = { open(InfoDetailsActivity.class, news()), open(SupplyDetailsActivity.class, business(0)),
				open(BuyDetailsActivity.class, business(1)), open(ShopsDetailsActivity.class, shop(1)) };
		int[] buttons = { R.id.info_comment, R.id.collect_img, R.id.collect_img, R.id.title_collect };
		for (int k = 0; k < 4; k++) {
			shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
			others[k].findViewById(buttons[k]).performClick();
			assertTrue(others[k].isFinishing());
			assertEquals("sw.login", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		}
	}

	@Test
	public void emptyCommentRefusedAndAWrittenOneIsListed() throws Exception {
		login();
		InfoDetailsActivity a = open(InfoDetailsActivity.class, news());
		EditText comment = a.findViewById(R.id.info_comment);
		shadowOf(a).setCurrentFocus(comment);
		comment.performClick();
		assertTrue(a.findViewById(R.id.sub_comment_bnt).isShown());
		comment.setText("  ");
		a.findViewById(R.id.sub_comment_bnt).performClick();
		waitToast(R.string.comment_content_null_msg);
		comment.performClick();
		comment.setText("好消息");
		a.findViewById(R.id.sub_comment_bnt).performClick();
		waitToast(R.string.comment_success);
		Intent i = click(a, R.id.activity_title_comment);
		assertEquals(3, i.getIntExtra("info.type", 0));
		DetailCommentActivity c = Robolectric.buildActivity(DetailCommentActivity.class, i).setup().get();
		assertEquals("南山区新建三座公交枢纽", text(c, R.id.info_title));
		ListView l = c.findViewById(R.id.comment_list);
		Portal.waitFor(() -> items(l).size() == 3);
		assertEquals("好消息", ((CommentItem) items(l).get(0)).getContent());
		assertEquals("13800000002", ((CommentItem) items(l).get(0)).getUserName());
	}

	@Test
	public void serverDownKeepsTheItemsCompanyAndFailsToSend() throws Exception {
		BussnissItem item = business(0);
		login();
		Portal.stop();
		try {
			SupplyDetailsActivity a = open(SupplyDetailsActivity.class, item);
			a.findViewById(R.id.collect_img).performClick();
			waitToast(R.string.send_failed);
			assertEquals("13800000001", text(a, R.id.phone_txt));
			assertEquals("宏达建材有限公司", text(a, R.id.company_txt));
			ShadowToast.reset();
			ShopsDetailsActivity s = Robolectric.buildActivity(ShopsDetailsActivity.class, click(a, R.id.company_panel)).setup().get();
			Portal.waitFor(() -> "没有找到商铺".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(click(s, R.id.title_share)); // no shop to share
		} finally {
			Portal.server();
		}
	}
}
