/*
 * Displays one InfoItem received as the "info.entry" extra and lets the user share it, collect it,
 * comment on it or open its comment list. Tapping the comment field swaps the share and collect
 * buttons for a submit button, and both the back key and a submit swap them back. Collecting and
 * submitting need the "isLogined" entry in DataCache; without it the activity broadcasts
 * "sw.login" and finishes. Sharing passes the title, the first 80 characters of the content and
 * the icon URL to DetailShareActivity.
 */
package com.jaldevex.zpqzw.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.protocol.result.InfoItem;
import com.jaldevex.zpqzw.protocol.result.LoginResult;
import com.jaldevex.zpqzw.utils.CollectorUtils;
import com.jaldevex.zpqzw.utils.CommentUtils;
import com.jaldevex.zpqzw.utils.DataCache;
import com.jaldevex.zpqzw.utils.ImageLoader;

public class InfoDetailsActivity extends Activity implements View.OnClickListener {
    private InfoItem mItem;
    private View shareBnt,collectBnt;
    private View submitBnt;
    private TextView commentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_details_activity);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.activity_title_comment).setOnClickListener(this);
        shareBnt = findViewById(R.id.share_img);
        shareBnt.setOnClickListener(this);
        collectBnt = findViewById(R.id.collect_img);
        collectBnt.setOnClickListener(this);


        submitBnt = findViewById(R.id.sub_comment_bnt);
        submitBnt.setOnClickListener(this);

        commentText = (TextView)findViewById(R.id.info_comment);
        commentText.setOnClickListener(this);

        // bindData and the click handlers read this item's fields directly, so the extra must be
        // present.
        mItem = (InfoItem)getIntent().getSerializableExtra("info.entry");


        bindData(mItem);

    }
    private void bindData(InfoItem item){
        // The icon view is shown only for a URL longer than 5 characters; otherwise it keeps the
        // visibility set in the layout.
        if(item.iconURL != null && item.iconURL.length() > 5){
            ImageView imageView = (ImageView)findViewById(R.id.info_icon);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.iconURL, imageView));
        }

        ((TextView)findViewById(R.id.info_title)).setText(item.tilte);
        ((TextView)findViewById(R.id.info_sub_title)).setText(getString(R.string.info_detail_subtitle, item.date, item.source));
        ((TextView)findViewById(R.id.info_content)).setText(item.content.replace("<p>", "").replace("</p>", ""));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Restores the share and collect buttons on every back key event, both press and release,
        // and the default handling still runs afterwards.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            shareBnt.setVisibility(View.VISIBLE);
            collectBnt.setVisibility(View.VISIBLE);
            submitBnt.setVisibility(View.GONE);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch(v.getId()){

            case R.id.info_comment:
                // Only presence is checked here, while collect and submit cast the same entry to
                // LoginResult for its id and user name.
                Object isLogined = DataCache.getInstance().get("isLogined");
                if(isLogined == null){
                    sendBroadcast(new Intent("sw.login"));
                    finish();
                }else{
                shareBnt.setVisibility(View.GONE);
                collectBnt.setVisibility(View.GONE);
                submitBnt.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.share_img:
                intent.setClass(InfoDetailsActivity.this, DetailShareActivity.class);
                intent.putExtra("intent.title.s", mItem.tilte);
                // Content is cut to at most 80 characters: 200 characters gives the first 80, and
                // 30 gives all 30; a cut inside a tag leaves a partial tag that the share screen's
                // filter will not match.
                intent.putExtra("intent.content.s", mItem.content.substring(0, mItem.content.length() > 80 ? 80 : mItem.content.length()));
                intent.putExtra("intent.image.s", mItem.iconURL);
                startActivity(intent);
                break;
            case R.id.collect_img:
                if(mItem != null){
                    LoginResult ret = (LoginResult)DataCache.getInstance().get("isLogined");
                    if(ret == null){
                        sendBroadcast(new Intent("sw.login"));
                        finish();
                        break;
                    }
                    // Type code 3 is the same one passed to the comment upload and to the comment
                    // list as "info.type".
                    CollectorUtils.getInstance().uploadData(
                            new CollectorUtils.UploadData(mItem.id, 3, ret.id, 0),
                            InfoDetailsActivity.this);

                }
                break;
            case R.id.sub_comment_bnt:
                LoginResult ret = (LoginResult)DataCache.getInstance().get("isLogined");
                if(ret == null){
                    sendBroadcast(new Intent("sw.login"));
                    finish();
                    break;
                }
                CommentUtils.getInstance().uploadComment(
                        new CommentUtils.CommentUploadData(mItem.id, ret.id, ret.userName, commentText.getText().toString()),
                        3,
                        null,
                        this);
                // After the upload call, the bar is reset and the field cleared so the next
                // comment starts empty.
                shareBnt.setVisibility(View.VISIBLE);
                collectBnt.setVisibility(View.VISIBLE);
                submitBnt.setVisibility(View.GONE);
                commentText.setText("");
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
                InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.title_back:
                finish();
                break;


            case R.id.activity_title_comment:
                intent.setClass(InfoDetailsActivity.this, DetailCommentActivity.class);
                // Unlike the item extra this activity receives, "info.entry" here carries only the
                // item id.
                intent.putExtra("info.entry", mItem.id);
                intent.putExtra("info.type", 3);
                intent.putExtra("intent.title", mItem.tilte);
                intent.putExtra("intent.subtitle", getString(R.string.info_detail_subtitle, mItem.date, mItem.source));
                startActivity(intent);
                break;
        }
    }
}
