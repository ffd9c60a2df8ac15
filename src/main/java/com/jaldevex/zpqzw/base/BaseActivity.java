/*
 * Base activity offering a two-button alert dialog helper.
 */
package com.jaldevex.zpqzw.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class BaseActivity extends Activity {

	/**
	 * cancelText and okText are string resource ids; the negative button only dismisses, the
	 * positive one runs onOk.
	 */
	protected void showDialog(String title, String message, int cancelText, int okText, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setNegativeButton(cancelText, null).setPositiveButton(okText, onOk).show();
	}
}
