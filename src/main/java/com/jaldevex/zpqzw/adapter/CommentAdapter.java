/*
 * Fetches comments through a CommentAction for the getcomments method and shows user name, date
 * and content on each row. The page counter starts at 1, is pushed to the action by the paging
 * methods and advances only after a successful load. As a result, moveToNextPage requests the page
 * after the last one received. Each loadData call installs a fresh listener holding its own
 * append-or-replace flag, then submits the action.
 */
package com.jaldevex.zpqzw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.protocol.action.CommentAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.base.SoapItem;
import com.jaldevex.zpqzw.protocol.result.CommentItem;
import com.jaldevex.zpqzw.protocol.result.CommentItemsResult;
import com.jaldevex.zpqzw.widget.PullRefenceList;

/**
 * @ClassName: CommentAdapter
 * @Description: 通用评论适配器，可以得到通用的评论列表
 * 
 */
public class CommentAdapter extends ArrayListAdapter<SoapItem> {
    private CommentAction mAction;
    /**
     * Next page to request. moveToFristPage resets it to 1 and onSucceed increments it.
     */
    private int page = 1;

    public CommentAdapter(Context context) {
        super(context);
        mAction = new CommentAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getcomments");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            // Inflates a row only when no recycled view is offered; otherwise the existing row's
            // text views are overwritten.
            convertView = v = inflater.inflate(R.layout.list_comment_item, null);
        } else {
            v = convertView;
        }
        CommentItem item = (CommentItem) mList.get(position);
        v.setTag(item);
        ((TextView) (v.findViewById(R.id.comment_userName))).setText(item.getUserName());
        ((TextView) (v.findViewById(R.id.comment_date))).setText(item.getDate());
        ((TextView) (v.findViewById(R.id.comment_content))).setText(item.getContent());
        return convertView;
    }

    @Override
    public void moveToFristPage() {
        page = 1;
        mAction.setPage(page);
    }

    @Override
    public void moveToNextPage() {
        // Does not increment page itself, because onSucceed already advanced it. For example,
        // after page 1 loads, this sends 2.
        mAction.setPage(page);
    }

    public void setType(int commtType) {
        // Both type and SubjectId stay set on the action as JSON parameters for every later load.
        mAction.addJsonParam("type", commtType);
    }

    public void setSubjectId(int id) {
        mAction.addJsonParam("SubjectId", id);
    }

    public void loadData() {
        loadData(false);
    }

    @Override
    public void setListView(ListView listView) {
        super.setListView(listView);
        listView.setAdapter(this);
        if (mListView instanceof PullRefenceList) {
            ((PullRefenceList) mListView).setonRefreshListener(new PullRefenceList.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    removeAll();
                    moveToFristPage();
                    loadData();
                }
            });
            ((PullRefenceList) mListView).setFootOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    moveToNextPage();
                    loadData(true);
                }
            });
        }
    }

    public void loadData(final boolean isAdd) {
        showProgress();
        // The listener is replaced on each call so its captured isAdd matches this request.
        mAction.setActionListener(new SoapAction.ActionListener<CommentItemsResult>() {

            @Override
            public void onSucceed(CommentItemsResult result) {
                if (isAdd) {
                    addItems(result.list);
                } else {
                    setList(result.list);
                }
                refenceComplete(result.list);
                // Incremented after every success, including a refresh. After refreshing to page
                // 1, the next footer click therefore asks for page 2.
                page++;
            }

            @Override
            public void onError(int resultCode) {
                // On failure the rows stay as they are and page is not advanced, so retrying
                // requests the same page.
                refenceComplete(null);
            }
        });
        ProtocolManager.getProtocolManager().submitAction(mAction);
    }
}
