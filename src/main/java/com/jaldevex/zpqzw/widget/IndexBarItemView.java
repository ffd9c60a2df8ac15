/*
 * One tile of an index bar: a centred layout around a TextView from gallery_item, whose background
 * switches between the normal and selected drawables. Headline tiles get a fixed text colour at
 * construction, and setSelect applies it again each time, replacing any colour set through
 * setTextColor.
 */
package com.jaldevex.zpqzw.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;

public class IndexBarItemView extends LinearLayout {
    private TextView text;
    private boolean isHeadline;

    public IndexBarItemView(Context context, boolean isHeadline) {
        super(context);

        setGravity(Gravity.CENTER);

        // The cast assumes that the root of gallery_item is a TextView.
        text = (TextView) inflate(context, R.layout.gallery_item, null);

        this.isHeadline = isHeadline;
        if (isHeadline) {
            text.setTextColor(0xffC3FF4E);
        }
        addView(text);
        setBackgroundResource(R.drawable.index_normal_bg);
    }

    public void setTextColor(int color){
        text.setTextColor(color);
    }

    public void setText(String title) {
        text.setText(title);
    }

    public void setSelect(boolean isSelect) {
        // Changing the flag through setHeadline takes effect here on the next setSelect call, not
        // at once.
        if (isHeadline) {
            text.setTextColor(0xffC3FF4E);
        }

        if (isSelect) {
            setBackgroundResource(R.drawable.index_selected_bg);
        } else {
            setBackgroundResource(R.drawable.index_normal_bg);
        }
    }

    public boolean isHeadline() {
        return isHeadline;
    }

    public void setHeadline(boolean isHeadline) {
        this.isHeadline = isHeadline;
    }
}
