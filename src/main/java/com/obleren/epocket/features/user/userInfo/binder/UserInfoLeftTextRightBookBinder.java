/*
 * Shows a UserInfoResultViewModel as a book row with title, tag, author, publisher and an image.
 * onBindViewHolder passes the model and its adapter position at bind time to the holder. The
 * holder resets the row, fills it only for the "book" action, and for any non-empty action sets a
 * click listener that hands the model and position to UserInfoRoute.route.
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

public class UserInfoLeftTextRightBookBinder extends ItemViewBinder<UserInfoResultViewModel, UserInfoLeftTextRightBookBinder.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.book_title) TextView title;

        @BindView(R.id.book_author) TextView author;

        @BindView(R.id.book_publisher) TextView publisher;

        @BindView(R.id.book_imageView) ImageView imageView;

        @BindView(R.id.book_text_tag) TextView tag;

        @BindView(R.id.book_container) RelativeLayout container;

        ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields here, so they are set before any
            // setValue call.
            ButterKnife.bind(this, itemView);

        }

        public void setValue(UserInfoResultViewModel userInfoResultBean, int position) {
            String action = userInfoResultBean.getAction();
            // The row is cleared first, so nothing from an earlier bind remains. With an empty or
            // null action it stays empty and has no click listener.
            title.setText(null);
            tag.setText(null);
            author.setText(null);
            publisher.setText(null);
            imageView.setImageDrawable(null);
            if (TextUtils.isEmpty(action)) {
                // The listener is removed because a recycled row may still carry a listener from
                // an item it showed before.
                container.setOnClickListener(null);
                return;
            }
            // Only "book" fills the text and image. Other actions leave the row empty but still
            // get a click listener.
            switch (action) {
                case "book":
                    TextViewUtils.setTextAndVisibility(title, userInfoResultBean.getTitle());
                    TextViewUtils.setTextAndVisibility(tag, userInfoResultBean.getTag());
                    TextViewUtils.setTextAndVisibility(author, userInfoResultBean.getAuthor());
                    TextViewUtils.setTextAndVisibility(publisher, userInfoResultBean.getPublisher());
                    ImageLoaderUtils.displayImageForIv(imageView, userInfoResultBean.getPicUrl());

                    break;
                default:
                    break;
            }

            // A new listener is created on every bind and captures this bind's model and position,
            // replacing the one set by any earlier bind.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is fixed at bind time and is not read again when the click happens.
                    UserInfoRoute.route(view.getContext(),userInfoResultBean,position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.user_info_left_text_right_book, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull UserInfoResultViewModel userInfoResultViewModel) {
        // getPosition is read on each bind, so after a rebind the click listener carries the fresh
        // position.
        holder.setValue(userInfoResultViewModel,getPosition(holder));
    }
}
