/*
 * Singleton that sends an addcollection request for a subject and reports the outcome by toast.
 * UploadData carries the subject id, subject type, collecting user's id and owner's id, which
 * become the SubjectId, Type, UserId and OwnerId parameters.
 */
package com.jaldevex.zpqzw.utils;

import android.content.Context;
import android.widget.Toast;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.protocol.action.CollectAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.CommentUpload;

/** 收藏资讯、产品、求购或商家 */
public class CollectorUtils {
	private static CollectorUtils instance = new CollectorUtils();

	public static CollectorUtils getInstance() {
		return instance;
	}

	public static class UploadData {
		int subjectId, type, userId, ownerId;

		public UploadData(int subjectId, int type, int userId, int ownerId) {
			this.subjectId = subjectId;
			this.type = type;
			this.userId = userId;
			this.ownerId = ownerId;
		}
	}

	/**
	 * The listener keeps the context until the result arrives and uses it for the toast.
	 */
	public void uploadData(UploadData data, final Context context) {
		CollectAction action = new CollectAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "addcollection");
		action.addJsonParam("SubjectId", data.subjectId);
		action.addJsonParam("Type", data.type);
		action.addJsonParam("UserId", data.userId);
		action.addJsonParam("OwnerId", data.ownerId);
		action.setActionListener(new SoapAction.ActionListener<CommentUpload>() {

			@Override
			public void onSucceed(CommentUpload result) {
				// Flag 1 is success; otherwise the msg text from the response is shown as it is.
				if (result.flag == 1)
					Toast.makeText(context, R.string.collect_success, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(int resultCode) {
				// Network and parse errors share one generic failure message.
				Toast.makeText(context, R.string.send_failed, Toast.LENGTH_SHORT).show();
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
}
