/*
 * Shows a favourited literature entry with its titles, publish date, journal, a PDF marker and an
 * optional cover image, and opens the literature detail screen when tapped. Holders are recycled,
 * so each bind sets the visibility of every optional view in both directions. A row that once hid
 * its subtitle, PDF marker or image must show them again for the next item that has them. The
 * click listener is attached once in the constructor and reads the literature last stored by
 * setData.
 */
package com.obleren.epocket.features.favourate.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.DownLoad.StringUtil;
import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.Dordara.util.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class LiteratureItemViewBinder extends ItemViewBinder<LiteratureBean, LiteratureItemViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_subscribe_periodical_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LiteratureBean item) {
        holder.setData(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textTitle;
        private TextView textSubTitle;
        private TextView isPDFView;
        private TextView textTime;
        private TextView textPublisher;
        private ImageView imageView;
        private LiteratureBean literature;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            textTitle = itemView.findViewById(R.id.tv_periodical_title);
            textSubTitle = itemView.findViewById(R.id.tv_periodical_sub_title);
            isPDFView = itemView.findViewById(R.id.tv_is_pdf);
            textTime = itemView.findViewById(R.id.tv_date);
            // This id comes from com.obleren.R, while the other views in the row use
            // com.Dordara.R.
            textPublisher = itemView.findViewById(com.obleren.R.id.tv_description);
            imageView = itemView.findViewById(R.id.iv_subscribe_periodical_item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id is read from the literature last stored by setData on this holder.
                    int nid = literature.getId();
                    String source = "";
                    if (StringUtil.isEmpty(literature.getChineseAbstract())) {
                        source = literature.getEnglishAbstract();
                    } else {
                        source = literature.getChineseAbstract();
                    }

                    // The event carries the page name, a fixed description, the item id, and the
                    // holder's adapter position at the moment of the tap as index.
                    Analyzer.trackClick("page",
                            "文献收藏列表页",
                            "description",
                            "文献详情",
                            "item_nid",
                            literature.getId(),
                            "index",
                            getAdapterPosition()
                    );
                    // The integer id is passed directly, with the same source label used by every
                    // binder in this package.
                    v.getContext().startActivity(LiteratureDetailActivity.getStartIntent(v.getContext(), nid, "收藏"));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        void setData(LiteratureBean item) {
            this.literature = item;

            // Both titles appear only when both exist, with Chinese as the title and English as
            // the subtitle. If either is empty, the subtitle is hidden and the other fills the
            // title. For example, an empty Chinese title and an English title of "Sepsis review"
            // show only "Sepsis review". If both are empty, the empty English value is set.
            if (StringUtil.isEmpty(item.getChineseTitle()) || StringUtil.isEmpty(item.getEnglishTitle())) {
                if (StringUtil.isEmpty(item.getChineseTitle())) {
                    textTitle.setText(item.getEnglishTitle());
                    textSubTitle.setVisibility(View.GONE);
                } else {
                    textTitle.setText(item.getChineseTitle());
                    textSubTitle.setVisibility(View.GONE);
                }
            } else {
                textTitle.setText(item.getChineseTitle());
                textSubTitle.setText(item.getEnglishTitle());
                // Set to VISIBLE explicitly, because a recycled holder may have hidden the
                // subtitle for an earlier item.
                textSubTitle.setVisibility(View.VISIBLE);
            }

            TextViewUtils.setTextAndVisibility(textTime, item.getPublishTime());
            // A null journal title is converted to a string before it reaches the helper.
            TextViewUtils.setTextAndVisibility(textPublisher, StringUtils.convertNullToString(item.getJournalTitle()));

            // An empty PDF link hides the marker, and any non-empty link shows it. The link itself
            // is not checked.
            if (StringUtil.isEmpty(item.getPdfLink())) {
                isPDFView.setVisibility(View.GONE);
            } else {
                isPDFView.setVisibility(View.VISIBLE);
            }

            // The image view is shown and loaded only when a URL exists. Otherwise it is hidden,
            // so a recycled row does not display the previous item's image.
            if (!StringUtil.isEmpty(item.getImageUrl())) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImageForIv(imageView, item.getImageUrl());
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
