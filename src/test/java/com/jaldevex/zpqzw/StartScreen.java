package com.jaldevex.zpqzw;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.zpqzw.main.MainIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does, lets the splash pass and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
	@Test
	public void show() throws Exception {
		ActivityController<MainIndexActivity> c = Robolectric.buildActivity(MainIndexActivity.class).setup();
		final MainIndexActivity a = c.get();
		Portal.waitFor(() -> a.findViewById(R.id.container) != null
				&& WiseSiteApplication.getContext().getModelResult() != null);
		Thread.sleep(1500);
		Portal.waitFor(() -> true);
		StringBuilder out = new StringBuilder("Tabs:");
		for (int id : new int[] { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 }) {
			out.append(" [").append(((TextView) a.findViewById(id)).getText()).append(']');
		}
		out.append("\nHome page:\n");
		collect(a.findViewById(R.id.container), out);
		System.out.println(out);
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
