/*
 * Singleton for two requests. uploadComment rejects blank text, posts the comment with its subject
 * id and type, toasts the outcome and forwards it to an optional listener. uploadCount reports a
 * click with a tab id, entry id and text; it sets no listener, so its result is never looked at.
 */
package com.jaldevex.zpqzw.utils;

import android.content.Context;
import android.widget.Toast;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.protocol.action.CommentUploadAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.base.SoapAction.ActionListener;

/** 发表评论，上报菜单点击 */
public class CommentUtils {
	private static CommentUtils instance = new CommentUtils();

	public static CommentUtils getInstance() {
		return instance;
	}

	public static class CommentUploadData {
		int subjectId, userId;
		String userName, content;

		public CommentUploadData(int subjectId, int userId, String userName, String content) {
			this.subjectId = subjectId;
			this.userId = userId;
			this.userName = userName;
			this.content = content;
		}
	}

	/**
	 * type is given apart from the data; BuyDetailsActivity passes 2. listener may be null.
	 */
	public void uploadComment(CommentUploadData data, int type, final ActionListener<Integer> listener, final Context context) {
		// Blank content stops here with a toast: nothing is sent and the listener is not called.
		if (data.content.trim().length() == 0) {
			Toast.makeText(context, R.string.comment_content_null_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		CommentUploadAction action = new CommentUploadAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "addcomment");
		action.addJsonParam("SubjectId", data.subjectId);
		action.addJsonParam("type", type);
		action.addJsonParam("UserId", data.userId);
		action.addJsonParam("UserName", data.userName);
		action.addJsonParam("content", data.content);
		action.setActionListener(new ActionListener<Integer>() {

			@Override
			public void onSucceed(Integer result) {
				// Result 1 is success; any other value shows the failure toast but still reaches
				// the listener's onSucceed.
				Toast.makeText(context, result == 1 ? R.string.comment_success : R.string.send_failed, Toast.LENGTH_SHORT).show();
				if (listener != null)
					listener.onSucceed(result);
			}

			@Override
			public void onError(int resultCode) {
				Toast.makeText(context, R.string.send_failed, Toast.LENGTH_SHORT).show();
				// The error code, network or parse, is passed on unchanged after the toast.
				if (listener != null)
					listener.onError(resultCode);
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	public void uploadCount(int tabId, int entryId, String text) {
		CommentUploadAction action = new CommentUploadAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "clickcount");
		action.addJsonParam("tabId", tabId);
		action.addJsonParam("entryId", entryId);
		action.addJsonParam("text", text);
		ProtocolManager.getProtocolManager().submitAction(action);
	}
}
