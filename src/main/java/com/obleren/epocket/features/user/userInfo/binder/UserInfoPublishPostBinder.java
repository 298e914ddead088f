/*
 * Shows one published post from a UserInfoResultBean: an optional month header, title, publisher
 * line, optional picture and video icon. onCreateViewHolder inflates the child item layout, and
 * onBindViewHolder passes the item, its position and the adapter's item count to setValue. A click
 * wraps the bean in a UserInfoResultViewModel tagged with a fixed source-page label, routes
 * through UserInfoRoute and reports the click to Sensors analytics.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultBean;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultViewModel;
import com.obleren.epocket.features.user.userInfo.util.UserInfoRoute;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 发布列表子条目
 */
public class UserInfoPublishPostBinder extends ItemViewBinder<UserInfoResultBean, UserInfoPublishPostBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.user_info_publish_child_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, UserInfoResultBean item) {
        // The item count is read from the adapter on each bind.
        holder.setValue(item, getPosition(holder), getAdapter().getItemCount());
    }

    static class ViewHolder extends RecyclerView.ViewHolder  {
        /**
         * Set in the constructor to the same root view passed to super; setValue attaches the
         * click listener to it and takes the route context from it.
         */
        View itemView;

        @BindView(R.id.cardView)
        CardView cardView;

        @BindView(R.id.ll_publish_month)
        LinearLayout publishMonth;

        @BindView(R.id.tv_publisher_time)
        TextView publishTime;

        @BindView(R.id.publisher_title)
        TextView publisherTitle;

        @BindView(R.id.publisher_img)
        ImageView publisherImg;

        @BindView(R.id.publisher_img_icon)
        ImageView videoIcon;

        @BindView(R.id.publisher_description)
        TextView publisherDesc;

        public View dashLine;

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void setValue(UserInfoResultBean bean, int position, int count) {

            // The month header is hidden when the month text is null or empty, but its text is
            // still set on every bind.
            publishMonth.setVisibility(TextUtils.isEmpty(bean.getMonthTime()) ? View.GONE : View.VISIBLE);
                publishTime.setText(bean.getMonthTime());
                publisherTitle.setText(bean.getTitle());
                // The publisher is shown after a fixed label prefix, so publisher "p" shows as
                // that label followed by "p".
                publisherDesc.setText("发布于：" + bean.getPublisher());
                // The card is hidden for an empty picture URL, while the image load below still
                // runs with that URL.
                cardView.setVisibility(TextUtils.isEmpty(bean.getPicUrl()) ? View.GONE : View.VISIBLE);
                ImageLoaderUtils.displayImageForIv(publisherImg, bean.getPicUrl());
                // The video icon shows only for the exact action "video" and is hidden otherwise,
                // so recycled rows are reset.
                videoIcon.setVisibility(bean.getAction().equals("video") ? View.VISIBLE : View.GONE);
                itemView.setOnClickListener(v -> {
                // Route takes a view model, so the bean is wrapped on each click and marked with
                // the publish-list page label before routing.
                UserInfoResultViewModel item = new UserInfoResultViewModel(bean);
                item.setSourcePage("发布列表页");
                UserInfoRoute.route(itemView.getContext(), item, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(
                        v);
            });
        }
    }
}
