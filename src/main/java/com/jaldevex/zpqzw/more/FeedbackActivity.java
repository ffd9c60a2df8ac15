/*
 * Feedback form with a live character count and a send button. Any click other than back is
 * treated as send: the trimmed text is checked for emptiness, then posted as the "content"
 * parameter of a "feedback" request. When the result comes back a toast reports success or
 * failure.
 */
package com.jaldevex.zpqzw.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.protocol.action.CommentUploadAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;

public class FeedbackActivity extends Activity implements View.OnClickListener, TextWatcher {

	private EditText mContent;
	private TextView mLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_feedback_activity);

		((TextView) findViewById(R.id.activity_title)).setText(R.string.feedback);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_send).setOnClickListener(this);
		mContent = (EditText) findViewById(R.id.content);
		mLength = (TextView) findViewById(R.id.length);
		// The watcher keeps the count label in step with the text.
		mContent.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only back and send have this listener, so anything that is not back is send.
		if (v.getId() == R.id.title_back) {
			finish();
			return;
		}
		String content = mContent.getText().toString().trim();
		// Whitespace-only input is empty after trim and is not sent.
		if (content.length() == 0) {
			Toast.makeText(this, R.string.content_is_null, Toast.LENGTH_SHORT).show();
			return;
		}
		CommentUploadAction action = new CommentUploadAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "feedback");
		action.addJsonParam("content", content);
		action.setActionListener(new SoapAction.ActionListener<Integer>() {

			@Override
			public void onSucceed(Integer result) {
				// A result of 1 means sent; any other number shows the failure message.
				Toast.makeText(FeedbackActivity.this, result == 1 ? R.string.send_sucess : R.string.send_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(int resultCode) {
				Toast.makeText(FeedbackActivity.this, R.string.send_failed, Toast.LENGTH_SHORT).show();
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts raw characters including spaces, so it can differ from the trimmed length that is
		// sent.
		mLength.setText(String.valueOf(s.length()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
