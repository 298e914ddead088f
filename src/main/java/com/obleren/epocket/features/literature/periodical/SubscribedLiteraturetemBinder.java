/*
 * Supplies one multitype list row per SubscribeItemBean: onCreateViewHolder inflates
 * literature_subscribed_item and binds its views, and onBindViewHolder hands the item to the
 * holder. bindView loads the cover, sets the title, shows an unread badge and sends panel clicks
 * to the presenter from the constructor.
 */
package com.obleren.epocket.features.literature.periodical;

import android.app.Activity;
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
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.features.literature.presenter.SubscribedContract;

import me.drakeet.multitype.ItemViewBinder;

@SuppressWarnings("WeakerAccess")
public class SubscribedLiteraturetemBinder extends ItemViewBinder<SubscribeItemBean, SubscribedLiteraturetemBinder.ViewHolder> {


    /**
     * Receives every row click, together with the clicked view and its item.
     */
    private SubscribedContract.Presenter presenter;

    public SubscribedLiteraturetemBinder(SubscribedContract.Presenter presenter, Activity activity){
        this.presenter = presenter;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.literature_subscribed_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, SubscribeItemBean item) {
        holder.bindView(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_my_literature)
        ImageView literatureCover;
        @BindView(R.id.literature_unread)
        TextView literatureUnReadView;
        @BindView(R.id.my_literature_title)
        TextView literatureTitle;
        @BindView(R.id.panel_literature_view)
        RelativeLayout container;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields once per holder; bindView then reuses them each time
            // the row is rebound.
            ButterKnife.bind(this, itemView);
        }

        public void bindView(final SubscribeItemBean item) {
            ImageLoaderUtils.displayImageForIv(literatureCover, item.getCover());
            literatureTitle.setText(item.getTitle());
            // The listener is replaced on every bind, so a recycled row reports the item it
            // currently shows.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.notifyliteratureClicked(v, item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Badge rule: 0 hides it, values below 100 are shown as the number, and 100 or more
            // are shown as "99+", e.g. 42 shows "42" and 250 shows "99+".
            if (item.getUnreadNum() == 0) {
                literatureUnReadView.setVisibility(View.GONE);
            } else {
                literatureUnReadView.setVisibility(View.VISIBLE);
                if (item.getUnreadNum() < 100) {
                    literatureUnReadView.setText("" + item.getUnreadNum());
                } else {
                    literatureUnReadView.setText("99+");
                }
            }
        }

    }
}
