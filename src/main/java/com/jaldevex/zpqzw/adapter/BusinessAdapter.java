/*
 * Loads supply-and-demand listings through a BusinessAction and shows them either as sale rows
 * (image, price, favourite count) or as buy rows (title, description), chosen by the BUSINESS_TYPE
 * field. Setters forward keyword, stype, member, shop and other JSON parameters to the one shared
 * action. loadData stamps the request type before submitting the action to ProtocolManager. The
 * listener built with the adapter appends or replaces rows depending on isAdd, caches replaced
 * lists in FileCache and replays that cache when a replace-mode request fails. setListView wires
 * pull-to-refresh to reload the first page and the footer to append the next one.
 */
package com.jaldevex.zpqzw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.main.SearchActivity;
import com.jaldevex.zpqzw.protocol.action.BusinessAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.base.SoapItem;
import com.jaldevex.zpqzw.protocol.result.BussinesItemsResult;
import com.jaldevex.zpqzw.protocol.result.BussnissItem;
import com.jaldevex.zpqzw.utils.FileCache;
import com.jaldevex.zpqzw.utils.ImageLoader;
import com.jaldevex.zpqzw.widget.PullRefenceList;

/**
 * @ClassName: BusinessAdapter
 * @Description: 买卖信息通用Adapter，可以通过类型设置，具体数据，以及界面
 * 
 */
public class BusinessAdapter extends ArrayListAdapter<SoapItem> {
    /**
     * Selects which row layout getView builds and the default request type in loadData. It is also
     * part of the FileCache key.
     */
    private BUSINESS_TYPE type;
    private BusinessAction mAction;

    private SearchActivity.SizeCallback mSizeCallback;

    /**
     * Zero means no override, so loadData derives the request type from BUSINESS_TYPE instead.
     */
    private int searchType; // 或得供求类型数据。

    /**
     * 
     * @return void
     * @exception @param callback 结果回调
     */
    public void setmSizeCallback(SearchActivity.SizeCallback callback) {
        this.mSizeCallback = callback;
    }

    public BusinessAdapter(BUSINESS_TYPE type, Context context) {
        super(context);
        this.type = type;
        // The two-argument constructor fixes the remote method to gqlist. The listener is attached
        // only here, so every later load reports to mActionListener.
        mAction = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gqlist");
        mAction.setActionListener(mActionListener);
    }

    public BusinessAdapter(BUSINESS_TYPE type, Context context, String method) {
        super(context);
        this.type = type;
        mAction = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON, method);
        mAction.setActionListener(mActionListener);
    }

    public void addJsonParam(String name, Object value) {
        mAction.addJsonParam(name, value);
    }

    /*
     * 供求类型为出售和求购
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // saleView returns null for a position past the end of the list, and an unmatched type
        // returns convertView unchanged.
        if (BUSINESS_TYPE.SALE_TYPE == type) {
            convertView = saleView(position, convertView);
        } else if (BUSINESS_TYPE.BUY_TYPE == type) {
            convertView = buyView(position, convertView);
        }
        return convertView;
    }

    public void setKeyword(String keyword) {
        mAction.setKeyword(keyword);
    }

    public void setStype(int stype) {
        mAction.setStype(stype);
    }
    
    /**
     * 设置商店Id
     * @return void
     * @exception @param shopid
     */
    public void setShopId(int shopid){
    	addJsonParam("ShopId", shopid);
    }

    public BUSINESS_TYPE getType() {
        return type;
    }

    /**
     * Clears the backing list so rows fetched for the old type are not drawn with the new layout
     * before a reload.
     */
    public void setType(BUSINESS_TYPE type) {
        this.type = type;
        mList.clear();
        removeAll();
    }

    public void setMemberID(int memberID) {
        mAction.setMemberID(memberID);
    }

    private SoapAction.ActionListener<BussinesItemsResult> mActionListener = new SoapAction.ActionListener<BussinesItemsResult>() {
        @Override
        public void onSucceed(BussinesItemsResult result) {
            // A null result is ignored entirely. onError passes null in append mode, so a failed
            // next page leaves the list untouched.
            if (result != null) {
                if (isAdd) {
                    addItems(result.list);
                } else {
                    setList(result.list);
                    // Only replace-mode results are cached, keyed by the enum name plus the stype
                    // JSON parameter read back from the action. For example, SALE_TYPE with stype
                    // 3 gives SALE_TYPE_3.
                    FileCache.getInstance().put(
                            String.valueOf(type) + "_"
                                    + mAction.getJsonParam("stype"), result, true);
                }
                refenceComplete(result.list);
                if (mSizeCallback != null) {
                    // Reports the size of the page just received, not of the whole list.
                    mSizeCallback.backSize(result.list.size());
                }
            }
        }

        @Override
        public void onError(int resultCode) {
            // On a failed replace-mode load, the cached list for the same type and stype is
            // replayed through onSucceed so the last good data is shown. refenceComplete(null)
            // then runs afterwards anyway.
            onSucceed(isAdd ? null : (BussinesItemsResult) FileCache.getInstance().get(
                    String.valueOf(type) + "_" + mAction.getJsonParam("stype")));
            refenceComplete(null);
        }
    };

    @Override
    public void setListView(ListView listView) {
        super.setListView(listView);
        // Also attaches this adapter to the list, so callers need not set it themselves.
        listView.setAdapter(this);
        if (mListView instanceof PullRefenceList) {
            ((PullRefenceList) mListView).setonRefreshListener(new PullRefenceList.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Refresh resets paging and reloads in replace mode. The footer click below
                    // advances the page and loads in append mode.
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

    /**
     * @Description：求购视图
     * @return View
     * @exception @param position
     * @exception @param convertView
     * @exception @return
     */
    private View buyView(int position, View convertView) {
        View view;
        // Buy rows reuse a recycled view when one is offered, unlike sale rows, which are always
        // inflated anew.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_buy_item, null);
            convertView = view;
        } else {
            view = convertView;
        }
        BussnissItem item = (BussnissItem) mList.get(position);
        view.setTag(item);
        ((TextView) (view.findViewById(R.id.title))).setText(item.title);
        ((TextView) (view.findViewById(R.id.snipping))).setText(item.description);
        return convertView;
    }

    /**
     * @Description: 出售视图
     * @return View
     * @param position
     * @param convertView
     * @return
     */
    private View saleView(int position, View convertView) {
        View view = null;
        // Positions past the end of the list yield a null view instead of throwing.
        if (mList.size() > position) {
            BussnissItem item = (BussnissItem) mList.get(position);
            view = inflater.inflate(R.layout.list_sale_item, null);
            view.setTag(item);
            ImageView icon = ((ImageView) view.findViewById(R.id.icon));
            // An image is requested only when the first URL is longer than five characters;
            // otherwise the default drawable is shown.
            if (item.iconURL != null && item.iconURL.length > 0 && item.iconURL[0].length() > 5) {
                if (icon != null) {
                    // Loading is handed to the shared ImageLoader, with the mult_ima_height
                    // dimension in pixels as the size argument.
                    ImageLoader.getInstance().DisplayImage(
                            new ImageLoader.Imager("" + item.iconURL[0], icon, mContext.getResources().getDimensionPixelSize(
                                    R.dimen.mult_ima_height), 0));
                }
            } else {
                icon.setImageResource(R.drawable.info_default);
                icon.invalidate();
            }
            ((TextView) view.findViewById(R.id.title)).setText(item.title);
            ((TextView) view.findViewById(R.id.snipping)).setText(item.description);
            ((TextView) view.findViewById(R.id.price)).setText(item.price);
            ((TextView) view.findViewById(R.id.commt_num)).setText(item.favoraterNum + "");
        }
        return view;
    }

    /**
     * 取得更多查询结果信息
     */
    @Override
    public void moveToNextPage() {
        // Paging state lives in the action, so the next submit requests the following page.
        mAction.moveToNextPage();
    }

    /**
     * 从第一页取得查询的结果
     */
    @Override
    public void moveToFristPage() {
        mAction.moveToFristPage();
    }

    /**
     * Carries the append-or-replace choice from loadData to the asynchronous listener. A second
     * load started before the first returns overwrites it.
     */
    private boolean isAdd;

    public void loadData(boolean isAdd) {
        this.isAdd = isAdd;
        showProgress();
        // Uses searchType when it is non-zero, otherwise 0 for SALE_TYPE and 1 for BUY_TYPE. For
        // example, searchType 0 with BUY_TYPE sends 1, while searchType 5 sends 5 whatever the
        // type.
        mAction.setType(searchType == 0 ? (type == BUSINESS_TYPE.SALE_TYPE ? 0 : 1) : searchType);
        ProtocolManager.getProtocolManager().submitAction(mAction);
    }

    /**
     * 
     * @return void
     * @exception @param type
     */
    public void setSearchType(int type) {
        searchType = type;
    }

    public void loadData() {
        loadData(false);
    }

    /**
     * Chooses both the row layout and the default request type.
     */
    public static enum BUSINESS_TYPE {
        SALE_TYPE, BUY_TYPE;
    }
}
