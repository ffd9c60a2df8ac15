package com.jaldevex.zpqzw.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.Portal;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.detail.BuyDetailsActivity;
import com.jaldevex.zpqzw.detail.InfoDetailsActivity;
import com.jaldevex.zpqzw.detail.ShopsDetailsActivity;
import com.jaldevex.zpqzw.detail.SupplyDetailsActivity;
import com.jaldevex.zpqzw.utils.CollectorUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
	@BeforeClass
	public static void server() {
		// Any server left running by an earlier test class is stopped first, so this class starts
		// its own.
		Portal.stop();
		Portal.server();
	}

	/** the member page of 13800000002 (userId 12), logged in through the app */
	private static LoginActivity member() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.loginname_l)).setText("13800000002");
		((EditText) a.findViewById(R.id.password_l)).setText("123456");
		// The focus rests on the password field, as it would after typing it.
		shadowOf(a).setCurrentFocus(a.findViewById(R.id.password_l));
		a.findViewById(R.id.login).performClick();
		Portal.waitFor(() -> a.findViewById(R.id.login_after).getVisibility() == View.VISIBLE);
		return a;
	}

	private static void collect(LoginActivity a, int subject, int type) throws Exception {
		// The toast is reset first, so a success toast from an earlier collect cannot end the wait
		// at once.
		ShadowToast.reset();
		// 12 is the userId of the member that member() logs in.
		CollectorUtils.getInstance().uploadData(new CollectorUtils.UploadData(subject, type, 12, 0), a);
		Portal.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ListView open(LoginActivity a, int button) throws Exception {
		a.findViewById(button).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		ListView l = Robolectric.buildActivity(ReferActivity.class, i).setup().get().findViewById(R.id.listview);
		// The list is read only after the loading dialog has closed.
		Portal.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return l;
	}

	private static List<String> titles(ListView l) {
		List<String> r = new ArrayList<String>();
		// Only rows laid out as children are read, so an entry out of view is not listed.
		for (int i = 0; i < l.getChildCount(); i++) {
			r.add(((TextView) l.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		return r;
	}

	/** long press on the entry titled so, then the dialog's button */
	private static void delete(ListView l, String title, int button) throws Exception {
		// The title must be shown: indexOf gives -1 otherwise, and getChildAt(-1) returns null.
		View v = l.getChildAt(titles(l).indexOf(title));
		assertTrue(v.performLongClick()); // consumed: no item click opens the detail behind the dialog
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除收藏", shadowOf(d).getTitle());
		d.getButton(button).performClick();
		// Only the positive button waits for the reloaded list to drop the title; for any other
		// button the condition holds at once.
		Portal.waitFor(() -> !titles(l).contains(title) || button != DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void eachKindListsOpensAndDeletesAfterConfirmation() throws Exception {
		LoginActivity a = member();
		// Each row holds the member page button, the collection type, the subject id, the title
		// that subject shows and the detail page it opens.
		Object[][] kinds = { { R.id.member_refer, 3, 2, "科技园夜市开张", InfoDetailsActivity.class },
				{ R.id.member_product, 1, 103, "木工雕刻机", SupplyDetailsActivity.class },
				{ R.id.member_buy, 2, 201, "求购二手叉车", BuyDetailsActivity.class },
				{ R.id.member_shop, 4, 2, "家美家居城", ShopsDetailsActivity.class } };
		for (Object[] k : kinds) {
			// collect takes the subject before the type, hence k[2] before k[1].
			collect(a, (Integer) k[2], (Integer) k[1]);
			ListView l = open(a, (Integer) k[0]);
			String title = (String) k[3];
			int at = titles(l).indexOf(title);
			assertTrue(title, at >= 0);
			l.performItemClick(l.getChildAt(at), at, at);
			Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(((Class<?>) k[4]).getName(), detail.getComponent().getClassName());
			// The row's tag is the entry handed to the detail page.
			assertEquals(l.getChildAt(at).getTag(), detail.getSerializableExtra("info.entry"));
			delete(l, title, DialogInterface.BUTTON_POSITIVE); // the list is loaded again without it
		}
	}

	@Test
	public void cancelKeepsTheEntryAndDeleteRemovesOnlyThePressedOne() throws Exception {
		LoginActivity a = member();
		collect(a, 101, 1);
		collect(a, 102, 1);
		ListView l = open(a, R.id.member_product);
		delete(l, "混凝土搅拌机", DialogInterface.BUTTON_NEGATIVE);
		// A fresh list shows what the server still holds after the cancel; the first list stays in
		// use for the delete.
		assertEquals("[混凝土搅拌机, 小型挖掘机出售]", titles(open(a, R.id.member_product)).toString());
		delete(l, "混凝土搅拌机", DialogInterface.BUTTON_POSITIVE);
		assertEquals("[小型挖掘机出售]", titles(l).toString());
	}
}
