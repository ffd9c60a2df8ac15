/*
 * Comment list screen: it shows the title and subtitle from the intent and has a CommentAdapter
 * load the comments for the subject id and type given in "info.entry" and "info.type".
 */
package com.jaldevex.zpqzw.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.adapter.CommentAdapter;

/** 浏览资讯、产品或求购的评论 */
public class DetailCommentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_comment_activity);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.info_title)).setText(intent.getStringExtra("intent.title"));
		((TextView) findViewById(R.id.info_sub_title)).setText(intent.getStringExtra("intent.subtitle"));
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		CommentAdapter adapter = new CommentAdapter(this);
		// A missing extra gives 0 for the id and 0 for the type.
		adapter.setSubjectId(intent.getIntExtra("info.entry", 0));
		adapter.setType(intent.getIntExtra("info.type", 0));
		adapter.setListView((ListView) findViewById(R.id.comment_list));
		adapter.moveToFristPage();
		adapter.loadData();
	}
}
