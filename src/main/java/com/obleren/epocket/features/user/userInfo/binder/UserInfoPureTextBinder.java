/*
 * Renders a UserInfoResultViewModel as a text-only row in a MultiType list. onCreateViewHolder
 * inflates the row, and the holder's constructor fills its fields through ButterKnife.
 * onBindViewHolder passes the item and its adapter position to setValue. setValue sets the title
 * and tag, chooses the description text by the item's action string, shows the statistics row and
 * reward marker, and installs a click listener that routes with the item and position and then
 * reports the click to Sensors Data auto-tracking. Holders are recycled, so each bind sets the
 * visibility of the description, statistics row and marker again.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultViewModel;
import com.obleren.epocket.features.user.userInfo.model.UserInfoStatisticsBean;
import com.obleren.epocket.features.user.userInfo.util.UserInfoRoute;
import com.obleren.epocket.utils.NumUtils;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class UserInfoPureTextBinder extends ItemViewBinder<UserInfoResultViewModel, UserInfoPureTextBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the root's layout params resolve.
        View root = inflater.inflate(R.layout.user_info_pure_text, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull UserInfoPureTextBinder.ViewHolder holder, @NonNull UserInfoResultViewModel item) {
        // The position is read once here and captured by the click listener, so a click reports
        // the position the row had when it was bound.
        holder.setValue(item, this.getPosition(holder));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pure_text_container)
        RelativeLayout container;
        @BindView(R.id.pure_title)
        TextView title;
        @BindView(R.id.pure_description1)
        TextView description;
        @BindView(R.id.pure_text_tag)
        TextView tag;

        @BindView(R.id.ll_group_statis)
        LinearLayout statisView;
        @BindView(R.id.group_browse)
        TextView browse;
        @BindView(R.id.group_reply)
        TextView reply;

        @BindView(R.id.img_red)
        ImageView redView;

        ViewHolder(@NonNull View item) {
            super(item);
            // Runs the generated binding constructor, which throws if any id is missing.
            ButterKnife.bind(this, item);
        }

        /**
         * The item's action selects the description format, and pos is handed unchanged to
         * UserInfoRoute when the row is clicked.
         */
        public void setValue(UserInfoResultViewModel userInfoResultBean, int pos) {
            // With an empty action only the title and tag are shown; the other views are hidden
            // and the click listener is cleared so nothing from an earlier bind remains.
            if (TextUtils.isEmpty(userInfoResultBean.getAction())) {
                TextViewUtils.setTextAndVisibility(title, userInfoResultBean.getTitle());
                TextViewUtils.setTextAndVisibility(tag, userInfoResultBean.getTag());
                description.setVisibility(View.GONE);
                statisView.setVisibility(View.GONE);
                redView.setVisibility(View.GONE);
                container.setOnClickListener(null);
                return;
            }
            TextViewUtils.setTextAndVisibility(title, userInfoResultBean.getTitle());
            TextViewUtils.setTextAndVisibility(tag, userInfoResultBean.getTag());
            UserInfoStatisticsBean statistics = userInfoResultBean.getStatistics();
            // The statistics row shows whenever statistics exist, and its browse and reply counts
            // are filled from them.
            statisView.setVisibility(statistics == null ? View.GONE : View.VISIBLE);
            if (statistics != null) {
                // Both counts go through NumUtils.formatNum before they are displayed.
                browse.setText(NumUtils.formatNum(statistics.getViewCount()));
                reply.setText(NumUtils.formatNum(statistics.getCommentCount()));
            }
            redView.setVisibility(userInfoResultBean.isReward() ? View.VISIBLE : View.GONE);
            // A null action has already returned above, so the String switch, which compares with
            // equals, never receives null here.
            switch (userInfoResultBean.getAction()) {
                // For example, a "guide" item with time "T" and publisher "P" gets the description
                // "T P".
                case "literature":
                case "guide":
                    TextViewUtils.setTextAndVisibility(
                            description,
                            userInfoResultBean.getTime() + " " + userInfoResultBean.getPublisher());
                    break;
                // These actions show only the publisher, with no time.
                case "drug":
                case "chineseMedicine":
                case "calculator":
                case "medicalCase":
                case "prescription":
                    TextViewUtils.setTextAndVisibility(description, userInfoResultBean.getPublisher());
                    break;
                // Same time-plus-publisher format as the literature and guide case.
                case "external":
                case "video":
                case "discuss":
                    TextViewUtils.setTextAndVisibility(
                            description,
                            userInfoResultBean.getTime() + " " + userInfoResultBean.getPublisher());
                    break;
                case "test":
                    TextViewUtils.setTextAndVisibility(description, userInfoResultBean.getPublisher());
                    break;
                // Unknown actions show no description.
                default:
                    description.setVisibility(View.GONE);
                    break;
            }
            // A new listener replaces any earlier one, so a click always uses this bind's item and
            // position.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoRoute.route(v.getContext(), userInfoResultBean, pos);
                    // The click is reported to auto-tracking after the route call.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
