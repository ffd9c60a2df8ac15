/*
 * Shows the details of one supply entry passed in through the intent, builds its field labels,
 * then asks the server for the shop's details and overwrites the company name and phone when they
 * arrive. The entry's images go into a swiping image strip whose swipes pause the outer scroll
 * view. Tapping the comment field switches the bottom bar from share and collect to a submit
 * button; submitting or pressing back switches it back. Collecting and commenting need a logged-in
 * user from DataCache under "isLogined"; without one, the screen broadcasts "sw.login" and closes.
 */
package com.jaldevex.zpqzw.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.adapter.SupplyImageAdapter;
import com.jaldevex.zpqzw.main.MainIndexActivity;
import com.jaldevex.zpqzw.protocol.action.ShopDetailAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.BussnissItem;
import com.jaldevex.zpqzw.protocol.result.LoginResult;
import com.jaldevex.zpqzw.protocol.result.ShopDetailResult;
import com.jaldevex.zpqzw.utils.CollectorUtils;
import com.jaldevex.zpqzw.utils.CommentUtils;
import com.jaldevex.zpqzw.utils.DataCache;
import com.jaldevex.zpqzw.widget.HeadlineScrollView;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class SupplyDetailsActivity extends Activity implements
        View.OnClickListener {

    private BussnissItem mItem;
    private ViewFlow mViewFlow;
    private HeadlineScrollView headlineScroll;

    private ViewFlow.OnScrollListener mOnScrollListener = new ViewFlow.OnScrollListener() {
        @Override
        public void onStartScroll(View fouceView) {

        }

        @Override
        public void onScrollFinish(View fouceView) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supply_details_activity);
        char []ary=getString(R.string.company).toCharArray();
        StringBuilder buf=new StringBuilder();
        buf.append(ary[0]);
        buf.append("　　");
        buf.append(ary[1]);
        // The company label ends in one space before the colon, while the other three labels use
        // two.
        buf.append(" :");
        TextView text=(TextView)findViewById(R.id.company_lab);
        text.setText(buf.toString());
        
        ary=getString(R.string.price).toCharArray();
        buf=new StringBuilder();
        buf.append(ary[0]);
        buf.append("　　");
        buf.append(ary[1]);
        buf.append("  :");
        text=(TextView)findViewById(R.id.supply_details_price_lab);
        text.setText(buf.toString());
        
        ary=getString(R.string.favorite).toCharArray();
        buf=new StringBuilder();
        buf.append(ary[0]);
        buf.append("　　");
        buf.append(ary[1]);
        buf.append("  :");
        text=(TextView)findViewById(R.id.supply_details_favorite_lab);
        text.setText(buf.toString());
        
        ary=getString(R.string.introduction).toCharArray();
        buf=new StringBuilder();
        buf.append(ary[0]);
        buf.append("　　");
        buf.append(ary[1]);
        buf.append("  :");
        text=(TextView)findViewById(R.id.supply_details_introduction_lab);
        text.setText(buf.toString());

        findViewById(R.id.phone_layout).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.activity_title_comment).setOnClickListener(this);
        findViewById(R.id.company_panel).setOnClickListener(this);
        
        ((TextView)findViewById(R.id.activity_title)).setText(getString(R.string.detail));
        headlineScroll = (HeadlineScrollView) findViewById(R.id.headline_scroll);

        shareBnt = findViewById(R.id.share_img);
        shareBnt.setOnClickListener(this);
        collectBnt = findViewById(R.id.collect_img);
        collectBnt.setOnClickListener(this);
        
        submitBnt=findViewById(R.id.sub_comment_bnt);
        submitBnt.setOnClickListener(this);
        
        commentText=(TextView)findViewById(R.id.info_comment);
        commentText.setOnClickListener(this);
        
        // The caller must put a BussnissItem under "info.entry" (BusinessActivity does so). Later
        // code reads its fields without a null check, starting with shopId below.
        mItem = (BussnissItem) getIntent().getSerializableExtra("info.entry");
        // The entry's own company and phone are shown first so the screen is filled before the
        // shop request below returns.
        bindData(mItem);
        
        // The request runs asynchronously through ProtocolManager. On success its title and phone
        // replace the company and phone set by bindData; on error the entry's own values stay.
        ShopDetailAction action=new ShopDetailAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getShopDetail");
        action.addJsonParam("shopid", mItem.shopId);
        action.setActionListener(new SoapAction.ActionListener<ShopDetailResult>() {
            
            @Override
            public void onSucceed(ShopDetailResult result) {
                bindShopInfo(result);
                
            }
            
            @Override
            public void onError(int ret) {
                
                
            }
        });
        ProtocolManager.getProtocolManager().submitAction(action);
    }
    /**
     * The comment input; its text is read and cleared when a comment is submitted.
     */
    private TextView commentText;
    /**
     * Share and collect are visible while not commenting, and submit only while commenting;
     * dispatchKeyEvent and onClick swap them.
     */
    private View shareBnt, collectBnt,submitBnt;

    /**
     * Fills the text fields from the entry and builds the image strip. The indicator is hidden
     * when there are no images, and the ViewFlow is only set up when at least one URL exists.
     */
    private void bindData(BussnissItem result) {
        // title
        TextView textView = (TextView) findViewById(R.id.supply_details_title);
        textView.setText(result.title);
        
        // price
        textView = (TextView) findViewById(R.id.supply_details_price);
        textView.setText(result.price);

        // favorite count
        textView = (TextView) findViewById(R.id.supply_details_favorite);
        // The count is concatenated with an empty string to turn the number into text.
        textView.setText(result.favoraterNum + "");

        // content
        textView = (TextView) findViewById(R.id.supply_details_content);
        textView.setText(result.description);

        // company
        textView = (TextView) findViewById(R.id.company_txt);
        textView.setText(result.company);

        // phone
        textView = (TextView) findViewById(R.id.phone_txt);
        textView.setText(result.phone);

        List<String> list = new ArrayList<String>();
        // A null URL array is treated the same as an empty one.
        if (result.iconURL != null) {
            for (String item : result.iconURL) {
                list.add(item);
            }
        }
        if (list.size() == 0) {
            findViewById(R.id.viewflowindic).setVisibility(View.GONE);
        } else {
            ViewFlow.OnScrollListener onScrollListener=new ViewFlow.OnScrollListener() {
                
                @Override
                public void onStartScroll(View view) {
                    // While an image is being swiped, the headline scroll view is told to stop
                    // scrolling for that view, so a sideways swipe is not taken over by the outer
                    // scroll.
                    headlineScroll.setScrollDisable(view, true);
                    
                }
                
                @Override
                public void onScrollFinish(View view) {
                    headlineScroll.setScrollDisable(null, false);
                    
                }
            };
            mViewFlow = (ViewFlow) findViewById(R.id.view_flow);
            CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
            indic.setVisibility(View.VISIBLE);
            mViewFlow.setFlowIndicator(indic);
            mViewFlow.setOnScrollListener(mOnScrollListener);
            SupplyImageAdapter adapter = new SupplyImageAdapter(this);
            adapter.setList(list);
            mViewFlow.setAdapter(adapter);
            // Set after the adapter and after mOnScrollListener, so this listener, which toggles
            // the headline scroll, is the one in effect.
            mViewFlow.setOnScrollListener(onScrollListener);
        }

    }
    /**
     * Called from the shop request's success callback. It only touches the company and phone
     * views, and the phone shown here is what the dial action uses.
     */
    private void bindShopInfo(ShopDetailResult result){
       TextView  textView = (TextView) findViewById(R.id.company_txt);
       textView.setText(result.getTitle());
        
        // phone
       textView = (TextView) findViewById(R.id.phone_txt);
       textView.setText(result.getPhoneNumber());
    }

    /**
     * A back key leaves comment mode by restoring share and collect and hiding submit. The event
     * is still passed on, so the default back handling runs as well.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            shareBnt.setVisibility(View.VISIBLE);
            collectBnt.setVisibility(View.VISIBLE);
            submitBnt.setVisibility(View.GONE);

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One Intent is shared by the navigation cases; each case sets its own target class or
        // action.
        Intent intent = new Intent();

        switch (id) {
        case R.id.title_back:
            finish();
            break;
        case R.id.share_img:
            intent.setClass(this, DetailShareActivity.class);
            intent.putExtra("intent.title.s", mItem.title);
            // Builds the shared text from company, price, contact, phone and description,
            // separated by three spaces each. The description is cut to 50 characters, e.g. 120
            // characters keeps the first 50 and 30 keeps all 30. String.valueOf turns a null
            // company into "null".
            intent.putExtra("intent.content.s", new StringBuilder(String.valueOf(mItem.company))
                    .append("   ").append(mItem.price).append("   ")
                    .append(mItem.contactor).append("   ").append(mItem.phone)
                    .append("   ")
                    .append(mItem.description.substring(0,  mItem.description.length()<=50?mItem.description.length():50))
                    .toString());
            // An image is attached only when the entry has at least one URL, and only the first
            // one is sent.
            if (mItem.iconURL != null && mItem.iconURL.length > 0) {
                intent.putExtra("intent.image.s", mItem.iconURL[0]);
            }
            startActivity(intent);
            break;
        case R.id.collect_img:
            if(mItem!=null){
                LoginResult loginResult=(LoginResult) DataCache.getInstance().get("isLogined");
                // Without a login it opens the main screen, broadcasts "sw.login" and closes this
                // screen, so nothing is uploaded.
                if(loginResult==null){
                    Intent intent2 = new Intent(getApplicationContext(), MainIndexActivity.class);
                    startActivity(intent2);
                    sendBroadcast(new Intent("sw.login"));
                    finish();
                    return;
                }
                // Type 1 is sent with the entry id, the logged-in user's id and the entry owner's
                // id.
                CollectorUtils.getInstance().uploadData(new CollectorUtils.UploadData(mItem.id, 1, loginResult.id,mItem.userId), SupplyDetailsActivity.this);
                
            }
            break;
        case R.id.info_comment:
            // Only a logged-in user can enter comment mode. Otherwise the login broadcast is sent
            // and the screen closes.
            if(DataCache.getInstance().get("isLogined")==null){
                sendBroadcast(new Intent("sw.login"));
                finish();
                return;
            }
            shareBnt.setVisibility(View.GONE);
            collectBnt.setVisibility(View.GONE);
            submitBnt.setVisibility(View.VISIBLE);
            break;
        case R.id.sub_comment_bnt:
            LoginResult loginResult=(LoginResult) DataCache.getInstance().get("isLogined");
            if(loginResult==null){
                sendBroadcast(new Intent("sw.login"));
                finish();
                return;
            }
            // The comment is uploaded with type 1, the same type passed to DetailCommentActivity
            // below. The bar is then reset, the input cleared and the soft keyboard hidden.
            CommentUtils.getInstance().uploadComment(new CommentUtils.CommentUploadData(mItem.id,loginResult.id,loginResult.userName, commentText.getText().toString()), 1,null, this);
            shareBnt.setVisibility(View.VISIBLE);
            collectBnt.setVisibility(View.VISIBLE);
            submitBnt.setVisibility(View.GONE);
            commentText.setText("");
            InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token comes from the currently focused view, which is normally the
            // comment input just typed into.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            break;
        case R.id.activity_title_comment:
            intent.setClass(this, DetailCommentActivity.class);
            // The comment list gets the entry id with type 1, plus the title and description for
            // its header.
            intent.putExtra("info.entry", mItem.id);
            intent.putExtra("info.type", 1);
            intent.putExtra("intent.title", mItem.title);
            intent.putExtra("intent.subtitle", mItem.description);
            startActivity(intent);
            break;
            
        case R.id.phone_layout:
            intent.setAction(Intent.ACTION_DIAL);
            // Dials whatever phone_txt shows, which is the shop's phone once bindShopInfo has run.
            // ACTION_DIAL only opens the dialer with the number filled in.
            intent.setData(Uri.parse("tel:"+((TextView)findViewById(R.id.phone_txt)).getText().toString()));
            startActivity(intent);
            break;
        case R.id.company_panel:
            intent.putExtra("intent.id", mItem.shopId);
            intent.setClass(this, ShopsDetailsActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

}
