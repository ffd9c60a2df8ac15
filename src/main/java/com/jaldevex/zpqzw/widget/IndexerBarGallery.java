/*
 * Tab bar built on Gallery that switches the screen between a headline view and a ListView fed by
 * an InfoListAdatper. A click, or a selection that follows toIndex, marks the tile, recolours it
 * and reports it through CommentUtils.uploadCount with the tab id. An entry of type 1 then shows
 * the headline view and asks the host IndexerActivity to load headline data; any other type shows
 * the list and reloads the adapter from its first page for that entry's id. Every tile's tag must
 * hold an IndexerBarEntry, and switching content needs both setHeadline and setOther. Flings move
 * one tile by sending D-pad keys.
 */
package com.jaldevex.zpqzw.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ListView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.adapter.InfoListAdatper;
import com.jaldevex.zpqzw.adapter.InfoListAdatper.ITEM_TYPE;
import com.jaldevex.zpqzw.detail.InfoDetailsActivity;
import com.jaldevex.zpqzw.main.IndexerActivity;
import com.jaldevex.zpqzw.protocol.result.IndexerBarEntry;
import com.jaldevex.zpqzw.protocol.result.InfoItem;
import com.jaldevex.zpqzw.utils.CommentUtils;

public class IndexerBarGallery extends Gallery implements OnItemSelectedListener, OnItemClickListener {
    private IndexBarItemView mSelectedItem;
    /**
     * isFrist lets the first selection callback mark a tile without switching content; isToIndex
     * makes the next selection callback do a full switch.
     */
    private boolean isFrist = true, isToIndex = false;
    private View headline;
    private ListView other;
    private InfoListAdatper mInfoListAdatper;
    private int tabId;

    public IndexerBarGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnItemSelectedListener(this);
        setOnItemClickListener(this);
        setUnselectedAlpha(1.1f);
        // The adapter has no ListView until setOther supplies one.
        mInfoListAdatper = new InfoListAdatper(ITEM_TYPE.INFO_TYPE,context);
    }

    public IndexerBarGallery(Context context) {
        this(context, null);
    }

    public IndexerBarGallery(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            if (isToIndex) {
                // The flag is cleared at once, so a later selection, such as one from a fling,
                // only recolours.
                isToIndex = false;
                switchView(view);
            } else {
                if (isFrist) {
                    isFrist = false;
                    // Setting mSelectedItem first means setSelector deselects and then reselects
                    // the same tile, and still reports the count.
                    mSelectedItem = (IndexBarItemView) view;
                    setSelector(view);
                }

                if (view instanceof IndexBarItemView) {
                    if (((IndexBarItemView) view).isHeadline()) {
                        ((IndexBarItemView) view).setTextColor(getResources().getColor(R.color.header_text_color));
                    } else {
                        mSelectedItem.setTextColor(getResources().getColor(R.color.selector_text_color));
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode;
        // Dragging right asks for the previous tile, so LEFT is sent; one tile per fling, whatever
        // the velocity.
        if (e2.getX() > e1.getX()) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
    }

    public void setSelector(View view) {
        // The old tile is cleared before the new one is marked; mSelectedItem is null only before
        // the first selection.
        if (mSelectedItem != null) {
            mSelectedItem.setSelect(false);
        }

        ((IndexBarItemView) view).setSelect(true);
        mSelectedItem = (IndexBarItemView) view;
        if (mSelectedItem.isHeadline()) {
            mSelectedItem.setTextColor(getResources().getColor(R.color.header_text_color));
        } else {
            mSelectedItem.setTextColor(getResources().getColor(R.color.selector_text_color));
        }
        IndexerBarEntry entry = (IndexerBarEntry) view.getTag();
        // Each selection is reported; a tile with no tag fails here when entry.id is read.
        CommentUtils.getInstance().uploadCount(tabId, entry.id, entry.text);
    }

    public void setHeadline(View headline) {
        this.headline = headline;
    }

    public void setOther(ListView other) {
        this.other = other;
        // List rows must carry an InfoItem tag, which is passed to the detail screen.
        other.setOnItemClickListener( new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                InfoItem item=(InfoItem)v.getTag();
                Intent intent = new Intent(getContext().getApplicationContext(), InfoDetailsActivity.class);
                intent.putExtra("info.entry", item);
                getContext().startActivity(intent);
            }
        });
        mInfoListAdatper.setListView(other);
    }

    public IndexerBarEntry getSelectEntry() {
        // This fails if called before any tile has been selected, because mSelectedItem is still
        // null.
        return (IndexerBarEntry) mSelectedItem.getTag();
    }

    public IndexBarItemView getSelected() {
        return mSelectedItem;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mSelectedItem != null){
            // The old tile is reset to white before switchView colours the new one.
            mSelectedItem.setTextColor(Color.WHITE);
        }
        switchView(view);
    }

    public void toIndex(int index) {
        int pos = getSelectedItemPosition();
        isToIndex = true;
        // index is an offset from the current position, e.g. selected 2 with toIndex(-1) selects
        // 1, and onItemSelected then sees isToIndex.
        setSelection(pos + index);
    }

    private void switchView(View view) {
        if (view instanceof IndexBarItemView) {
            setSelector(view);
            IndexerBarEntry entry = (IndexerBarEntry)view.getTag();
            // Without both views, only the selection styling and the count report happen.
            if (null != headline && null != other) {
                // Type 1 marks the headline entry; the context must be an IndexerActivity or the
                // cast fails.
                if (entry.type == 1) {
                    headline.setVisibility(View.VISIBLE);
                    other.setVisibility(View.GONE);
                    ((IndexBarItemView) view).setTextColor(0xffC3FF4E);
                    ((IndexerActivity) getContext()).loadHeadlineDate();
                } else {
                    headline.setVisibility(View.GONE);
                    other.setVisibility(View.VISIBLE);
                    mInfoListAdatper.setTypeId(entry.id);
                    // Paging is reset before loading, so a new type starts at its first page.
                    mInfoListAdatper.moveToFristPage();
                    mInfoListAdatper.loadData();
                }
            }
        }
    }
}
