/*
 * Shows a share menu for an article passed in through intent extras. It sends the title,
 * tag-stripped content, a header line and the image through SMS, an email chooser or one of three
 * helper classes. onCreate reads and cleans the extras once. onClick then routes every button,
 * including the close and send buttons of a compose dialog that sendQQWeibo builds on first use
 * and reuses. QQWeiboUtil authorization comes back through onActivityResult, and toasts and the
 * SinaWeiboUtil send are queued through mHandler.
 */
package com.jaldevex.zpqzw.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.microblog.oauth2.OauthExchangeActivity;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.utils.QQWeiboUtil;
import com.jaldevex.zpqzw.utils.SinaWeiboUtil;
import com.jaldevex.zpqzw.utils.WYUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailShareActivity extends Activity implements View.OnClickListener {
    /**
     * What codes handled by mHandler; for MESSAGE, arg1 carries the string resource id to toast.
     */
    private static final int SENDSINAWEIBO = 10001;//发送新浪微博
    private static final int MESSAGE = 10000;
    /**
     * Each match runs from a '<' to the next '>', so "a<b>c</b>" becomes "ac".
     */
    private static final String regxpForHtml = "<([^>]*)>"; // 过滤所有以<开头以>结尾的标签
    private String mTilte;
    private String mContent;
    private String mHeader;
    private String mImage;
    private String mLink;
    /**
     * Both are created once in sendQQWeibo and then reused; a null mView means the compose dialog
     * was never opened, which send_btn checks.
     */
    private View mView;
    private AlertDialog mDialog;

    /**
     * Replaces every regex match with nothing and then appends the unmatched tail, so "<p>Hi</p>"
     * gives "Hi"; a '<' with no later '>', as in "a < b", is left alone.
     */
    private String filterHtml(String text) {
        Pattern pattern = Pattern.compile(regxpForHtml);
        Matcher matcher = pattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        boolean result1 = matcher.find();
        while(result1) {
            matcher.appendReplacement(sb, "");
            result1 = matcher.find();
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_share_activity);

        findViewById(R.id.share_to_phone_user).setOnClickListener(this);
        findViewById(R.id.share_to_email_contact).setOnClickListener(this);
        findViewById(R.id.share_to_sina_weibo).setOnClickListener(this);
        findViewById(R.id.share_to_qq_weibo).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        Intent intent = getIntent();
        mTilte = intent.getStringExtra("intent.title.s");
        mContent = intent.getStringExtra("intent.content.s");
        // Missing extras leave the fields null, so only present content is passed to filterHtml.
        if(mContent != null){
            mContent = filterHtml(mContent);
        }
        mLink = intent.getStringExtra("intent.url.s");
        mImage = intent.getStringExtra("intent.image.s");
        // Header built from the app name; it is prefixed to the email body and to both microblog
        // texts but not to SMS.
        mHeader = getString(R.string.share_header, getString(R.string.app_name));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch(v.getId()){
            case R.id.share_to_phone_user:
                intent.setAction(Intent.ACTION_VIEW);
                // The MIME type alone selects the messaging app's compose screen, with the text
                // prefilled through "sms_body".
                intent.setType("vnd.android-dir/mms-sms");
                intent.putExtra("sms_body", mTilte + "--" + mContent);
                startActivity(intent);
                break;

            case R.id.share_to_email_contact:
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_SUBJECT, mTilte);
                intent.putExtra(Intent.EXTRA_TEXT, mHeader + mContent);
                startActivity(Intent.createChooser(intent, "请选择邮件发送程序"));
                break;

            case R.id.share_to_sina_weibo:
                // When not logged in, this starts the login and returns without sending; both
                // callbacks are empty, so the user must tap again after logging in.
                if(!WYUtil.isLogin()){
                    WYUtil.login(this, new OauthExchangeActivity.OnFinishLisenter() {

                        @Override
                        public void onSuccess(String accessToken) {
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                    return ;
                }
                WYUtil.sendBlog(this, mHeader + mTilte + "--" + mContent, mImage);
                break;

            case R.id.share_to_qq_weibo:
                String userName = QQWeiboUtil.getAuthorizeUserName(this);
                // A null name means no stored authorization: the toast is queued, then the
                // authorize screen opens and its result arrives in onActivityResult.
                if(userName == null){//没认证过
                    Message message = new Message();
                    message.what = MESSAGE;
                    message.arg1 = R.string.show_logo_qq_weibo;
                    mHandler.sendMessage(message);
                    QQWeiboUtil.callAuthorizeUI(DetailShareActivity.this);
                }else{//认证过
                    sendQQWeibo();

                }
                break;

            case R.id.cancel:
                finish();
                break;

            // close_btn and send_btn live in the dialog view inflated by sendQQWeibo, which
            // registers this activity as their listener.
            case R.id.close_btn:
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
                break;

            case R.id.send_btn:
                if(mView != null){
                    EditText view = (EditText)mView.findViewById(R.id.content);
                    String s = view.getText().toString();
                    Message msg = new Message();
                    // Empty text only shows a toast and keeps the dialog open.
                    if(TextUtils.isEmpty(s)){
                        msg.what = MESSAGE;
                        msg.arg1 = R.string.content_is_null;
                        mHandler.sendMessage(msg);
                        return ;
                    }
                    int result = QQWeiboUtil.sendQQWeibo(this, mHeader + s, mImage);
                    // Only a result of 0 shows the success toast, closes the dialog and ends the
                    // activity; any other result leaves the dialog open with no message.
                    if(result == 0){
                        msg.what = MESSAGE;
                        msg.arg1 = R.string.share_success;
                        mHandler.sendMessage(msg);
                        if(mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 with result 2 is the authorize screen's reply, whose "oauth" extra holds an
        // OAuthV2.
        if (requestCode == 1000 && resultCode == 2) {
            Bundle extras = data.getExtras();
            OAuthV2 oAuthV2 = (OAuthV2) extras.getSerializable("oauth");
            String oauth_msg = oAuthV2.getMsg();
            String[] array = oauth_msg.split("&");
            // The name is the value of the second-to-last '&' pair: "a=1&name=bob&c=3" splits into
            // three parts, index 1 is "name=bob", and after '=' that gives "bob".
            String oauth_name = array[array.length - 2].split("=")[1];
            // The compose dialog opens only when QQWeiboUtil.authorize reports success.
            if(QQWeiboUtil.authorize(this, oauth_name, oAuthV2.getAccessToken(), oAuthV2.getOpenid(), oAuthV2.getClientId())){
                sendQQWeibo();
            }
        }
    }

    /**
     * Title and content are refreshed on every call, so a reopened dialog shows the current
     * article; zero view spacing lets the layout fill the dialog.
     */
    private void sendQQWeibo(){
        if(mDialog == null){
            mDialog = new AlertDialog.Builder(DetailShareActivity.this).create();
        }

        if(mView == null){
            mView = LayoutInflater.from(DetailShareActivity.this).inflate(R.layout.qq_weibo_content, null);

            mView.findViewById(R.id.close_btn).setOnClickListener(this);
            mView.findViewById(R.id.send_btn).setOnClickListener(this);
        }

        ((TextView)mView.findViewById(R.id.title)).setText(mTilte);

        ((TextView)mView.findViewById(R.id.content)).setText(mContent);

        mDialog.setView(mView, 0, 0, 0, 0);
        mDialog.show();
    }

    private void sendSinaWeibo(){
        SinaWeiboUtil.sendSinaWeibo(this, "", null);
    }

    /**
     * Created with the activity, so messages are handled on the thread that built it; MESSAGE
     * shows a long toast of the resource in arg1.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MESSAGE:
                    int strResource = msg.arg1;
                    Toast.makeText(DetailShareActivity.this, strResource, Toast.LENGTH_LONG).show();
                    break;

                case SENDSINAWEIBO:
                    sendSinaWeibo();
                    break;
            }
        };
    };

    /**
     * Public entry point that queues the SENDSINAWEIBO message rather than calling sendSinaWeibo
     * directly.
     */
    public void reSendSianWeibo() {
        mHandler.sendEmptyMessage(SENDSINAWEIBO);
    }
}
