/*
 * Shows search-detail recommendations as an auto-paging banner with a delete button.
 * setBannerInfos turns each FeedElement into a BannerInfo in the same order, so bannerInfos and
 * recommendResults stay parallel and one index addresses both, then rebuilds the pages. The delete
 * click removes the current index from both lists, asks the presenter to delete that id, saves the
 * remaining elements locally, and calls BannerNullListener once nothing is left. Each constructor
 * inflates the layout, binds the views, and creates and starts its own presenter before the banner
 * is configured.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.welveza.ad.model.BannerInfo;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.features.search.presenter.SearchDetailRecommendContract;
import com.obleren.epocket.features.search.presenter.SearchDetailRecommendPresenter;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListDataSave;

import java.util.ArrayList;
import java.util.List;

/**
 * RecommendView
 * <p/>
 * 相关推荐Banner
 */
public class SearchDetailRecommendView extends FrameLayout implements SearchDetailRecommendContract.View{

    /**
     * Bound by ButterKnife from the inflated container view rather than from this FrameLayout;
     * null until bind runs in initView.
     */
    @BindView(R.id.recommend_banner)
    ConvenientBanner recommendBanner;
    @BindView(R.id.tv_banner_delete)
    TextView bannerDelete;
    /**
     * Only the two-argument constructor sets this before initView runs; "flow" picks
     * banner_container_b, and any other value or none picks banner_container_a.
     */
    private String displayState;
    private List<BannerInfo> bannerInfos = new ArrayList<>();
    /**
     * Parallel to bannerInfos: index i of both lists describes the same element, which the delete
     * handler relies on.
     */
    private List<FeedElement> recommendResults = new ArrayList<>();
    private BannerNullListener listener;
    SearchDetailRecommendContract.Presenter mPresenter;

    public SearchDetailRecommendView(Context context) {
        super(context);
        initView();
    }

    public SearchDetailRecommendView(Context context, String displayState) {
        super(context);
        this.displayState = displayState;
        initView();
    }

    public SearchDetailRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchDetailRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SearchDetailRecommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    private void initView() {
        View bannerContainerView;
        if (TextUtils.isEmpty(displayState)) {
            bannerContainerView = LayoutInflater.from(getContext()).inflate(R.layout.banner_container_a, null);
        } else if (displayState.equals("flow")) {
            bannerContainerView = LayoutInflater.from(getContext()).inflate(R.layout.banner_container_b, null);
        } else {
            bannerContainerView = LayoutInflater.from(getContext()).inflate(R.layout.banner_container_a, null);
        }

        // Flow banners are 3/5 of the screen wide with a 5:2 width-to-height ratio, using integer
        // division; a 1080 px screen gives 648 x 259.
        if ("flow".equals(displayState)){
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            int bannerWidth=screenWidth*3/5;
            int  bannerHeight=bannerWidth*2/5;
            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            bannerContainerView.setLayoutParams(bannerParams);
        }

        addView(bannerContainerView);
        // Binding must follow the inflation and precede initRecommendBinner, which dereferences
        // the bound fields.
        ButterKnife.bind(this, bannerContainerView);
        setPresenter(new SearchDetailRecommendPresenter());
        initRecommendBinner();
    }

    private void initRecommendBinner() {
        // Looping and swiping are enabled only with at least two pages; at construction the list
        // is empty, so both start off.
        recommendBanner.setCanLoop(bannerInfos != null && bannerInfos.size() > 1);
        recommendBanner.setManualPageable(bannerInfos != null && bannerInfos.size() > 1);
        recommendBanner.setPages(new CBViewHolderCreator<DetailRecommendCBViewHolder>() {
            @Override
            public DetailRecommendCBViewHolder createHolder() {
                return new DetailRecommendCBViewHolder(mPresenter);
            }
        }, bannerInfos)
                .setPageIndicator(new int[]{R.drawable.point_unselected, R.drawable.point_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .startTurning(5000);
        // Set again on every call of initRecommendBinner, each call replacing the previous
        // listener.
        bannerDelete.setOnClickListener(view ->{

            int currentItem = recommendBanner.getCurrentItem();
            // getCurrentItem indexes recommendResults because both lists share order;
            // Integer.parseInt throws NumberFormatException for a non-numeric id.
            FeedElement feedElement = recommendResults.get(currentItem);
            Analyzer.trackBannerADelete(feedElement.getTitle(), feedElement.getTopic(), Integer.parseInt(feedElement.getId()), "delete", currentItem);
            List<String> deleteBannerIds = new ArrayList<>();
            deleteBannerIds.add(feedElement.getId());
            // Both lists are shortened at the same index so they stay parallel before they are
            // saved and the pages rebuilt.
            bannerInfos.remove(currentItem);
            recommendResults.remove(currentItem);
            mPresenter.recommendDelete(feedElement.getId());
            ListDataSave saveDataList = new ListDataSave(getContext(), "SEARCH_LIST_SAVE");
            // Persists the remaining recommendations under key searchDetailRecommends in the
            // SEARCH_LIST_SAVE store.
            saveDataList.setDataList("searchDetailRecommends", recommendResults);
            if (bannerInfos.size() == 0) {
                // listener must be set before the last banner is deleted, since it is called here
                // without a null check.
                listener.onNullListener();
            }
            recommendBanner.setPages(new CBViewHolderCreator<DetailRecommendCBViewHolder>() {
                @Override
                public DetailRecommendCBViewHolder createHolder() {
                    return new DetailRecommendCBViewHolder(mPresenter);
                }
            }, bannerInfos);
            // With one page left, looping, auto-turning and swiping are switched off; with two or
            // more the earlier settings stay.
            if (bannerInfos.size() == 1){
                recommendBanner.setCanLoop(false);
                recommendBanner.stopTurning();
                recommendBanner.setManualPageable(false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setBannerInfos(List<FeedElement> recommendResults) {
        this.displayState = displayState;
        this.recommendResults = recommendResults;
        if (bannerInfos != null){
            bannerInfos.clear();
        }
        // Each element becomes one BannerInfo in the same order; parseInt on the id throws if it
        // is not numeric.
        for (FeedElement feedElement : recommendResults) {
            BannerInfo bannerInfo = new BannerInfo();
            bannerInfo.setActionParam(feedElement.getUrl());
            bannerInfo.setBannerId(Integer.parseInt(feedElement.getId()));
            bannerInfo.setPicUrl(feedElement.getPicUrl());
            bannerInfo.setTitle(feedElement.getTitle());
            bannerInfo.setTopic(feedElement.getTopic());
            bannerInfo.setAction(feedElement.getAction());
            bannerInfos.add(bannerInfo);
        }
        // Reapplies loop, swipe and auto-turning from the new size and rebuilds the pages.
        initRecommendBinner();
    }

    public void setBannerNullListener(BannerNullListener listener){
        this.listener = listener;
    }

    @Override
    public void setPresenter(SearchDetailRecommendContract.Presenter presenter) {
        // Starts the presenter as soon as it is assigned; initView relies on this so each view
        // gets a fresh, started presenter.
        mPresenter = presenter;
        mPresenter.start();
    }

    public interface BannerNullListener{
        void onNullListener();
    }
}
