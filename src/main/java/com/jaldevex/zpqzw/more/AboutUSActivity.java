/*
 * About screen that fills the company logo, name, phone, email, website and introduction from the
 * aboutUS part of the application's model result. If the model or its aboutUS part is not loaded
 * yet, only the title and back button are set up and the phone and website fields get no click
 * handlers. Otherwise tapping the phone opens the dialer and tapping the website opens it in a
 * viewer.
 */
package com.jaldevex.zpqzw.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.WiseSiteApplication;
import com.jaldevex.zpqzw.protocol.result.AboutUSResult;
import com.jaldevex.zpqzw.utils.ImageLoader;

public class AboutUSActivity extends Activity implements View.OnClickListener {

	private AboutUSResult mAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about_us_activity);

		((TextView) findViewById(R.id.activity_title)).setText(R.string.aboutUS);
		findViewById(R.id.title_back).setOnClickListener(this);

		// The model arrives through a listener set up in the application and can still be null
		// here; the screen does not wait for it.
		if (WiseSiteApplication.getContext().getModelResult() == null)
			return;
		mAbout = WiseSiteApplication.getContext().getModelResult().aboutUS;
		if (mAbout == null)
			return;
		ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(mAbout.logoUrl, (ImageView) findViewById(R.id.logo)));
		((TextView) findViewById(R.id.company_name_text)).setText(mAbout.companyName);
		((TextView) findViewById(R.id.company_phone_text)).setText(mAbout.phoneNumber);
		((TextView) findViewById(R.id.company_email_text)).setText(mAbout.email);
		((TextView) findViewById(R.id.company_website_text)).setText(mAbout.website);
		((TextView) findViewById(R.id.company_introduction)).setText(mAbout.introduction);
		// These handlers are attached only after mAbout is set, so onClick never reads a null
		// mAbout for these ids.
		findViewById(R.id.company_phone_text).setOnClickListener(this);
		findViewById(R.id.company_website_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.company_phone_text:
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mAbout.phoneNumber)));
			break;
		case R.id.company_website_text:
			// A website string that no activity can open is ignored instead of failing the click.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAbout.website)));
			} catch (Exception e) {
			}
			break;
		}
	}
}
