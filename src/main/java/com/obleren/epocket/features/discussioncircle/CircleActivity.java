/*
 * Opens the discussion circle for a given URL. It appends back=goBack to that URL, adds a
 * DiscussionCircleFragment built from the result, forwards activity results to UMShareAPI for
 * sharing callbacks, and passes key events to the fragment.
 */
package com.obleren.epocket.features.discussioncircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.Dordara.R;
import com.drarorel.usercenter.utils.StringUtil;
import com.umeng.socialize.UMShareAPI;
import com.obleren.epocket.base.EPocketBaseActivity;

public class CircleActivity extends EPocketBaseActivity {

    private DiscussionCircleFragment discussionCircleFragment;
    public static final String KEY_TARGET_URL = "KEY_TARGET_URL";

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities that sit above an existing CircleActivity on
     * the stack.
     */
    public static void go(Context context, String targetUrl) {
        Intent intent = new Intent(context, CircleActivity.class);
        intent.putExtra(KEY_TARGET_URL, targetUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle);
        hideToolbar();
        String originUrl = getOriginUrl();
        String newUrl = getFinalUrl(originUrl);
        discussionCircleFragment =
                DiscussionCircleFragment.newInstance(newUrl);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_circle, discussionCircleFragment,
                discussionCircleFragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * A non-empty "url" extra takes priority over KEY_TARGET_URL.
     */
    private String getOriginUrl() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
       return    getIntent().getStringExtra(KEY_TARGET_URL);
    }

    /**
     * An empty or null URL gives an empty string. Otherwise "?" or "&" is chosen by whether a
     * query is already present: "circle" becomes "circle?back=goBack", and "circle?id=7" becomes
     * "circle?id=7&back=goBack".
     */
    private String getFinalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return StringUtil.EMPTY_STRING;
        }
        StringBuilder urlBuilder = new StringBuilder(url);
        if (url.contains("?")) {
            urlBuilder.append("&");
        } else {
            urlBuilder.append("?");
        }
        return urlBuilder.append("back=goBack")
                .toString();
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Key handling is delegated to the fragment, and its onKeyDown result is returned.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null == discussionCircleFragment) {
            super.onKeyDown(keyCode, event);
        }
        return discussionCircleFragment.onKeyDown(keyCode, event);
    }
}
