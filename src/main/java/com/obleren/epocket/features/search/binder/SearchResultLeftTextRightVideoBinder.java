/*
 * Renders video search results as a row with text on the left and, on the right, an image with the
 * videoPlay view. onCreateViewHolder inflates search_item_left_text_right_image, and
 * onBindViewHolder passes the model and its adapter position to setValue. setValue picks the
 * description text by the model's action, then loads the image and tag through the shared
 * SearchUtil and ImageLoaderUtils helpers. A click marks the title as read, routes through
 * SearchUtil.route with the captured position, and reports the click to the analytics helper.
 */
package com.obleren.epocket.features.search.binder;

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
import com.obleren.epocket.features.search.SearchUtil;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @description  左侧文字视频图片在右侧的样式
 */
public class SearchResultLeftTextRightVideoBinder extends ItemViewBinder<SearchResultViewModel, SearchResultLeftTextRightVideoBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The row is not attached to parent here, because RecyclerView attaches it when laying it
        // out.
        View root = inflater.inflate(R.layout.search_item_left_text_right_image, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchResultViewModel searchResultBean) {
        // The position is fixed when the row is bound and is used later by the click listener; it
        // is not read again at click time.
        holder.setValue(searchResultBean, getPosition(holder));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.obleren.R.id.title)
        TextView title;
        @BindView(com.obleren.R.id.description)
        TextView description;
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.text_tag)
        TextView tag;
        @BindView(com.obleren.R.id.container)
        RelativeLayout container;
        @BindView(R.id.video_play)
        ImageView videoPlay;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void setValue(SearchResultViewModel searchResultBean, int position) {
            SearchUtil.setTitle(title, searchResultBean);
            // The play view is shown for every action this binder handles.
            videoPlay.setVisibility(View.VISIBLE);
            switch (searchResultBean.getAction()) {
                case "circle":
                    break;
                case "course":
                    break;
            }
            // The branches differ only in the description text; both load imageUrl and set the tag
            // the same way. A null action would make this String switch throw
            // NullPointerException.
            switch (searchResultBean.getAction()) {
                case "course":
                    //课程显示医院和职称
                    TextViewUtils.setTextAndVisibility(description, searchResultBean.getHospital() + " | " + searchResultBean.getProfessionalTitle());
                    ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
                default:
                    // Every action other than course uses getGroup for the description line.
                    TextViewUtils.setTextAndVisibility(description, searchResultBean.getGroup());
                    ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
            }
            // Each bind installs a new listener that replaces the old one, so a recycled holder
            // routes to the model it currently shows.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchUtil.setTitleByRead(title, searchResultBean);
                    SearchUtil.route(view.getContext(), searchResultBean,position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
