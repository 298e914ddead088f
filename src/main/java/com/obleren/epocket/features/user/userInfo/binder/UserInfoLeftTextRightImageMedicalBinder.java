package com.obleren.epocket.features.user.userInfo.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 病例分享
 */
public class UserInfoLeftTextRightImageMedicalBinder extends ItemViewBinder<UserInfoResultViewModel, UserInfoLeftTextRightImageMedicalBinder.ViewHolder> {

    /**
     * Shows a UserInfoResultViewModel in the medical-case row layout: tag, title, publisher as
     * description, and an image. onCreateViewHolder inflates the layout, and the ViewHolder binds
     * its fields through Butter Knife. onBindViewHolder hands the item and its adapter position to
     * setValue. setValue clears the row, fills it only for the "medicalCase" action and, for any
     * non-empty action, attaches a click listener that routes through UserInfoRoute and sends the
     * click to Sensors analytics.
     */
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The parent is passed only for layout params; the RecyclerView adds the view itself.
        View root = inflater.inflate(R.layout.user_info_left_text_right_image_medical, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, UserInfoResultViewModel item) {
        // The position given here is the one the click listener later reports.
        holder.setValue(item, getPosition(holder));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.medical_container)
        RelativeLayout container;

        @BindView(R.id.medical_title)
        TextView title;

        @BindView(R.id.medical_description)
        TextView description;

        @BindView(R.id.medical_imageView)
        ImageView imageView;

        @BindView(R.id.medical_text_tag)
        TextView tag;

        ViewHolder(View itemView) {
            super(itemView);
            // Fields are usable only after this call; setValue relies on all five being non-null.
            ButterKnife.bind(this, itemView);
        }

        public void setValue(UserInfoResultViewModel userInfoResultBean, int position) {
            // The row is cleared first, so nothing from an earlier bind remains. A null or empty
            // action returns early, so no view is filled and the click listener is cleared.
            tag.setText(null);
            title.setText(null);
            description.setText(null);
            // Clearing the drawable as well as the texts stops a recycled row from showing an
            // earlier item's picture while a new one loads or when none is loaded.
            imageView.setImageDrawable(null);
            if (TextUtils.isEmpty(userInfoResultBean.getAction())) {
                container.setOnClickListener(null);
                return;
            }
            // Only "medicalCase" fills the tag, title, description and image. Other actions go
            // straight to the listener and leave the row empty.
            switch (userInfoResultBean.getAction()) {
                case "medicalCase":
                    // Tag, title and description each go through setTextAndVisibility, and the
                    // description shows the publisher.
                    TextViewUtils.setTextAndVisibility(tag, userInfoResultBean.getTag());
                    TextViewUtils.setTextAndVisibility(title, userInfoResultBean.getTitle());
                    TextViewUtils.setTextAndVisibility(description, userInfoResultBean.getPublisher());
                    ImageLoaderUtils.displayImageForIv(imageView, userInfoResultBean.getPicUrl());
                default:
                    break;
            }
            // The listener holds this bind's item and position, so a click routes with the data of
            // the last bind.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoRoute.route(v.getContext(), userInfoResultBean, position);
                    // Tracking is reported after the route call, so it happens only if routing
                    // returns normally.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
