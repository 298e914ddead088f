/*
 * Follow/unfollow button built from an inflated layout whose text view shows either a followed
 * label or the follow label, with the view's selected state set to match the follow status.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.Dordara.R;

public class FollowButton extends RelativeLayout {

    private TextView tvFollowStatus;

    public FollowButton(Context context) {
        super(context);
        initView(context);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.view_follow_button, this, true);
        tvFollowStatus = findViewById(R.id.tv_follow_status);
    }

    public void setFollow(boolean isCurrentUserFollow) {
        // Uses the default followed label; the two-argument form lets a caller show a different
        // one.
        setFollow(isCurrentUserFollow, R.string.has_attention_text);
    }

    public void setFollow(boolean isCurrentUserFollow, @StringRes int statusId) {
        // Either setter also makes the button visible, so a button left hidden appears on its
        // first status update.
        if(getVisibility()!=View.VISIBLE){
            setVisibility(View.VISIBLE);
        }
        setSelected(isCurrentUserFollow);
        // statusId is used only when following; otherwise the fixed follow label is shown.
        tvFollowStatus.setText(isCurrentUserFollow?statusId:R.string.attention_text);
    }
}
