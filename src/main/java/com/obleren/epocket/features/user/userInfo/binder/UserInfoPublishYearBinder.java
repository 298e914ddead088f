/*
 * Shows a UserInfoPublishItem as a year header row in the publish list. onCreateViewHolder
 * inflates the year item layout, and the ViewHolder fills its one text field through Butter Knife.
 * onBindViewHolder passes the item and its position to setValue, which shows the item's year
 * through TextViewUtils.setTextAndVisibility. The row has no click handling.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.obleren.epocket.features.user.userInfo.model.UserInfoPublishItem;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 发布列表年份条目
 */
public class UserInfoPublishYearBinder extends ItemViewBinder<UserInfoPublishItem, UserInfoPublishYearBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View root = inflater.inflate(R.layout.user_info_publish_year_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, UserInfoPublishItem item) {
        holder.setValue(item, getPosition(holder));
    }

    static class ViewHolder extends RecyclerView.ViewHolder  {
        public View itemView;

        @BindView(R.id.tv_publish_year)
        TextView publishYear;

        ViewHolder(View itemView) {
            super(itemView);
            // After this call publishYear is set, which setValue needs.
            ButterKnife.bind(this, itemView);
        }

        public void setValue(UserInfoPublishItem item, int position) {
            // Only the year is read from the item; the position argument does not change what is
            // shown.
            TextViewUtils.setTextAndVisibility(publishYear, item.getYear());
        }
    }
}
