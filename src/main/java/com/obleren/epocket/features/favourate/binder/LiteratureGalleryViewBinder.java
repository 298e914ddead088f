/*
 * Shows a favourited academic image with its title, source and thumbnail, and opens its detail
 * screen when tapped. Unlike the other binders here, it attaches the click listener inside
 * onBindViewHolder. Each bind replaces the listener, and the closure captures the bound item
 * directly instead of reading a field on the holder. A tap logs a page click, records the item as
 * read under the "literature" type, starts the detail activity and then reports the click to
 * Sensors, in that order.
 */
package com.obleren.epocket.features.favourate.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.literaturegallery.LiteratureGalleryDetailActivity;
import com.obleren.epocket.features.literature.model.LiteratureGalleryDetailBean;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.utils.Analyzer;

import me.drakeet.multitype.ItemViewBinder;

public class LiteratureGalleryViewBinder extends ItemViewBinder<LiteratureGalleryDetailBean, LiteratureGalleryViewBinder.ViewHolder> {

    LiteratureGalleryDetailBean bean;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The view is inflated with an inflater from the parent's context instead of the one
        // supplied. It is still not attached to the parent, so RecyclerView can add it itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_literature_gallery_view, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LiteratureGalleryDetailBean item) {
        bean = item;

        holder.literatureGalleryTitle.setText(item.getImageTitle());
        holder.literatureGallerySubtitle.setText(item.getImageSource());
        // The image link is loaded with the preset display options that ImageLoaderUtils keeps for
        // gallery items.
        ImageLoaderUtils.displayImageForIv(holder.literatureGalleryImage, item.getImageLink(),
                ImageLoaderUtils.defaultLiteratureGalleryOpts);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event names the favourites page and carries the item's id and
                // title.
                Analyzer.trackClick("page", "学术图片收藏列表页",
                        "item_nid", item.getId(),
                        "item_title", item.getImageTitle());
                // The read record is written before navigation, with the id converted to a string
                // and tagged as "literature".
                UserRecordRepository.getInstance().addSearchReadRecord(String.valueOf(item.getId()), "literature");
                Context context = v.getContext();
                context.startActivity(LiteratureGalleryDetailActivity.getStartIntent(context, item.getId(), "收藏"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView literatureGalleryImage;
        private TextView literatureGalleryTitle;
        private TextView literatureGallerySubtitle;

        public ViewHolder(View itemView) {
            super(itemView);
            literatureGalleryImage = (ImageView) itemView.findViewById(R.id.literature_gallery_image);
            literatureGalleryTitle = (TextView) itemView.findViewById(R.id.literature_gallery_title);
            literatureGallerySubtitle = (TextView) itemView.findViewById(R.id.literature_gallery_subtitle);
            // Both text views are disabled when the holder is created and never re-enabled here.
            // Any disabled-state styling in the layout therefore applies to them.
            literatureGalleryTitle.setEnabled(false);
            literatureGallerySubtitle.setEnabled(false);
        }
    }
}
