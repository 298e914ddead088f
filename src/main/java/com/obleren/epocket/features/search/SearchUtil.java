/*
 * Routes a tapped search result to its destination and styles the shared parts of result rows.
 * route first records analytics (an ad click report or search click tracking), then writes the
 * read record, then picks a screen by the result's action string. The row binders call
 * setTitleByRead just before route so the title takes the read colour at once. setTag and setTitle
 * style views from the same view model while a row is bound.
 */
package com.obleren.epocket.features.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.Dordara.Browser.IntentUtil;
import com.Dordara.Browser.URLBean;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.Dordara.util.StringUtils;
import com.idlefish.flutterboost.FlutterBoost;
import com.obleren.cloudplugin.XSLCloudAcadePlugin;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.drug.detail.DrugDetailPageActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ColorUtil;
import com.obleren.epocket.utils.TextViewUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchUtil {

    /** 根据不同的action进行路由
     * @param context 上下文
     * @param data bean实体
     * @param position 位置
     */
    public static void route(Context context, SearchResultViewModel data, int position) {
        // Source label handed to most destinations: ads and plain results use "搜索", guide-detail
        // recommendations use "指南详情页推荐". An ad that is also a guide-detail recommendation still
        // gets "搜索" because the ad check runs first.
        String source;
        if (data.isAd()) {
            // This runs before the try below, so for ads the context must be an Activity and the
            // id must parse as an integer, or route throws before anything is recorded. The
            // reported type is "全部" for an all-search result, otherwise the result's sdType.
            AppUtils.reportBannerClickEvent((Activity) context, Integer.valueOf(data.getId()),
                position,
                data.isAllSearch() ? "全部" : data.getSdType(), data.getKeyword());
            source = "搜索";
        } else if (data.isGuideDetailRecommend()) {
            source = "指南详情页推荐";
        } else {
            // 搜索，点击搜索结果项。
            Analyzer.trackSearchClick(data, position);
            source = "搜索";
        }
        // 跳转前先写入已读记录
        UserRecordRepository.getInstance().addSearchReadRecord(data);

        // Every failure inside is swallowed: a non-numeric id from Integer.valueOf, a null action
        // in the String switch, or a failing start leaves the user in place, with the read record
        // already written.
        try {
            switch (data.getAction()) {
                case "guide":
                    context.startActivity(
                        ClinicalGuideInfoActivity.getStartIntent(
                            context, Integer.valueOf(data.getId()), source));
                    break;
                case "book":
                    context.startActivity(BookDetailsActivity.getStartIntent(context,
                        data.getId(), source));
                    break;
                case "literature":
                    // The id is parsed before tracking, so a non-numeric id skips both the
                    // tracking call and the navigation.
                    int literatureId = Integer.valueOf(data.getId());
                    LiteratureDetailActivity.trackClickToLiteratureDetailActivity(
                        "搜索页", data.getId(),
                        "文献详情", String.valueOf(position));
                    context.startActivity(
                        LiteratureDetailActivity.getStartIntent(context, literatureId, source));
                    break;
                case "drug":
                    int drugId = Integer.valueOf(data.getId());
                    // Guide-detail recommendations use the Activity overload that takes the source
                    // label; search results use the overload with a true flag and no source.
                    if (data.isGuideDetailRecommend()) {
                        DrugDetailPageActivity.showDetail((Activity) context,
                            data.getDrugType(), drugId, data.getTitle(), source);
                    } else {
                        DrugDetailPageActivity
                            .showDetail(context, data.getDrugType(), drugId,
                                data.getTitle(), true);
                    }
                    break;
                case "case":
                    context.startActivity(MedclipDetailActivity.getStartIntent(context,
                        data.getId(), source));
                    break;
                case "webView":
                    // An empty link returns without opening anything; tracking and the read record
                    // have already happened.
                    if (TextUtils.isEmpty(data.getLink())) {
                        return;
                    }
                    IntentUtil.gotoCommonWebView(context, new URLBean.Builder()
                        .setSid(data.getId())
                        .setAddress(data.getLink())
                        .create());
                    break;
                case "course":
                case "circle":
                case "quanGroup":
                    // All three actions open a Flutter page through the cloud plugin's
                    // "flutter_navigator" method, with the result's quan url and isRoot true; an
                    // empty url returns as in the webView case.
                    String url = data.getQuanUrl();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("url", url);
                    map.put("isRoot", true);
                    XSLCloudAcadePlugin plugin =
                        (XSLCloudAcadePlugin) FlutterBoost.instance().getEngine().getPlugins()
                            .get(XSLCloudAcadePlugin.class);
                    plugin.invokeMethod("flutter_navigator", map, null);
                    break;
                // Calculator and inspection results both open ColumnDetailActivity; only the
                // MenuCategory product id differs.
                case "calculator":
                    context.startActivity(
                        ColumnDetailActivity.getStartIntent(context,
                            data.getId(),
                            MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(),
                            source));
                    break;
                case "inspection":
                    context.startActivity(
                        ColumnDetailActivity.getStartIntent(context,
                            data.getId(),
                            MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getProductId(),
                            source));
                    break;
                case "journal":
                    // Journals pass a fixed "搜索" instead of source, so a guide-detail
                    // recommendation with this action is still labelled as search.
                    context.startActivity(
                        LiteratureListActivity.getStartIntent(context, Integer.valueOf(data.getId()),"搜索"));
                    break;
                // Unknown actions open nothing, though tracking and the read record still happen.
                default:
                    break;
            }
        } catch (Exception e) {
            // ignore exception
        }
    }

    /**
     * Colours the tag text and its 1-pixel background stroke with the server colour, or with
     * item_description_color when none is given. The background must be a GradientDrawable, and a
     * string Color.parseColor cannot read throws out of this method.
     */
    public static void setTag(TextView view, SearchResultViewModel data) {
        TextViewUtils.setTextAndVisibility(view, data.getTag());
        String color = data.getTagColor();
        if (TextUtils.isEmpty(color)) {
            int defaultColor = ColorUtil.getColor(R.color.item_description_color);
            view.setTextColor(defaultColor);
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            drawable.setStroke(1, defaultColor);
        } else {
            int tagColor = Color.parseColor(color);
            view.setTextColor(tagColor);
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            drawable.setStroke(1, tagColor);
        }
    }

    /**
     * Read results use item_subtitle_color and unread ones item_title_color; the title passes
     * through StringUtils.getHighlightHtml before display.
     */
    public static void setTitle(TextView tvTitle, SearchResultViewModel data){
        if (data.isRead()) {
            tvTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
        } else {
            tvTitle.setTextColor(ColorUtil.getColor(R.color.item_title_color));
        }
        tvTitle.setText(StringUtils.getHighlightHtml(data.getTitle()));
    }

    /**
     * Forces the read colour without checking the flag; binders call it on click before route, so
     * the row changes without a rebind.
     */
    public static void setTitleByRead(TextView tvTitle, SearchResultViewModel data){
        tvTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
        tvTitle.setText(StringUtils.getHighlightHtml(data.getTitle()));
    }

}
