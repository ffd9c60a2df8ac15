/*
 * Exercises SearchActivity against the Portal test server. It checks the results for each search
 * type, the details screen a row opens and the no-result notice. It also checks the keyword
 * history kept by SearKeyDB: suggestions while typing, deletion of a suggestion and what survives
 * a fresh start. The search helper clicks the button and waits until the latest dialog stops
 * showing. Rows are then read by building each adapter view.
 */
package com.jaldevex.zpqzw.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.Portal;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.database.SearKeyDB;
import com.jaldevex.zpqzw.detail.BuyDetailsActivity;
import com.jaldevex.zpqzw.detail.ShopsDetailsActivity;
import com.jaldevex.zpqzw.detail.SupplyDetailsActivity;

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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@BeforeClass
	public static void server() {
		Portal.server();
	}

	/** as the search box of a tab starts it */
	private static SearchActivity open(int type) {
		// The search type travels as the "intent.search.type" extra; open(0) yields supply results
		// in the test below.
		return Robolectric.buildActivity(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SearchActivity.class).putExtra("intent.search.type", type)).setup().get();
	}

	private static void type(SearchActivity a, String text) {
		// Focus goes to the keyword box before its text is set, matching a user typing into it.
		shadowOf(a).setCurrentFocus(a.findViewById(R.id.keyword));
		((EditText) a.findViewById(R.id.keyword)).setText(text);
	}

	private static ListView search(SearchActivity a, String text) throws Exception {
		type(a, text);
		a.findViewById(R.id.search_button).performClick();
		// The latest dialog is taken to be the progress shown by this search; when none is shown,
		// as for an empty keyword, the earlier dialog, already closed, satisfies the wait at once.
		Portal.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a.findViewById(R.id.list);
	}

	private static List<String> texts(ListView l, int id) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Each row is built fresh with no view to reuse, so every position is read even if the
			// ListView has not laid it out.
			r.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString());
		}
		return r;
	}

	private static void choose(SearchActivity a, int which) {
		a.findViewById(R.id.mult_button).performClick();
		// Opens the type picker and taps entry which, passing it as both position and id.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
	}

	private static void opens(SearchActivity a, ListView l, Class<?> details) {
		View v = l.getAdapter().getView(0, null, l);
		// Taps the first row; the started intent must name the given details class and carry the
		// row's tag as "info.entry", so the tag is the object handed to the details screen.
		l.performItemClick(v, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(details.getName(), i.getComponent().getClassName());
		assertEquals(v.getTag(), i.getSerializableExtra("info.entry"));
	}

	/** a new start of the process: the keyword history opened again */
	private static void restart() {
		// Clearing the cached singleton makes the next SearKeyDB use open the stored history
		// again, so only what was persisted is seen.
		ReflectionHelpers.setStaticField(SearKeyDB.class, "mInstance", null);
	}

	@Test
	public void searchesEachTypeOpensResultsAndShowsNoResult() throws Exception {
		SearchActivity a = open(0);
		ListView l = search(a, "叉车");
		assertEquals("[电动叉车]", texts(l, R.id.title).toString());
		opens(a, l, SupplyDetailsActivity.class);

		choose(a, 2);
		assertEquals("求购", ((TextView) a.findViewById(R.id.mult_button)).getText());
		assertEquals("[求购二手叉车]", texts(search(a, "叉车"), R.id.title).toString());
		// l is the list view found by every search, so here it holds the buy results.
		opens(a, l, BuyDetailsActivity.class);

		choose(a, 1);
		assertEquals("[家美家居城]", texts(search(a, "家居"), R.id.title).toString());
		opens(a, l, ShopsDetailsActivity.class);
		// While there are results the no-result text stays hidden; the unmatched keyword below
		// makes it visible.
		assertEquals(View.GONE, a.findViewById(R.id.search_text).getVisibility());

		assertEquals(0, search(a, "钢琴").getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_text).getVisibility());
	}

	@Test
	public void typedTextSuggestsSavedKeywordsKeptAcrossStarts() throws Exception {
		restart();
		SearchActivity a = open(0);
		search(a, "挖掘机");
		search(a, "搅拌机");
		restart();
		a = open(0);
		type(a, "机");
		ListView keys = a.findViewById(R.id.keys_list);
		assertEquals(View.VISIBLE, keys.getVisibility());
		// Matches for the typed character come newest first, and 搅拌机 was searched last.
		assertEquals("[搅拌机, 挖掘机]", texts(keys, R.id.tab_tx).toString());

		// Tapping a suggestion fills the box and runs the search, which is awaited like a button
		// search.
		keys.getAdapter().getView(1, null, keys).performClick();
		Portal.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("挖掘机", ((EditText) a.findViewById(R.id.keyword)).getText().toString());
		assertEquals(View.GONE, keys.getVisibility());
		assertEquals("[小型挖掘机出售]", texts(a.findViewById(R.id.list), R.id.title).toString());

		type(a, "机");
		// Choosing 挖掘机 again moved it to the front, so index 1 is now 搅拌机, and its delete control
		// removes it from both the list and the store.
		keys.getAdapter().getView(1, null, keys).findViewById(R.id.tab_del).performClick();
		assertEquals("[挖掘机]", texts(keys, R.id.tab_tx).toString());
		assertEquals("[挖掘机]", SearKeyDB.getLikeKey("机").toString());

		// an empty keyword searches nothing and is not kept
		Dialog before = ShadowDialog.getLatestDialog();
		search(a, "");
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertFalse(SearKeyDB.getLikeKey("").contains(""));
	}
}
