/*
 * Turns a tapped feed element or banner into analytics events and a screen change. The feed
 * overload first reports the click as either an ad event or a plain feed-flow event. It then
 * resolves the element's action name to an ActionType, records the read, and opens a detail page,
 * the book home, a web view or a Flutter route. The banner overload skips reporting and read
 * records and routes only by action. The static readPresenter is shared by every search-source ad
 * click until stop() destroys it.
 */
package com.obleren.epocket.features.homepage.feed.flow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.Dordara.Browser.IntentUtil;
import com.Dordara.Browser.URLBean;
import com.Dordara.literature.LiteratureDetailActivity;
import com.idlefish.flutterboost.FlutterBoost;
import com.welveza.ad.model.BannerInfo;
import com.obleren.cloudplugin.XSLCloudAcadePlugin;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.homepage.feed.flow.type.ActionType;
import com.obleren.epocket.features.search.presenter.SearchDetailRecommendContract;
import com.obleren.epocket.features.search.presenter.SearchDetailRecommendPresenter;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.webview.CommonWebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class EPocketRouter {

    /**
     * Made by the first operated-ad click from search and reused by later ones, so stop() releases
     * every report that they started.
     */
    private static SearchDetailRecommendContract.Presenter readPresenter;

    /**
     * Reporting happens before the action is checked, so an element with an empty or unknown
     * action is still tracked but opens nothing and leaves no read record. For operated ads,
     * source must be non-null because equals is called on it, and any source other than the two
     * matched strings reports nothing.
     */
    public static void start(Context context, FeedElement feedElement, String source) {
        // getType() is turned into a string, so, for example, a type of 1 becomes "1" and takes
        // the ad branch; every other type takes the feed-flow branch.
        if (isOperateAD(String.valueOf(feedElement.getType()))) {
            if (source.equals("搜索")) {
                // The presenter is created lazily, once, and is started again on each
                // search-source ad click before the read recommendation for this id is requested.
                if (readPresenter == null) readPresenter = new SearchDetailRecommendPresenter();
                readPresenter.start();
                readPresenter.recommendRead(feedElement.getId());
                Analyzer.trackBannerAD(
                        feedElement.getTitle(),
                        feedElement.getIndex(),
                        (feedElement.getTopic()),
                        feedElement.getId());
            } else if (source.equals("首页")) {
                // The context is cast to Activity, so this branch needs an Activity context, and
                // the id must parse as an integer.
                AppUtils.reportBannerClickEvent(
                        (Activity) context,
                        Integer.valueOf(feedElement.getId()),
                        feedElement.getIndex());
            }
        } else {
            Analyzer.trackFeedFlowClick(
                    feedElement.getIndex(),
                    (feedElement.getSdType()),
                    feedElement.getId(),
                    feedElement.getTitle(),
                    feedElement.getStyle(),
                    feedElement.getTag(),
                    feedElement.getVersion());
        }
        String actionName = feedElement.getAction();
        if (TextUtils.isEmpty(actionName)) return;
        ActionType actionType = ActionType.valueOfActionName(actionName);
        if (actionType == null) return;

        // Recorded only once the action resolves to a known type, but before the id and URL checks
        // below, so an element with an empty id or URL is still marked read.
        UserRecordRepository.getInstance().addFeedReadRecord(feedElement);
        switch (actionType) {
            case GUIDE:
                // GUIDE and LITERATURE parse the id to an int, so it must be numeric, while BOOK
                // passes it as a string. All three label the source "首页" whatever the source
                // argument was.
                if (TextUtils.isEmpty(feedElement.getId())) return;
                context.startActivity(
                        ClinicalGuideInfoActivity.getStartIntent(
                                context, Integer.valueOf(feedElement.getId()), "首页"));
                break;
            case BOOK:
                if (TextUtils.isEmpty(feedElement.getId())) return;
                context.startActivity(
                        BookDetailsActivity.getStartIntent(
                                context, feedElement.getId(), "首页"));
                break;
            case LITERATURE:
                if (TextUtils.isEmpty(feedElement.getId())) return;
                context.startActivity(
                        LiteratureDetailActivity.getStartIntent(
                                context, Integer.valueOf(feedElement.getId()), "首页"));
                break;
            case CIRCLE:
                if (TextUtils.isEmpty(feedElement.getUrl())) return;
                // CIRCLE opens in Flutter: the URL and isRoot=true go to the plugin registered on
                // the FlutterBoost engine, which runs its flutter_navigator method.
                Map<String, Object> data = new HashMap<>();
                data.put("url", feedElement.getUrl());
                data.put("isRoot", true);
                XSLCloudAcadePlugin cloudPlugin =
                        (XSLCloudAcadePlugin)
                                FlutterBoost.instance()
                                        .getEngine()
                                        .getPlugins()
                                        .get(XSLCloudAcadePlugin.class);
                cloudPlugin.invokeMethod("flutter_navigator", data, null);
                break;
            case BOOK_HOME:
                BookRecommendationActivity.go(context, "首页");
                break;
            case WEB:
            // WEB and URL_INNER share this branch, with the element id as the web view's sid and
            // its URL as the address. BOOK_HOME above needs neither value, so it has no emptiness
            // check.
            case URL_INNER:
                if (TextUtils.isEmpty(feedElement.getUrl())) return;
                IntentUtil.gotoCommonWebView(
                        context,
                        new URLBean.Builder()
                                .setSid(feedElement.getId())
                                .setAddress(feedElement.getUrl())
                                .create());
                break;
        }
    }

    /**
     * Null or empty yields false; only the exact string "1" counts as an operated ad.
     */
    private static boolean isOperateAD(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return type.equals("1");
    }

    /**
     * No analytics or read record is made here; a null banner, an empty action or an unknown
     * action type does nothing.
     */
    public static void start(Context context, BannerInfo info) {
        if (info == null) {
            return;
        }
        String actionName = info.getAction();
        if (TextUtils.isEmpty(actionName)) {
            return;
        }
        ActionType actionType = ActionType.valueOfActionName(actionName);
        if (actionType == null) {
            return;
        }
        switch (actionType) {
            case GUIDE:
                // Unlike the feed path, the banner id is used without an emptiness check, and each
                // destination gets its own source label.
                context.startActivity(
                        ClinicalGuideInfoActivity.getStartIntent(
                                context, info.getBannerId(), "指南详情页"));
                break;
            case BOOK:
                context.startActivity(
                        BookDetailsActivity.getStartIntent(
                                context, String.valueOf(info.getBannerId()), "图书详情页"));
                break;
            case LITERATURE:
                context.startActivity(
                        LiteratureDetailActivity.getStartIntent(
                                context, info.getBannerId(), "文献详情页"));
                break;
            case CIRCLE:
                // CIRCLE banners open actionParam in the common web view rather than through
                // Flutter.
                if (TextUtils.isEmpty(info.getActionParam())) return;
                CommonWebViewActivity.start(context, info.getActionParam());
                break;
            case BOOK_HOME:
                BookRecommendationActivity.go(context, "图书首页");
                break;
            case WEB:
            case URL_INNER:
                // actionParam becomes the address and the banner id, as a string, becomes the sid.
                if (TextUtils.isEmpty(info.getActionParam())) return;
                IntentUtil.gotoCommonWebView(
                        context,
                        new URLBean.Builder()
                                .setSid(String.valueOf(info.getBannerId()))
                                .setAddress(info.getActionParam())
                                .create());
                break;
        }
    }

    public static void stop() {
        // Does nothing if no search-source ad was ever clicked, since that is the only place the
        // presenter is created.
        if (readPresenter != null) readPresenter.destroy();
    }
}
