/*
 * Shows a sharing panel for a JSON payload taken from the launching intent's "content" extra. A
 * tap either shares it to WeChat, as a chat message or to the timeline, or just closes the panel.
 * onCreate stores the payload and binds the three views before initListener makes this activity
 * their click handler. Each click parses the payload, hands four of its parts to WeChatShareUtil,
 * finishes and reports the click to analytics.
 */
package com.Dordara.Browser;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Dordara.BaseEpActivity;
import com.Dordara.R;
import com.Dordara.share.WeChatShareUtil;
import com.Dordara.util.WebUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class WeChatShare extends BaseEpActivity implements View.OnClickListener {

    private TextView friends;
    private TextView circle;
    private Button cancel;
    /**
     * Raw share payload from the intent; it is not parsed until a button is clicked.
     */
    private String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_share);
        json = getIntent().getStringExtra("content");
        initView();
        initListener();
    }

    private void initListener() {
        friends.setOnClickListener(this);
        circle.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void initView() {
        friends = (TextView) findViewById(R.id.wechat_friends);
        circle = (TextView) findViewById(R.id.wechat_circle);
        cancel = (Button) findViewById(R.id.wechat_cancel);
    }

    @Override
    public void onClick(View v) {
        // Parsing runs before the switch, so even cancel parses the payload; the result must hold
        // at least four entries, used as 0 title, 1 message, 2 URL and 3 icon.
        String[] strings = WebUtil.analyzeJson(json);
        switch (v.getId()) {
            case R.id.wechat_circle://分享朋友圈
                wechatShare(true,strings[2],strings[0],strings[1],strings[3]);
                // finish() is called right after starting the share, without waiting for any of
                // the callbacks below.
                finish();
                break;
            case R.id.wechat_cancel:
                finish();
                break;
            case R.id.wechat_friends://分享微信朋友
                wechatShare(false,strings[2],strings[0],strings[1],strings[3]);
                finish();
                break;
        }
        // Runs for every button, even after finish(), because finish() only schedules closing and
        // returns.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 调用微信分享功能
     * @param timelineCb true分享到朋友圈，false分享到微信朋友
     */
    private void wechatShare(final boolean timelineCb, String sharedURL, String title, String sharedMessage, String icon) {
        WeChatShareUtil.share2WeChatByURLBrower(
                this,
                timelineCb,
                sharedURL,
                title,
                sharedMessage,
                icon,
                new WeChatShareUtil.ShareCallback() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(WeChatShare.this, "成功分享。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(WeChatShare.this, "分享被取消", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(WeChatShare.this, "分享被拒绝", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

}
