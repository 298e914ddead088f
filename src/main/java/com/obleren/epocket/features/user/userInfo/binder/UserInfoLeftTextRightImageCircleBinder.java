/*
 * Shows a UserInfoResultViewModel as a row with a title, tag and image, optional view and comment
 * counts, a reward marker and an action-dependent description or video line. onCreateViewHolder
 * inflates the group row layout, and the ViewHolder constructor fills its fields through Butter
 * Knife. onBindViewHolder passes the item and its adapter position to setValue. setValue resets
 * the views, fills them from the item and, for a non-empty action, sets a click listener that
 * routes through UserInfoRoute and reports the click to Sensors analytics.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultViewModel;
import com.obleren.epocket.features.user.userInfo.util.UserInfoRoute;
import com.obleren.epocket.utils.NumUtils;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class UserInfoLeftTextRightImageCircleBinder extends ItemViewBinder<UserInfoResultViewModel, UserInfoLeftTextRightImageCircleBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.user_info_left_text_right_image_group, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, UserInfoResultViewModel item) {
        // The position is read at bind time and captured by the click listener, so a click reports
        // the position from the last bind.
        holder.setValue(item,  getPosition(holder));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.group_container)
        RelativeLayout container;

        @BindView(R.id.group_title)
        TextView title;

        @BindView(R.id.group_browse)
        TextView browse;

        @BindView(R.id.group_reply)
        TextView reply;

        @BindView(R.id.group_description)
        TextView description;

        @BindView(R.id.group_imageView)
        ImageView imageView;

        @BindView(R.id.group_text_tag)
        TextView tag;

        @BindView(R.id.ll_group_statis)
        LinearLayout statisView;

        @BindView(R.id.tv_video_play)
        TextView videoPlay;

        @BindView(R.id.img_red)
        ImageView redView;


        ViewHolder(View itemView) {
            super(itemView);
            // Butter Knife fills the annotated fields here, so they are non-null only after this
            // constructor returns and before any setValue call.
            ButterKnife.bind(this, itemView);
        }

        public void setValue(UserInfoResultViewModel userInfoResultBean, int position) {
            TextViewUtils.setTextAndVisibility(title, userInfoResultBean.getTitle());
            TextViewUtils.setTextAndVisibility(tag, userInfoResultBean.getTag());
            ImageLoaderUtils.displayImageForIv(imageView, userInfoResultBean.getPicUrl());
            // With no statistics object the whole counts strip is hidden, and browse and reply
            // keep whatever text they had.
            if (null == userInfoResultBean.getStatistics()) {
                statisView.setVisibility(View.GONE);
            } else {
                // Both counts go through NumUtils.formatNum before display, and the strip is made
                // visible only after both are set.
                TextViewUtils.setTextAndVisibility(browse, NumUtils.formatNum(userInfoResultBean.getStatistics().getViewCount()));
                TextViewUtils.setTextAndVisibility(reply, NumUtils.formatNum(userInfoResultBean.getStatistics().getCommentCount()));
                statisView.setVisibility(View.VISIBLE);
            }
            // The red marker follows the reward flag on every bind, so a recycled row never keeps
            // an earlier item's marker.
            redView.setVisibility(userInfoResultBean.isReward() ? View.VISIBLE : View.GONE);
            // Both lines are hidden before the switch because holders are recycled; without this,
            // a row last bound as "video" would keep its play line for an "external" item.
            videoPlay.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            // With a null or empty action the row shows no description or video line and has no
            // click listener.
            if (TextUtils.isEmpty(userInfoResultBean.getAction())){
                container.setOnClickListener(null);
                return;
            }
            // Only these four actions set the description and the video line. Any other action
            // leaves both hidden.
            switch (userInfoResultBean.getAction()) {
                case "external":
                case "discuss":
                    // The description joins time and publisher with one space, so time "t" and
                    // publisher "p" give "t p".
                    TextViewUtils.setTextAndVisibility(description, userInfoResultBean.getTime() + " " + userInfoResultBean.getPublisher());
                    break;
                case "medicalCase":
                    TextViewUtils.setTextAndVisibility(description, userInfoResultBean.getPublisher());
                    break;
                case "video":
                    // The video line is made visible here and takes its text from the item's video
                    // consume time.
                    videoPlay.setVisibility(View.VISIBLE);
                    videoPlay.setText(userInfoResultBean.getVideoConsumeTime());
                    TextViewUtils.setTextAndVisibility(description, userInfoResultBean.getTime() + " " + userInfoResultBean.getPublisher());
                    break;
            }
            // The listener is set for any non-empty action, including ones the switch did not
            // match, and it holds the item and position from this bind.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoRoute.route(v.getContext(), userInfoResultBean, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
