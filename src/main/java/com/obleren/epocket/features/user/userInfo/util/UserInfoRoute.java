/*
 * Opens the detail screen for an entry in a user list and then records the visit for analytics.
 * route switches on the entry's action, which holds one of the HistoryRequest type keys, and picks
 * a launcher for each type. Most cases start an activity for result with USERINFO_REQUEST_CODE and
 * add position, action and id extras to the intent. After the switch, trackHistory sends the
 * source page, entrance description, id, title and item type to Analyzer, unless a case returned
 * early.
 */
package com.obleren.epocket.features.user.userInfo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Dordara.literature.LiteratureDetailActivity;
import com.idlefish.flutterboost.FlutterBoost;
import com.obleren.cloudplugin.XSLCloudAcadePlugin;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.drug.detail.DrugDetailPageActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.literature.literaturegallery.LiteratureGalleryDetailActivity;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultViewModel;
import com.obleren.epocket.features.user.userInfo.model.UserInfoStyleType;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.webview.CommonWebViewActivity;
import com.obleren.xDesign.scheme.XSLScheme;

import java.util.HashMap;
import java.util.Map;

public class UserInfoRoute {
    /**
     * These extra keys are added to every intent started with startActivityForResult below.
     * EXTRA_ID carries the id as a String, even where the screen itself was given an int.
     */
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_ID = "groupId";
    public static final String EXTRA_ACTION = "action";

    /**
     * context must be an Activity, since most cases cast it. The literature, guide, search-image,
     * drug, prescription and Chinese-medicine cases parse the id with Integer.valueOf, which
     * throws NumberFormatException for an id that is not numeric.
     */
    public static void route(Context context, UserInfoResultViewModel model, int position) {
        switch (model.getAction()) {
            case HistoryRequest.TYPE_BOOK:
                // The last String argument is the same fixed source label that each detail screen
                // in this method receives.
                Intent getBookStartIntent = BookDetailsActivity.getStartIntent(context, model.getId(), "浏览历史");
                getBookStartIntent.putExtra(EXTRA_POSITION, position);
                getBookStartIntent.putExtra(EXTRA_ACTION, model.getAction());
                getBookStartIntent.putExtra(EXTRA_ID, model.getId());
                ((Activity) context).startActivityForResult(getBookStartIntent, UserInfoStyleType.USERINFO_REQUEST_CODE);
                break;
            case HistoryRequest.TYPE_MEDICALCASE:
                Intent medcailStartIntent = MedclipDetailActivity.getStartIntent(context, model.getId(), "浏览历史");
                medcailStartIntent.putExtra(EXTRA_POSITION, position);
                medcailStartIntent.putExtra(EXTRA_ACTION, model.getAction());
                medcailStartIntent.putExtra(EXTRA_ID, model.getId());
                ((Activity) context).startActivityForResult(medcailStartIntent, UserInfoStyleType.USERINFO_REQUEST_CODE);
                break;
            case HistoryRequest.TYPE_LITERATURE:
                Intent getLiteratureStartIntent = LiteratureDetailActivity.getStartIntent(context, Integer.valueOf(model.getId()), "浏览历史");
                getLiteratureStartIntent.putExtra(EXTRA_POSITION, position);
                getLiteratureStartIntent.putExtra(EXTRA_ACTION, model.getAction());
                getLiteratureStartIntent.putExtra(EXTRA_ID, model.getId());
                ((Activity) context).startActivityForResult(getLiteratureStartIntent, UserInfoStyleType.USERINFO_REQUEST_CODE);
                break;
            case HistoryRequest.TYPE_GUIDE:
                Intent getGuidStartIntent = ClinicalGuideInfoActivity.getStartIntent(context, Integer.valueOf(model.getId()), "浏览历史");
                getGuidStartIntent.putExtra(EXTRA_POSITION, position);
                getGuidStartIntent.putExtra(EXTRA_ACTION, model.getAction());
                getGuidStartIntent.putExtra(EXTRA_ID, model.getId());
                ((Activity) context).startActivityForResult(getGuidStartIntent, UserInfoStyleType.USERINFO_REQUEST_CODE);
                break;
            // The three drug-family types all use DrugDetailPageActivity and differ only in the
            // fixed code string and the id. showDetail takes the position as an argument rather
            // than through the extras used by other cases.
            case HistoryRequest.TYPE_DRUG:
                int drugId = Integer.valueOf(model.getId());
                DrugDetailPageActivity.showDetail((Activity) context, model.getAction(), "1", drugId, model.getTitle(), "浏览历史", position);
                break;
            case HistoryRequest.TYPE_PRESCRIPTION:
                int prescriptionId = Integer.valueOf(model.getId());
                DrugDetailPageActivity.showDetail((Activity) context, model.getAction(), "3", prescriptionId, model.getTitle(), "浏览历史", position);
                break;
            case HistoryRequest.TYPE_CHINESEMEDICINE:
                int chineseMedicineId = Integer.valueOf(model.getId());
                DrugDetailPageActivity.showDetail((Activity) context, model.getAction(), "4", chineseMedicineId, model.getTitle(), "浏览历史", position);
                break;
            case HistoryRequest.TYPE_SEARCHIMAGE:
                Intent getSearchImageStartIntent = LiteratureGalleryDetailActivity.getStartIntent(context, Integer.valueOf(model.getId()), "浏览历史");
                getSearchImageStartIntent.putExtra(EXTRA_POSITION, position);
                getSearchImageStartIntent.putExtra(EXTRA_ACTION, model.getAction());
                getSearchImageStartIntent.putExtra(EXTRA_ID, model.getId());
                ((Activity) context).startActivityForResult(getSearchImageStartIntent, UserInfoStyleType.USERINFO_REQUEST_CODE);
                break;
            case HistoryRequest.TYPE_CALCULATOR:
                // Calculator and test both open ColumnDetailActivity with the String id, and they
                // are told apart by the product id of their MenuCategory.
                Intent getCalculatorStartIntent = ColumnDetailActivity.getStartIntent(context, model.getId(), MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(), "浏览历史");
                getCalculatorStartIntent.putExtra(EXTRA_POSITION, position);
                getCalculatorStartIntent.putExtra(EXTRA_ACTION, model.getAction());
                getCalculatorStartIntent.putExtra(EXTRA_ID, model.getId());
                ((Activity) context).startActivityForResult(getCalculatorStartIntent, UserInfoStyleType.USERINFO_REQUEST_CODE);
                break;
            case HistoryRequest.TYPE_TEST:
                Intent getTestStartIntent = ColumnDetailActivity.getStartIntent(context, model.getId(), MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getProductId(), "浏览历史");
                getTestStartIntent.putExtra(EXTRA_POSITION, position);
                getTestStartIntent.putExtra(EXTRA_ACTION, model.getAction());
                getTestStartIntent.putExtra(EXTRA_ID, model.getId());
                ((Activity) context).startActivityForResult(getTestStartIntent, UserInfoStyleType.USERINFO_REQUEST_CODE);
                break;
            case HistoryRequest.TYPE_EXTERNAL:
                // action type "8" is opened through the app scheme and is not tracked
                if (model.getActionType().equals("8")) {
                    XSLScheme.go(context, model.getUrl());
                    return;
                } else {
                    // Other external entries open the URL in CommonWebViewActivity and are then
                    // tracked.
                    CommonWebViewActivity.startCircleWebView(context, model.getUrl());
                }
                break;
            case HistoryRequest.TYPE_DISCUSS:
            case HistoryRequest.TYPE_VIDEO:
                String url = model.getUrl();
                // An entry without a URL does nothing at all, not even tracking.
                if(TextUtils.isEmpty(url)){
                    return;
                }
                if (model.getStatistics() != null) {
                    model.getStatistics().getViewCount();
                }

                // The Flutter side is reached by invoking "flutter_navigator" on the
                // XSLCloudAcadePlugin registered with the FlutterBoost engine. The call passes the
                // URL with isRoot set to true and gives no result callback.
                Map<String, Object> params = new HashMap<>();
                params.put("url", url);
                params.put("isRoot", true);
                XSLCloudAcadePlugin xslCloudAcadePlugin = (XSLCloudAcadePlugin) FlutterBoost.instance().getEngine().getPlugins().get(XSLCloudAcadePlugin.class);
                xslCloudAcadePlugin.invokeMethod("flutter_navigator", params, null);
                break;
            // Unmatched actions, including TYPE_TAG and TYPE_ARTICLE, open nothing but still fall
            // through to trackHistory.
            default:
                break;
        }

        trackHistory(model);
    }


    /**
     * Maps the four known source-page labels to the entrance description sent with tracking, and
     * any other label gives "". A null label throws NullPointerException, because switching on a
     * null String does.
     */
    private static String getDesc(String type) {
        switch (type) {
            case "历史列表页":
                return "浏览历史界面查看详情";
            case "关注列表页":
                return "关注列表页";
            case "收藏列表页":
                return "我的收藏界面查看详情";
            case "发布列表页":
                return "我的发布界面查看详情";
            default:
                return "";
        }
    }

    public static void trackHistory(UserInfoResultViewModel model) {
        String wherePage = model.getSourcePage();
        String entranceMode = UserInfoRoute.getDesc(wherePage);

        final String identify = model.getId();
        // The entry's name replaces its title only when the item type is "药品" and the source page
        // is "收藏列表页". In every other case, including an empty item type, the title is used.
        // Because of short-circuiting, wherePage is compared only after the item type has matched.
        final String title = TextUtils.isEmpty(model.getItemType()) || !model.getItemType().equals("药品") || !wherePage.equals("收藏列表页") ? model.getTitle() : model.getName();
        final String itemType = model.getItemType();

        Analyzer.trackHistoryToDetail(wherePage, entranceMode, identify, title, itemType);
    }


}
