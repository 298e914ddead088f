/*
 * Shows a full-area placeholder for the search results screen: a picture and a message, plus
 * buttons that jump to other search types. Callers pick a mode with one of the showViewBy methods.
 * Each one makes the view visible and hides all three buttons first, then sets the cover and
 * re-shows buttons as needed, so the last call sets the whole state. Button clicks are not handled
 * here; each one broadcasts an intent through the application-wide LocalBroadcastManager for a
 * receiver elsewhere.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;

public class SearchCoverView extends RelativeLayout {
    private ImageView coverImage;
    private TextView coverText;
    private TextView toSearchGuide, toSearchDrug, toSearchLiterature;

    public SearchCoverView(Context context) {
        this(context, null);
    }

    public SearchCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors chain here, so the layout is inflated and the listeners are attached once
     * per instance, whichever constructor created it.
     */
    public SearchCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化视图
     */
    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so the lookups below search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.search_cover_view, this);

        coverImage = (ImageView) view.findViewById(R.id.cover_image);
        coverText = (TextView) view.findViewById(R.id.cover_text);

        toSearchDrug = (TextView) view.findViewById(R.id.to_search_drug);
        toSearchGuide = (TextView) view.findViewById(R.id.to_search_guide);
        toSearchLiterature = (TextView) view.findViewById(R.id.to_search_literature);

        // Each listener logs its tab label, sends its action string through the application
        // context's LocalBroadcastManager, then reports the click to SensorsData.
        toSearchDrug.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClickForSearchTabButton("搜索药品按钮");
                LocalBroadcastManager.getInstance(
                        EPocketApplicationDelegate.getInstance()).sendBroadcast(new Intent("IntentConstants.ACTION_TO_SEARCH_DRUG"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        toSearchGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClickForSearchTabButton("搜索指南按钮");
                LocalBroadcastManager.getInstance(
                        EPocketApplicationDelegate.getInstance()).sendBroadcast(new Intent("IntentConstants.ACTION_TO_SEARCH_GUIDE"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        toSearchLiterature.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClickForSearchTabButton("搜索文献按钮");
                LocalBroadcastManager.getInstance(
                        EPocketApplicationDelegate.getInstance()).sendBroadcast(new Intent("IntentConstants.ACTION_TO_SEARCH_LITERATURE"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 在线模式
     */
    public void showViewByOnLine() {
        setVisibility(VISIBLE);
        hideToSearchButton();
        // The cover follows current connectivity: with no network it shows the Wi-Fi picture and
        // the network error text, otherwise the empty-results picture and text.
        if (AppUtils.isNetworkUnavailable()) {
            showCoverWithNetError();
        } else {
            showCoverWithEmpty();
        }
    }

    /**
     * 离线模式
     */
    public void showViewByOffline() {
        setVisibility(VISIBLE);
        hideToSearchButton();
        showCoverWithEmpty();
    }

    /**
     * 药品搜索项
     */
    public void showViewByDrug() {
        // Goes through the offline path, so the cover is always the empty-results one whatever the
        // network state; the guide and literature buttons appear only when the network is up, and
        // offline no buttons show.
        showViewByOffline();
        if (AppUtils.isNetworkAvailable()) {
            toSearchGuide.setVisibility(VISIBLE);
            toSearchLiterature.setVisibility(VISIBLE);
        }
    }

    /**
     * 指南搜索项
     */
    public void showViewByGuide() {
        // Goes through the online path, so without network the error cover shows and no buttons
        // appear; with network the cover is empty-results and the drug and literature buttons are
        // shown.
        showViewByOnLine();
        if (AppUtils.isNetworkAvailable()) {
            toSearchDrug.setVisibility(VISIBLE);
            toSearchLiterature.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏这个View
     */
    public void hideView() {
        setVisibility(GONE);
    }

    /**
     * Callers run this before re-showing selected buttons, so no button stays visible from a
     * previous mode.
     */
    private void hideToSearchButton() {
        toSearchGuide.setVisibility(GONE);
        toSearchLiterature.setVisibility(GONE);
        toSearchDrug.setVisibility(GONE);
    }

    private void showCoverWithNetError() {
        coverImage.setImageResource(R.drawable.pic_wifi_blankpage);
        coverText.setText("网不可用，请检查后重试");
    }

    private void showCoverWithEmpty() {
        coverImage.setImageResource(R.drawable.pic_search_blankpage);
        coverText.setText("暂无相关搜索结果");
    }
}
