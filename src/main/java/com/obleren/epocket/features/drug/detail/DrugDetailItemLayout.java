/*
 * Shows one drug detail section as a title plus a panel whose contents depend on the bound item. A
 * non-empty specification list becomes one inflated row per specification. Otherwise a non-empty
 * category list becomes one row per category. When both lists are empty, the item's HTML content
 * is cleaned and shown in a WebView. Every rebuild first empties the panel and destroys any
 * WebView in it, so a reused layout never keeps rows from an earlier item. The WebView runs
 * JavaScript and exposes a showImage bridge that opens the image viewer on the UI thread.
 */
package com.obleren.epocket.features.drug.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.ProductDetail.ImageShowActivity;
import com.Dordara.R;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.drug.model.DrugCategoryDB;
import com.obleren.epocket.features.drug.model.DrugDetailItemBean;
import com.obleren.epocket.features.drug.model.DrugSpecification;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.UIUtils;

@SuppressLint ("SetJavaScriptEnabled")
public class DrugDetailItemLayout extends RelativeLayout {
    private TextView           tvTitle;
    private LinearLayout       panelContainer;  // 显示药品类目、规格、详情的容器
    // The item last passed to setDrugDetailItem. The init and is-item helpers read it, so it must
    // be set before they run.
    private DrugDetailItemBean itemBean;

    private LayoutInflater mInflater;

    public DrugDetailItemLayout(Context context) {
        super(context);
        initView(context);
    }

    public DrugDetailItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrugDetailItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    // Inflates the section layout into this view and hides the expand icon and label, so every
    // section shows in full.
    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.view_durg_detail_item, this, true);

        tvTitle = findViewById(R.id.tv_detail_title);
        panelContainer = findViewById(R.id.panel_common_area);


        findViewById(R.id.iv_is_expand).setVisibility(View.GONE);
        findViewById(R.id.tv_expand).setVisibility(View.GONE);
    }

    // Specifications take precedence over categories. When both lists are empty the item's content
    // must be non-null, because the detail path calls replace on it.
    public void setDrugDetailItem(DrugDetailItemBean itemBean) {
        this.itemBean = itemBean;

        setTitle(itemBean.getTitle());

        if (isSpecificationItem()) {
            initSpecificationView(); // 显示药品规格
        } else if (isDrugCategoryItem()) {
            initCategoryView(); // 显示药品类目
        } else {
            initDrugDetailView(); // 显示药品详情
        }
    }

    /**
     * 初始化显示药品类目的view
     */
    private void initCategoryView() {
        clearPanel();
        // Each row joins the parent and child names; for example, parent "A" and child "B" show as
        // "A / B".
        for (int i = 0; i < itemBean.getCategoryDBList().size(); i++) {
            View view = mInflater.inflate(R.layout.item_drug_categpry, null);
            view.setPadding(20, 0, 0, 20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows get 20 px of left and bottom padding, and every row after the first gets an 8
            // dp top margin, so the first row sits flush with the title.
            if (i != 0) {
                params.topMargin = UIUtils.convertDpToPixel(8, getContext());
            }
            panelContainer.addView(view, params);

            final DrugCategoryDB categoryDB = itemBean.getCategoryDBList().get(i);
            TextView tvDruCategory = view.findViewById(R.id.tv_category_name);
            tvDruCategory.setText(categoryDB.getParentCategoryName() + " / " + categoryDB.getChildCategoryName());
        }
    }

    /**
     * 初始化显示药品规格的view
     */
    private void initSpecificationView() {
        clearPanel();
        for (int i = 0; i < itemBean.getSpecificationList().size(); i++) {
            View view = mInflater.inflate(R.layout.item_drug_specification, null);
            view.setPadding(20, 0, 0, 20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.topMargin = UIUtils.convertDpToPixel(8, getContext());
            }
            panelContainer.addView(view, params);

            final DrugSpecification specification = itemBean.getSpecificationList().get(i);
            // Each row is forced visible here. Below, each of its four sub-panels is hidden when
            // its raw text is null or empty.
            view.setVisibility(VISIBLE);
            TextView tvSpecification = view.findViewById(R.id.tv_specification); // 规格
            TextView tvPackages = view.findViewById(R.id.tv_drug_packages); // 包装
            TextView tvApprovalCode = view.findViewById(R.id.tv_approval_code); // 批准文号
            TextView tvImportCode = view.findViewById(R.id.tv_import_code); // 进口编号
            View panelImportCode = view.findViewById(R.id.panel_import_code);
            View panelSpecification = view.findViewById(R.id.panel_specification); // 规格
            View panelApprovalCode = view.findViewById(R.id.panel_approval_code); // 批准文号
            View panelPackages = view.findViewById(R.id.panel_packages); // 包装

            tvSpecification.setText(Html.fromHtml(specification.getSpecification()));
            tvPackages.setText(Html.fromHtml(specification.getPackages()));// 包装
            tvApprovalCode.setText(Html.fromHtml(specification.getApprovalCode())); // 批准文号
            tvImportCode.setText(Html.fromHtml(specification.getImportCode())); // 进口编号

            // The empty check uses the raw string, and it hides a label together with its value.
            panelImportCode.setVisibility(TextUtils.isEmpty(specification.getImportCode()) ? GONE : VISIBLE);
            panelPackages.setVisibility(TextUtils.isEmpty(specification.getPackages()) ? GONE : VISIBLE);
            panelApprovalCode.setVisibility(TextUtils.isEmpty(specification.getApprovalCode()) ? GONE : VISIBLE);
            panelSpecification.setVisibility(TextUtils.isEmpty(specification.getSpecification()) ? GONE : VISIBLE);
        }
    }

    /**
     * 初始化显示药品详情的view,
     */
    private void initDrugDetailView() {
        String htmlTextString = itemBean.getContent();
        // Both real line breaks and their two-character escaped forms are removed, so only <br/>
        // tags break lines.
        htmlTextString = htmlTextString.replace("\n", "");
        htmlTextString = htmlTextString.replace("\r", "");
        htmlTextString = htmlTextString.replace("\\r", "");
        htmlTextString = htmlTextString.replace("\\n", "");
        // This is a single pass of non-overlapping replacement, so three tags in a row become two,
        // not one.
        htmlTextString = htmlTextString.replace("<br/><br/>", "<br/>");

        // Strips trailing tags. For example, "a<br/><br/><br/>" becomes "a<br/><br/>" after the
        // step above and then "a" here. Because the text ends with the tag, lastIndexOf points at
        // that final tag.
        while (htmlTextString.endsWith("<br/>")) {
            htmlTextString = htmlTextString.substring(0, htmlTextString.lastIndexOf("<br/>"));
        }
        clearPanel();
        initSubViewForExpand(htmlTextString);
    }

    private void clearPanel() {
        // Walks backwards so that removing a child never shifts the index of a child not yet
        // visited. Each WebView is destroyed after removal to release its resources.
        for (int i = panelContainer.getChildCount() - 1; i >= 0; i--) {
            View child = panelContainer.getChildAt(i);
            panelContainer.removeViewAt(i);
            if (child instanceof WebView) {
                ((WebView) child).destroy();
            }
        }
    }


    // Builds a fresh WebView for the cleaned HTML and appends it. The only caller clears the panel
    // first, so the panel holds at most one WebView.
    private void initSubViewForExpand(String htmlTextString) {

        final WebView webView = new WebView(getContext());

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Text autosizing needs API 19 (KITKAT); older versions fall back to the normal layout
        // algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.NORMAL);
        }
        webView.getSettings().setDomStorageEnabled(true);
        String data = getHtmlData(htmlTextString);
        // The page is passed as base64 so that characters such as # and % in the HTML are not read
        // as URL syntax. getBytes uses the platform charset, which is UTF-8 on Android and matches
        // the declared charset.
        String encodeText = Base64.encodeToString(data.getBytes(), Base64.NO_PADDING);

        webView.loadData(encodeText, "text/html; charset=utf-8", "base64");
        // Hands the same arguments to the analytics JS-bridge hook after the real load.
        JSHookAop.loadData(webView, encodeText, "text/html; charset=utf-8", "base64");

        webView.setBackgroundColor(getResources().getColor(com.obleren.R.color.white));
        webView.setVerticalScrollBarEnabled(false);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        panelContainer.addView(webView, layoutParams);



        // JavaScript is enabled after loadData. Page scripts can then call android.showImage(url)
        // through the object registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showImage(final String url) {
                // Bridge methods run on a WebView background thread, so the activity start is
                // posted to the UI thread.
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDetailImageUrl(url);
                    }
                });

            }

        }, "android");

    }

    private void showDetailImageUrl(String url) {
        Intent intent = new Intent();
        intent.setClass(getContext(), ImageShowActivity.class);
        // NEW_TASK lets the start work from a context that is not an activity. The URL travels
        // under the "imageUrl" extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("imageUrl", url);
        getContext().startActivity(intent);
    }

    // With no stored style the body is returned bare. Otherwise the style is prepended and closing
    // div, body and html tags are appended, so the style prefix is expected to open them.
    private String getHtmlData(String bodyHTML) {
        String style = DrugUtil.getDrugStyleContent();
        if (TextUtils.isEmpty(style)) {
            return bodyHTML;
        }
        String end = "</div></body></html>";
        return style + bodyHTML + end;
    }

    private boolean isSpecificationItem() {
        if (!ListUtils.isEmpty(itemBean.getSpecificationList())) {
            return true;
        }
        return false;
    }


    /**
     * 是否是药品类目item
     */
    private boolean isDrugCategoryItem() {
        if (!ListUtils.isEmpty(itemBean.getCategoryDBList())) {
            return true;
        }
        return false;
    }


    private void setTitle(String title) {
        tvTitle.setText(title);

        // A null, empty or whitespace-only title such as "  " hides the title view; the text is
        // set first either way.
        if (title == null || TextUtils.isEmpty(title.trim())) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setVisibility(VISIBLE);
        }
    }
}
