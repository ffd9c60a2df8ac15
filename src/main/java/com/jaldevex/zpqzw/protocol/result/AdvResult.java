/*
 * Parses the advertisement reply into a top list and a bottom list. parseData reads flag, parses
 * the "msg" string as nested JSON, and builds Adv items from the "top" and "bottom" arrays. For
 * bottom entries only, it loads each image through ImageLoader and wraps it in a BitmapDrawable.
 * advToSuper rebuilds both lists from an AdvSuperResult and likewise loads images only for the
 * bottom list.
 */
package com.jaldevex.zpqzw.protocol.result;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.jaldevex.zpqzw.protocol.base.SoapResult;
import com.jaldevex.zpqzw.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvResult extends SoapResult {
	public List<Adv> list;//top
	public List<Adv> smallAd;//底部

	@Override
	public void parseData(String result) throws Exception {
			JSONObject jobj = new JSONObject(result);
			int flag = jobj.getInt("flag");
			// Any flag other than 1 leaves both lists null.
			if (flag != 1) {
				return;
			}
			// msg holds JSON text rather than an object, so it is parsed a second time.
			JSONObject msgJObj = new JSONObject(jobj.getString("msg"));
			JSONArray array ;
			
			// A missing or null "top" leaves list null rather than empty; the same holds for
			// "bottom" and smallAd.
			if (!msgJObj.isNull("top")) {
				array = msgJObj.getJSONArray("top");
				list = new ArrayList<Adv>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject node = array.getJSONObject(i);
					Adv item = new Adv(node);
					list.add(item);
				}
			}
			
			if (!msgJObj.isNull("bottom")) {
				smallAd = new ArrayList<Adv>();
				array = msgJObj.getJSONArray("bottom");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.optJSONObject(i);
					Adv adv = new Adv(jsonObject);
					smallAd.add(adv);
					// The length must exceed 5 characters: "" and "a.png" (exactly 5) are skipped,
					// while "a1.png" is loaded. When the loader returns null, bitmap stays null.
					if (adv.imageUrl != null && adv.imageUrl.length() > 5) {// avoid
																			// blank
																			// url.
						Bitmap bmp = ImageLoader.getInstance().getBitmap(new ImageLoader.Imager(adv.imageUrl, null));
						if (bmp != null) {
							adv.bitmap = new BitmapDrawable(bmp);
						}
					}
				}
			}
	}
	
	public void advToSuper(AdvSuperResult superAds){
		// Both lists are replaced every time. superAds.list and superAds.smallAd must be non-null,
		// because they are iterated without a check.
		list = new ArrayList<Adv>();
		smallAd = new ArrayList<Adv>();
		for (AdvSuper advsuper:superAds.list){
			Adv adv = new Adv();
			adv.advToSuper(advsuper);
			list.add(adv);
		}
		
		for (AdvSuper advsuper:superAds.smallAd){
			Adv adv = new Adv();
			adv.advToSuper(advsuper);
			if (adv.imageUrl != null && adv.imageUrl.length() > 5) {// avoid
																	// blank
																	// url.
				Bitmap bmp = ImageLoader.getInstance().getBitmap(new ImageLoader.Imager(adv.imageUrl, null));
				if (bmp != null) {
					adv.bitmap = new BitmapDrawable(bmp);
				}
			}
			smallAd.add(adv);
		}
	}
}
