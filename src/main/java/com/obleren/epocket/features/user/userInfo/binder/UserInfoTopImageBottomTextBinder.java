/*
 * Renders a UserInfoResultViewModel as a row with a cover image above its text in a MultiType
 * list. onCreateViewHolder inflates the row layout, the holder's fields are bound through
 * ButterKnife, and onBindViewHolder passes the item and its adapter position to setValue. setValue
 * fills the row only for the "searchImage" action: it sets the title, tag and publisher text and
 * loads the picture URL into the cover. Any non-empty action then gets a click listener that
 * routes with the item and position and reports the click to auto-tracking.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultViewModel;
import com.obleren.epocket.features.user.userInfo.util.UserInfoRoute;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class UserInfoTopImageBottomTextBinder extends ItemViewBinder<UserInfoResultViewModel, UserInfoTopImageBottomTextBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent is used only to resolve layout params; RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.user_info_top_image_bottom_text, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull UserInfoTopImageBottomTextBinder.ViewHolder holder, @NonNull UserInfoResultViewModel item) {
        // The position is captured at bind time and reaches UserInfoRoute unchanged on a later
        // click.
        holder.setValue(item, this.getPosition(holder));
    }

    /**
     * The generated ViewBinding fills these fields, so the row layout must contain each id with
     * the declared class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * This id comes from the com.obleren.R resources while the other ids come from the app's R, so
         * the row layout must use that container id.
         */
        @BindView(com.obleren.R.id.container)
        RelativeLayout container;
        @BindView(R.id.text_title)
        TextView title;
        @BindView(R.id.text_description)
        TextView description;
        @BindView(R.id.image_cover)
        ImageView imageView;
        @BindView(R.id.text_tag)
        TextView tag;

        ViewHolder(@NonNull View item) {
            super(item);
            ButterKnife.bind(this, item);
        }

        public void setValue(UserInfoResultViewModel userInfoResultBean, int pos) {
            // A null or empty action returns before any view is set and before a click listener is
            // installed.
            if (TextUtils.isEmpty(userInfoResultBean.getAction())) {
                return;
            }
            // Only "searchImage" writes to the views; every other non-empty action skips to the
            // listener with the views unchanged.
            switch (userInfoResultBean.getAction()) {
                case "searchImage":
                    TextViewUtils.setTextAndVisibility(title, userInfoResultBean.getTitle());
                    TextViewUtils.setTextAndVisibility(tag, userInfoResultBean.getTag());
                    TextViewUtils.setTextAndVisibility(description, userInfoResultBean.getPublisher());
                    // The cover is loaded from the item's picture URL through ImageLoaderUtils.
                    ImageLoaderUtils.displayImageForIv(imageView, userInfoResultBean.getPicUrl());
                    break;
                default:
                    break;
            }
            // Replaces any earlier listener, so a click uses the item and position from the latest
            // bind.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoRoute.route(v.getContext(), userInfoResultBean, pos);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
