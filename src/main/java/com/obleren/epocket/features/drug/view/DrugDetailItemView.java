/*
 * Builds one section of a drug detail page: a title plus a body taken from the bound bean, either
 * specification rows, category rows or HTML content. setDrugDetailItem stores the bean and picks
 * the body in that order of priority. setExpanded and toggleExpand rebuild a specification or HTML
 * body with collapsed or unlimited limits, but only after a build has set canExpanded. Collapsed
 * HTML becomes native text and image views up to a character or image limit. Expanded HTML goes
 * into a WebView whose "android" script bridge can open images or collapse the section.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.Medclip.MedclipImageEntity;
import com.Dordara.Medclip.MedclipImageUtil;
import com.Dordara.ProductDetail.ImageShowActivity;
import com.Dordara.R;
import com.Dordara.util.ScreenUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.drug.model.DrugCategoryDB;
import com.obleren.epocket.features.drug.model.DrugDetailItemBean;
import com.obleren.epocket.features.drug.model.DrugSpecification;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.UIUtils;

import java.util.List;

/**
 * 药品详情以模块的方式来展示
 */
public class DrugDetailItemView extends RelativeLayout{
    private static final int DEFAULT_FONT_SIZE_SP = 16;
    /**
     * Collapsed HTML stops at 160 rendered characters or at the third image; setExpanded restores
     * these values when collapsing.
     */
    private static final int DEFAULT_MAX_CHARS_SHOW = 160;
    private static final int DEFAULT_MAX_IMAGES_SHOW = 3;
    private int maxCharsShow = DEFAULT_MAX_CHARS_SHOW;
    private int maxImagesShow = DEFAULT_MAX_IMAGES_SHOW;
    /**
     * Sizes in sp; the content size is used when collapsed text views are built and is sent to
     * WebViews through the page's changeSize script.
     */
    private int currentContentSize = DEFAULT_FONT_SIZE_SP;
    private int currentTitleSize = DEFAULT_FONT_SIZE_SP;
    /**
     * Becomes true once setFontSize has run; until then, rebuilt specification rows and loaded
     * WebViews keep their default sizes.
     */
    private boolean fontSizeSet;
    private TextView tvTitle ;
    private TextView tvExpand;
    private ImageView ivExpand;
    private LinearLayout panelContainer;
    private boolean expanded;
    /**
     * For specifications this is recomputed from the row count on each rebuild. In the HTML path
     * it is only ever set to true, when a limit is hit. While it is false, setExpanded rebuilds
     * nothing.
     */
    private boolean canExpanded;
    private DrugDetailItemBean itemBean;
    private int margin = ScreenUtils.dpToPxInt(getContext(),20.0F);
    private LayoutInflater mInflater;

    public DrugDetailItemView(Context context) {
        super(context);
        initView(context);
    }

    public DrugDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrugDetailItemView(Context context,
                              AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        mInflater = LayoutInflater.from(context);
        // The layout is attached to this view, so the lookups below find its children directly.
        mInflater.inflate(R.layout.view_durg_detail_item, this,true);
        tvTitle = (TextView) findViewById(R.id.tv_detail_title);
        ivExpand = (ImageView)findViewById(R.id.iv_is_expand);
        tvExpand = (TextView)findViewById(R.id.tv_expand);
        panelContainer = (LinearLayout)findViewById(R.id.panel_common_area);
    }

    /**
     * A bean with a non-empty specification list is shown as specifications even if it also has
     * categories; otherwise a non-empty category list wins over the HTML content.
     */
    public void setDrugDetailItem(DrugDetailItemBean itemBean){
        this.itemBean = itemBean;
        setTitle(itemBean.getTitle());
        if(isSpecificationItem()){
            initSpecificationView();
        }else if(isCategoryItem()){
            initCategoryView();
        }else{
            initDrugDetailView();
        }
    }

    /**
     * Clears the panel first so repeated binds do not stack rows. Each row reads "parent / child",
     * and category sections never collapse, so the expand controls are hidden.
     */
    private void initCategoryView() {
        panelContainer.removeAllViews();
        for (int i = 0; i < itemBean.getCategoryDBList().size(); i++) {
            View subview = mInflater.inflate(R.layout.item_drug_categpry, null);
            // Rows are inflated without a parent, so the LayoutParams given to addView decide
            // their size; padding values are raw pixels. Every row after the first gets an 8dp top
            // gap.
            subview.setPadding(20, 0, 0, 20);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
           if(0!= i){
               layoutParams.topMargin = UIUtils.convertDpToPixel(8,getContext());
           }
            panelContainer.addView(subview,layoutParams);
            DrugCategoryDB drugCategoryDB = itemBean.getCategoryDBList().get(i);
            TextView tvCategory = (TextView)subview.findViewById(R.id.tv_category_name);
            tvCategory.setText(drugCategoryDB.getParentCategoryName() + " / " + drugCategoryDB.getChildCategoryName());
        }
        ivExpand.setVisibility(View.GONE);
        tvExpand.setVisibility(View.GONE);
    }

    /**
     * Adds one row per specification; while collapsed only the first row is visible, and the
     * expand controls appear only when there are at least two rows.
     */
    private void initSpecificationView() {
        panelContainer.removeAllViews();
        for (int i = 0; i < itemBean.getSpecificationList().size(); i++) { //循环添加所有的规格
            View subview = mInflater.inflate(R.layout.item_drug_specification, null);
            subview.setPadding(20, 0, 0, 20);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if(0!= i){
                layoutParams.topMargin = UIUtils.convertDpToPixel(8,getContext());
            }
            panelContainer.addView(subview,layoutParams);
            DrugSpecification model = itemBean.getSpecificationList().get(i);
            // Same value on every pass, taken from the list size; a single row gives false and
            // hides the controls.
            canExpanded = itemBean.getSpecificationList().size() > 1;
            if(i >=1 && !expanded){ //默认展示一个，多余一个进行折叠隐藏
                subview.setVisibility(View.GONE);
            }else{
                subview.setVisibility(View.VISIBLE);
            }
            TextView tvSpecification = (TextView)subview.findViewById(R.id.tv_specification);
            //包装规格
            TextView tvDrugPackages = (TextView)subview.findViewById(R.id.tv_drug_packages);
            //批准文号
            TextView tvApprovalCode = (TextView)subview.findViewById(R.id.tv_approval_code);
            //进口药品注册证号
            TextView tvImportRegistrationCode = (TextView)subview.findViewById(R.id.tv_import_code);
            View panelRegisterCode = subview.findViewById(R.id.panel_import_code);
            View panelSpecification = subview.findViewById(R.id.panel_specification);
            View panelApprovalCode = subview.findViewById(R.id.panel_approval_code);
            View panelPackages = subview.findViewById(R.id.panel_packages);
            // Each field is rendered as HTML, and its panel is hidden when the raw string is
            // empty, so a specification without an import code shows no blank import-code line.
            tvSpecification.setText(Html.fromHtml(model.getSpecification()));
            tvDrugPackages.setText(Html.fromHtml(model.getPackages()));
            tvApprovalCode.setText(Html.fromHtml(model.getApprovalCode()));
            tvImportRegistrationCode.setText(Html.fromHtml(model.getImportCode()));
            panelRegisterCode.setVisibility(TextUtils.isEmpty(model.getImportCode())? View.GONE : View.VISIBLE);
            panelPackages.setVisibility(TextUtils.isEmpty(model.getPackages())? View.GONE : View.VISIBLE);
            panelApprovalCode.setVisibility(TextUtils.isEmpty(model.getApprovalCode())? View.GONE : View.VISIBLE);
            panelSpecification.setVisibility(TextUtils.isEmpty(model.getSpecification())? View.GONE : View.VISIBLE);
        }
        ivExpand.setVisibility(canExpanded ? View.VISIBLE : View.GONE);
        tvExpand.setVisibility(canExpanded ? View.VISIBLE : View.GONE);
        if(canExpanded){
            showExpandInfo();
        }
        // New rows start at their layout sizes, so a font size chosen earlier has to be applied
        // again after each rebuild.
        if(fontSizeSet){
            setTextSizeForAllSubView(panelContainer);
        }
    }

    /**
     * The control is labelled with the action it will perform: collapse while expanded, show-all
     * while collapsed.
     */
    private void showExpandInfo() {
        ivExpand.setImageResource(expanded ? R.drawable.unfold_p : R.drawable.unfold_n);
        tvExpand.setText(expanded ? R.string.collapse : R.string.expand_show_all);
    }

    private void initDrugDetailView(){
        // Drops real CR/LF characters and literal backslash-r and backslash-n sequences, then
        // halves doubled breaks in one left-to-right pass, so three breaks in a row become two.
        String content = itemBean.getContent().replace("\n","").replace("\r","")
                .replace("\\r","").replace("\\n","")
                .replace("<br/><br/>","<br/>");
        // Strips every trailing break, e.g. "text<br/><br/>" ends as "text", so the section does
        // not end in blank space.
        while (content.endsWith("<br/>")){
            content = content.substring(0, content.lastIndexOf("<br/>"));
        }
        // Ordered list of image entities and text pieces; only the collapsed layout uses it.
        List<Object>  drugEntityList = MedclipImageUtil.getContentFromWeb(content);
        panelContainer.removeAllViews();
        // Expanded content is shown in full in a WebView; collapsed content goes through the
        // limits, which may set canExpanded.
        if(expanded){
            initSubViewForExpand(content);
        }else{
            initSubViewForCollapse(drugEntityList);
        }
        // Sections that never hit a limit get no expand control and a white background.
        if(canExpanded){
            showExpandInfo();
        }else{
            ivExpand.setVisibility(View.GONE);
            tvExpand.setVisibility(View.GONE);
            setBackgroundColor(getResources().getColor(com.obleren.R.color.white));
        }
    }

    /**
     * Creates a new WebView on every call and appends it after whatever the panel already holds;
     * the truncation path uses this to place cut text below the pieces added before it.
     */
    private void initSubViewForExpand(String content){
        WebView webView = new WebView(getContext());
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING is only available from KitKat; older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A font size chosen earlier can only reach the page once it has loaded, so it is
                // applied through the page's changeSize script at full progress.
                if(newProgress == 100 && fontSizeSet){
                    String js = "javascript:changeSize('" + currentContentSize + "');";
                    view.loadUrl(js);
                    JSHookAop.loadUrl(view, js);
                }
            }
        });
        // Wraps the body in the shared style markup before loading it as UTF-8 HTML.
        String htmlStr =  getHtmlData(content);
        webView.loadData(htmlStr, "text/html; charset=utf-8", "utf-8");
        JSHookAop.loadData(webView, htmlStr, "text/html; charset=utf-8", "utf-8");
        webView.setBackgroundColor(getResources().getColor(com.obleren.R.color.white));
        webView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        panelContainer.addView(webView, params);
        webView.getSettings().setJavaScriptEnabled(true);
        //实现js与java交互
        webView.addJavascriptInterface((new Object() {

            // Script calls arrive on a WebView background thread, so both bridge methods pass
            // their work to the UI thread before touching views.
            @JavascriptInterface
            public void showImage(final String url) {
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDetailImageUrl(url);
                    }
                });
            }

            // Toggling rebuilds the panel, which removes this WebView.
            @JavascriptInterface
            public void showCollapse() {
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toggleExpand();
                    }
                });
            }
        }), "android");

    }

    /**
     * Passes the URL under the "imageUrl" extra; FLAG_ACTIVITY_NEW_TASK lets the start succeed
     * when the view's context is not an Activity.
     */
    private void showDetailImageUrl(final String url) {
        Intent intent = new Intent();
        intent.setClass(getContext(), ImageShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("imageUrl", url);
        getContext().startActivity(intent);
    }

    /**
     * Walks the entities in order, adding native views until a limit is reached, then returns.
     * Images count toward maxImagesShow, and text counts toward maxCharsShow by rendered length
     * rather than HTML length.
     */
    private void initSubViewForCollapse(List<Object>  drugEntityList){
        panelContainer.removeAllViews();
        int imageCounts = 0;
        int charCounts = 0;
        for(int i = 0; i < drugEntityList.size(); i ++){
            Object object = drugEntityList.get(i);
            if(object instanceof MedclipImageEntity){
                imageCounts++;
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                MedclipImageEntity entity = (MedclipImageEntity)object;
                // The entity's path is reduced by subStringImageName; the same string is loaded
                // here and handed to the viewer on tap.
                final String imageUrl =  MedclipImageUtil.subStringImageName(entity.getImagePath());
                ImageLoaderUtils.displayImageForIv(imageView, imageUrl, ImageLoaderUtils.ImageType.ImageTypeDefault);
                RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                panelContainer.addView(imageView,params);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDetailImageUrl(imageUrl);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // The image that reaches the limit is still shown: with the default of three, the
                // third image is added and everything after it is dropped.
                if(imageCounts >= maxImagesShow){ //图片超出限制，折叠隐藏
                    canExpanded = true;
                    ivExpand.setVisibility(View.VISIBLE);
                    tvExpand.setVisibility(View.VISIBLE);
                    return;
                }else {
                    // Each pass overwrites the control visibility, so only the final outcome
                    // counts.
                    ivExpand.setVisibility(View.GONE);
                    tvExpand.setVisibility(View.GONE);
                }
            }else{
                Spanned htmlText = Html.fromHtml(object.toString());
                // Truncates at the limit: with 100 characters already shown and an 80-character
                // piece, 180 >= 160, so the first 60 characters plus "..." are turned back into
                // HTML and appended as a WebView. A piece that exactly fills the limit also takes
                // this path.
                if((htmlText.length() + charCounts) >= maxCharsShow){
                    initSubViewForExpand(Html.toHtml(new SpannableStringBuilder(htmlText, 0, maxCharsShow - charCounts).append("...")));
                    canExpanded = true;
                    ivExpand.setVisibility(View.VISIBLE);
                    tvExpand.setVisibility(View.VISIBLE);
                    return;
                }else{
                    TextView textView = new TextView(getContext());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,currentContentSize);
                    textView.setTextColor(getResources().getColor(R.color.drug_content_col));
                    textView.setText(htmlText);
                    textView.setPadding(20,0,0,20);
                    panelContainer.addView(textView);
                    // Running total of rendered characters across the text pieces added so far.
                    charCounts += htmlText.length();
                    ivExpand.setVisibility(View.GONE);
                    tvExpand.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Adds the shared style prefix and appends closing div, body and html tags, so the prefix must
     * leave those three elements open; with no style content the bare body is returned.
     */
    private String getHtmlData(String bodyHTML) {
        String drugStyleContent = DrugUtil.getDrugStyleContent();
        if(TextUtils.isEmpty(drugStyleContent)){
            return bodyHTML;
        }
        return drugStyleContent + bodyHTML + "</div></body></html>";
    }

    private boolean isSpecificationItem(){
        return !ListUtils.isEmpty(itemBean.getSpecificationList());
    }

    private boolean isCategoryItem(){
        return !ListUtils.isEmpty(itemBean.getCategoryDBList());
    }

    /**
     * The text is set even when hidden; a null, empty or whitespace-only title hides the title
     * view.
     */
    private void setTitle(String title){
        tvTitle.setText(title);
        if((null == title) || TextUtils.isEmpty(title.trim())){
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expanding sets both limits to Integer.MAX_VALUE, and collapsing restores the defaults. The
     * mode flag is stored even when canExpanded is false, but the body is rebuilt only when it is
     * true. Every non-specification item is rebuilt through the HTML path.
     */
    public void setExpanded(boolean expand){
        this.expanded = expand;
        if(expand){
            maxCharsShow = Integer.MAX_VALUE;
            maxImagesShow = Integer.MAX_VALUE;
        }else{
            maxCharsShow = DEFAULT_MAX_CHARS_SHOW;
            maxImagesShow = DEFAULT_MAX_IMAGES_SHOW;
        }
        if(!canExpanded){
            return;
        }
        if(isSpecificationItem()){
            initSpecificationView();
        }else{
            initDrugDetailView();
        }
    }

    /**
     * Derives separate title and content sizes from one base size, applies the title size directly
     * and walks the panel to apply the content size.
     */
    public void setFontSize(int size) {
        fontSizeSet = true;
        currentContentSize = size;
        currentTitleSize =ContentDisplayAction.getTextSizeByContentStyle(size, ContentDisplayAction.TextStyle.TEXT_TITLE_STYLE);
        currentContentSize =ContentDisplayAction.getTextSizeByContentStyle(size, ContentDisplayAction.TextStyle.TEXT_CONTENT_STYLE);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,currentTitleSize);
        setTextSizeForAllSubView(panelContainer);
    }

    /**
     * TextViews are sized directly, WebViews through the page's changeSize script, and other
     * groups by recursion. The WebView test must come before the ViewGroup test because WebView is
     * itself a ViewGroup.
     */
    private void setTextSizeForAllSubView(ViewGroup viewGroup){
        for(int i =0; i< viewGroup.getChildCount(); i++){
            if(viewGroup.getChildAt(i) instanceof TextView){
                ((TextView)viewGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, currentContentSize);
            }else if(viewGroup.getChildAt(i) instanceof WebView){
                WebView currentWebView = (WebView)viewGroup.getChildAt(i);
                String javascrpit = "javascript:changeSize('" + currentContentSize + "');";
                currentWebView.loadUrl(javascrpit);
                JSHookAop.loadUrl(currentWebView, javascrpit);
            }else if(viewGroup.getChildAt(i) instanceof ViewGroup){
                setTextSizeForAllSubView((ViewGroup)viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Goes through setExpanded, so the canExpanded guard applies; doExpand is the same toggle
     * under another name.
     */
    public void toggleExpand(){
        setExpanded(!expanded);
    }
    public void doExpand(){
        toggleExpand();
    }
}
