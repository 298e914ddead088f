/*
 * Shows one banner entry in a carousel as a single ImageView stretched to fill its page, loading
 * the picture through XSLGlideUrls with a placeholder. createView must run before UpdateUI,
 * because UpdateUI draws into the imageView field that createView fills. A banner becomes
 * clickable only if it has a picture URL and its action parameter is not the empty string. A click
 * records analytics, opens the banner's target through EPocketRouter and reports the banner id to
 * the presenter.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.Dordara.R;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.welveza.ad.model.BannerInfo;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.features.homepage.feed.flow.EPocketRouter;
import com.obleren.epocket.features.image.XSLGlideUrls;
import com.obleren.epocket.features.search.presenter.SearchDetailRecommendContract;
import com.obleren.epocket.utils.Analyzer;

public class DetailRecommendCBViewHolder implements Holder<BannerInfo> {
    private ImageView imageView;
    private RequestOptions options;
    private SearchDetailRecommendContract.Presenter mPresenter;

    public  DetailRecommendCBViewHolder(SearchDetailRecommendContract.Presenter presenter){
        // The same placeholder drawable is reused for every image load made by this holder.
        options = new RequestOptions().placeholder(R.drawable.pic_site);
        mPresenter = presenter;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerInfo data) {
        setBannerImage(context,imageView,data,position);
    }

    public void setBannerImage(Context context, ImageView img, BannerInfo bannerInfo,int pos) {
        // Resetting to the placeholder first stops a reused view from briefly showing the previous
        // banner's picture while the new one loads.
        img.setImageResource(R.drawable.pic_site);
        XSLGlideUrls.loadImage(context, bannerInfo.getPicUrl(), options).into(img);
        // A null action parameter still passes this test, since only an exact empty string is
        // rejected.
        if (bannerInfo.getPicUrl() != null && !"".equals(bannerInfo.getActionParam())) {
            BaseActivity.preventRepeatedClick(img, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analyzer.trackBannerADClick(bannerInfo.getTitle(), bannerInfo.getTopic(), bannerInfo.getBannerId(), "click",pos);
                    EPocketRouter.start(context, bannerInfo);
                    // The presenter receives the banner id converted to a string.
                    mPresenter.recommendRead(String.valueOf(bannerInfo.getBannerId()));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            // Clearing the listener stops a view that earlier showed a clickable banner from
            // keeping that banner's handler.
            img.setOnClickListener(null);
        }
    }
}
