/*
 * Detail screen for one purchase request, passed in the intent as a serialized BussnissItem under
 * "info.entry". It fills the header and contact fields, then routes every click through onClick:
 * sharing, dialing, opening the shop or the comment list, and two actions that need a login.
 * Collecting and commenting read the logged-in user from DataCache under "isLogined"; without one
 * the screen broadcasts "sw.login" and closes. Comments and collections are sent with type 2, and
 * editing a comment swaps the share and collect buttons for a submit button.
 */
package com.jaldevex.zpqzw.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.protocol.result.BussnissItem;
import com.jaldevex.zpqzw.protocol.result.LoginResult;
import com.jaldevex.zpqzw.utils.CollectorUtils;
import com.jaldevex.zpqzw.utils.CommentUtils;
import com.jaldevex.zpqzw.utils.DataCache;

/** 求购详情，评论和收藏的类型为 2 */
public class BuyDetailsActivity extends Activity implements View.OnClickListener {
	private BussnissItem mItem;
	private View shareBnt, collectBnt, submitBnt;
	private TextView commentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_details_activity);
		// The screen requires this extra; every field below and every branch of onClick reads
		// mItem.
		mItem = (BussnissItem) getIntent().getSerializableExtra("info.entry");
		((TextView) findViewById(R.id.buy_details_title)).setText(mItem.title);
		((TextView) findViewById(R.id.buy_sub_title)).setText(getString(R.string.info_detail_subtitle, mItem.time, mItem.souce));
		((TextView) findViewById(R.id.buy_details_content)).setText(mItem.description);
		((TextView) findViewById(R.id.company_txt)).setText(mItem.company);
		((TextView) findViewById(R.id.phone_txt)).setText(mItem.phone);
		// One listener handles all clickable views; onClick tells them apart by id.
		for (int id : new int[] { R.id.title_back, R.id.activity_title_comment, R.id.company_panel, R.id.phone_layout,
				R.id.share_img, R.id.collect_img, R.id.sub_comment_bnt, R.id.info_comment }) {
			findViewById(id).setOnClickListener(this);
		}
		shareBnt = findViewById(R.id.share_img);
		collectBnt = findViewById(R.id.collect_img);
		submitBnt = findViewById(R.id.sub_comment_bnt);
		commentText = (TextView) findViewById(R.id.info_comment);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Read on each click, so a login made after the screen opened is picked up.
		LoginResult login = (LoginResult) DataCache.getInstance().get("isLogined");
		int id = v.getId();
		// Collecting, focusing the comment box and submitting need a user id; without a login the
		// screen closes before the switch, so login.id below is never read from null.
		if (login == null && (id == R.id.collect_img || id == R.id.info_comment || id == R.id.sub_comment_bnt)) {
			sendBroadcast(new Intent("sw.login"));
			finish();
			return;
		}
		switch (id) {
		case R.id.title_back:
			finish();
			break;
		case R.id.share_img:
			intent.setClass(this, DetailShareActivity.class);
			intent.putExtra("intent.title.s", mItem.title);
			// The share text ends with at most the first 50 characters of the description; a
			// 20-character description is used whole, a 200-character one is cut to 50.
			intent.putExtra("intent.content.s", mItem.company + "   " + mItem.contactor + "   " + mItem.phone + "   "
					+ mItem.description.substring(0, Math.min(50, mItem.description.length())));
			startActivity(intent);
			break;
		case R.id.collect_img:
			// Type 2 is the same type used for comments on this screen; the owner id is the
			// posting user.
			CollectorUtils.getInstance().uploadData(new CollectorUtils.UploadData(mItem.id, 2, login.id, mItem.userId), this);
			break;
		case R.id.info_comment:
			// Focusing the comment box puts the bottom bar in editing mode: share and collect
			// hide, submit shows.
			shareBnt.setVisibility(View.GONE);
			collectBnt.setVisibility(View.GONE);
			submitBnt.setVisibility(View.VISIBLE);
			break;
		case R.id.sub_comment_bnt:
			// Blank text is rejected inside uploadComment with a toast, yet the bar below is reset
			// either way.
			CommentUtils.getInstance().uploadComment(new CommentUtils.CommentUploadData(mItem.id, login.id, login.userName,
					commentText.getText().toString()), 2, null, this);
			shareBnt.setVisibility(View.VISIBLE);
			collectBnt.setVisibility(View.VISIBLE);
			submitBnt.setVisibility(View.GONE);
			// Clearing the text and hiding the keyboard return the bar to its normal state.
			commentText.setText("");
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					commentText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.activity_title_comment:
			intent.setClass(this, DetailCommentActivity.class);
			// The comment list gets the subject id and type 2, matching the type used when
			// posting.
			intent.putExtra("info.entry", mItem.id);
			intent.putExtra("info.type", 2);
			intent.putExtra("intent.title", mItem.title);
			intent.putExtra("intent.subtitle", mItem.description);
			startActivity(intent);
			break;
		case R.id.phone_layout:
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			intent.setData(Uri.parse("tel:" + mItem.phone));
			startActivity(intent);
			break;
		case R.id.company_panel:
			intent.putExtra("intent.id", mItem.shopId);
			intent.setClass(this, ShopsDetailsActivity.class);
			startActivity(intent);
			break;
		}
	}
}
