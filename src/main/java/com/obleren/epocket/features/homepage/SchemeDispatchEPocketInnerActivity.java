/*
 * Routes an in-app deep-link URI to a screen, then closes itself. The URI host selects the
 * destination, and query parameters supply the ids it needs. onCreate creates the interaction
 * handler and passes the intent data to dispatch. That method starts at most one target screen,
 * and every path calls finish, so this activity does not stay open. Unknown hosts, and required
 * parameters that are missing or empty, lead to finish with no navigation. onNewIntent only
 * reports the intent to push tracking and does not route it.
 */
package com.obleren.epocket.features.homepage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.Dordara.Banner.nativeinteraction.OperationNativeInteractionHandler;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.drug.detail.DrugDetailPageActivity;
import com.obleren.epocket.features.drug.view.DrugCategoryListActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.literature.literaturegallery.LiteratureGalleryDetailActivity;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.webview.CommonWebViewActivity;

public class SchemeDispatchEPocketInnerActivity extends Activity {

    public static final String TAG = "SchemeDispatchEPocketInnerActivity";

    /**
     * Each constant is compared with the URI host. For example, a URI with host goBook and query
     * bookId=12 opens book details for "12".
     */
    public static final String ACTION_GO_HOME_PAGE = "goHomePage";//首页
    public static final String ACTION_GO_CIRCLE = "goCircle";//圈子
    public static final String ACTION_GO_PROFILE = "goProfile";//我
    public static final String ACTION_GO_BOOK = "goBook";//新书详情
    public static final String ACTION_GO_DRUG = "goDrug";//药品详情
    public static final String ACTION_GO_LITERATURE_GALLERY = "goLiteratureGallery";// 图说文献列表
    public static final String ACTION_GO_LITERATURE = "goLiterature";//文献详情
    public static final String ACTION_GO_JOURNAL = "goJournal";//期刊列表
    public static final String ACTION_GO_GUIDE = "goGuide";//临床指南详情
    public static final String ACTION_GO_INSPECTION = "goInspection";//检验手册详情
    public static final String ACTION_GO_CASE = "goCase";//病例详情
    public static final String ACTION_GO_CALCULATOR = "goCalculator";//计算器详情
    public static final String ACTION_GO_FEEDBACK = "goFeedback";// 反馈
    public static final String ACTION_CERTIFY = "goCertify";// 会员认证
    public static final String ACTION_LOGIN = "goLogin";// 登陆
    public static final String ACTION_GO_DRUG_HOME = "goDrugHome";// 药物超市主页
    public static final String ACTION_VIP = "goVip";// VIP主页
    public static final String ACTION_GO_CREDIT_MARKET = "goCreditMarket";// 积分商城


    /**
     * Receives the numeric messages that dispatch posts for the feedback and credit-market hosts.
     */
    private OperationNativeInteractionHandler operationNativeInteractionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Created before dispatch, because two of its branches post messages to this handler.
        operationNativeInteractionHandler =new OperationNativeInteractionHandler(this);
        // 解析scheme
        dispatch(uri);
    }

    private void dispatch(Uri uri) {
        String host = uri.getHost();
        // With no host there is nothing to match, so the activity finishes at once, and the return
        // skips the transition override at the end.
        if (TextUtils.isEmpty(host)) {
            finish();
            return;
        }
        switch (host) {
            case ACTION_GO_HOME_PAGE://首页
                MainTabActivity.go(this,0);
                break;
            case ACTION_GO_PROFILE://我
                MainTabActivity.go(this,3);
                break;
            case ACTION_GO_BOOK: {//新书详情
                String bookId = uri.getQueryParameter("bookId");
                // A missing bookId breaks out of the switch, which still leads to finish without
                // opening anything.
                if(TextUtils.isEmpty(bookId)){
                    break;
                }
                startActivity(BookDetailsActivity.getStartIntent(this, bookId, "banner"));
                break;
            }
            case ACTION_GO_DRUG://药品详情
                String drugId = uri.getQueryParameter("drugId");
                String drugType = uri.getQueryParameter("drugType");
                // Both parameters are required. drugId is parsed with Integer.valueOf, so a
                // non-numeric value throws NumberFormatException before finish is reached.
                if (TextUtils.isEmpty(drugId) || TextUtils.isEmpty(drugType)) {
                    break;
                }
                // Each destination receives the fixed source string "banner" as its last argument.
                DrugDetailPageActivity.showDetail(this, drugType, Integer.valueOf(drugId), "", "banner");
                break;
            case ACTION_GO_LITERATURE_GALLERY: {//图说文献列表
                String id = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(id)) {
                    startActivity(LiteratureGalleryDetailActivity.getStartIntent(this, Integer.valueOf(id), "banner"));
                }
                break;
            }
            case ACTION_GO_LITERATURE: {//文献详情
                String liteId = uri.getQueryParameter("literatureId");
                if (!TextUtils.isEmpty(liteId)) {
                    // The click is tracked with a fixed label and position "0" before the detail
                    // screen starts.
                    LiteratureDetailActivity.trackClickToLiteratureDetailActivity("banner", liteId, "文献详情", String.valueOf(0));
                    startActivity(LiteratureDetailActivity.getStartIntent(this, Integer.valueOf(liteId), "banner"));
                }
                break;
            }
            case ACTION_GO_JOURNAL://期刊列表
                String journalId = uri.getQueryParameter("journalId");
                if (!TextUtils.isEmpty(journalId)) {
                    // A journal id such as "7" is parsed to the integer 7 for the literature list;
                    // non-numeric ids throw, as in the drug branch.
                    startActivity(LiteratureListActivity.getStartIntent(SchemeDispatchEPocketInnerActivity.this, Integer.valueOf(journalId), "banner"));
                }
                break;
            case ACTION_GO_GUIDE: {//临床指南详情
                String guideId = uri.getQueryParameter("guideId");
                if (!TextUtils.isEmpty(guideId)) {
                    startActivity(ClinicalGuideInfoActivity.getStartIntent(this, Integer.valueOf(guideId), "banner"));
                }
                break;
            }
            case ACTION_GO_INSPECTION: {//检验手册详情
                String inspectionId = uri.getQueryParameter("inspectionId");
                if (TextUtils.isEmpty(inspectionId)) {
                    break;
                }
                // Inspection and calculator links both open ColumnDetailActivity. The MenuCategory
                // product id passed in tells the two kinds of content apart.
                startActivity(ColumnDetailActivity.getStartIntent(this, inspectionId, MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getProductId(), "banner"));
                break;
            }
            case ACTION_GO_CASE://病例详情
                String caseId = uri.getQueryParameter("caseId");
                if (!TextUtils.isEmpty(caseId)) {
                    // caseId is already a non-empty String here, so String.valueOf returns the
                    // same text.
                    startActivity(MedclipDetailActivity.getStartIntent(this, String.valueOf(caseId), "banner"));
                }
                break;
            case ACTION_GO_CALCULATOR://计算器
                String calculatorId = uri.getQueryParameter("calculatorId");
                if (TextUtils.isEmpty(calculatorId)) {
                    break;
                }
                startActivity(ColumnDetailActivity.getStartIntent(this, calculatorId, MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(), "banner"));
                break;
            case ACTION_GO_FEEDBACK:
                // Feedback and credit market are not started here. Messages 5 and 3 are queued on
                // the handler instead, so finish below runs without waiting for them.
                operationNativeInteractionHandler.obtainMessage(5).sendToTarget();
                break;
            case ACTION_GO_CREDIT_MARKET:
                operationNativeInteractionHandler.obtainMessage(3).sendToTarget();
                break;
            case ACTION_VIP:
                OpenVIPActivity.goFromCircel(this);
                break;
            case ACTION_LOGIN:
                UserRepository.getInstance().goToLoginActivity(this);
                break;
            case ACTION_CERTIFY:
                // When logged out, isLogout has already opened login and called finish. The return
                // avoids a second finish and the transition override.
                if(isLogout()){
                    return;
                }
                UserRepository.getInstance().goToIdentityAuthActivity(this);
                break;
            case ACTION_GO_DRUG_HOME:
                // The drug home screen is opened with the fixed argument "1".
                DrugCategoryListActivity.go(this, "1");
                break;
            case ACTION_GO_CIRCLE:
                String url = uri.getQueryParameter("url");
                // A circle link without a url parameter only finishes this activity.
                if (!TextUtils.isEmpty(url)) {
                    CommonWebViewActivity.startCircleWebView(this, url);
                }
                break;
            default:
                break;
        }
        // Reached by every branch except the empty-host and logged-out returns. Finishing here
        // removes this activity from the back stack once the target has started.
        finish();
        // Applies the right_in and left_out animations in place of the default activity
        // transition.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Has side effects: when the user is logged out, it opens the login screen and finishes this
     * activity before returning true.
     */
    private boolean isLogout(){
        if (UserRepository.getInstance().isLogout()) {
            UserRepository.getInstance().goToLoginActivity(this);
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only forwards the intent to the push tracker. Routing happens in onCreate alone, so a
        // URI delivered to an existing instance is not dispatched.
        PushAutoTrackHelper.onNewIntent(SchemeDispatchEPocketInnerActivity.this, intent);
    }
}
