/*
 * Shows one citation's source passage and its literature details in a bottom sheet that opens at
 * two-thirds of the screen height and cannot be dragged away. onCreate looks up the views once,
 * fills the header from detailData (the PubMed title wins over the chunk title), and wires a
 * two-tab switch whose state lives in currentTab. updateTabUI is where both the inner and the
 * sticky tab rows are restyled, the indicators moved, and the content swapped between the
 * highlighted passage and the rows built by buildContextList. The translate button toggles
 * isTranslated: the first toggle fetches the chunk's translation and caches it in translationItem,
 * and later toggles reuse the cache. A scroll listener shows the sticky tab row once the inner row
 * scrolls out of view, and onStop cancels any translation request still pending.
 */
package com.obleren.epocket.features.aianswer.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Dordara.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.aianswer.model.ChunkDetailResponse;
import com.obleren.epocket.features.aianswer.model.ChunkTranslationResponse;
import com.obleren.epocket.features.aianswer.model.SentenceSpan;
import com.obleren.epocket.features.aianswer.view.span.LineTextHighlightSpan;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.HttpResultOperator;
import com.obleren.epocket.utils.AIAnalyzer;

import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 引用详情弹窗
 */
public class ChunkDetailDialog extends BottomSheetDialog {

    /**
     * These two values are the only ones currentTab ever holds; the tab click listener maps both
     * the inner and the sticky tab ids onto them.
     */
    private static final int TAB_ORIGINAL = 0; // 原文段落
    private static final int TAB_CONTEXT = 1;  // 文献信息

    /**
     * Every section of the dialog reads from this payload; onCreate dismisses at once when it is
     * null, and the other methods still guard against null themselves.
     */
    private final ChunkDetailResponse.ChunkDetailData detailData;
    /**
     * Shown in the title cut to its first two parts by truncateCitationLabel, and sent unchanged
     * with every tracking event.
     */
    private final String citationLabel; // 引用标号，如 "1.1"
    private final int selectedSentenceIndex; // 当前选中的 sentence_index
    /**
     * Character offsets into the highlight segment's text; each pair is clamped to the text length
     * before use, so out-of-range values are trimmed rather than thrown.
     */
    private final List<SentenceSpan> sentenceSpans; // sentence_spans 数组，用于原文高亮
    /**
     * Read as 1-based positions into the translation's sentence list; null, zero, negative or
     * too-large entries are skipped when highlighting.
     */
    private final List<Integer> sentenceIndices; // sentence_indices 数组，存储选中的 sentence_index
    /**
     * Used both as the single id sent in the translation request and as the key that picks the
     * result out of the response's items map; translation is refused when it is empty.
     */
    private final String chunkId; // chunk_id，用于翻译接口
    private final String referenceId; // reference_id，用于埋点
    /**
     * Holds the translation request so onStop can cancel it while it is still running.
     */
    private CompositeSubscription subscriptions; // 订阅管理

    /**
     * Starts on the passage tab; only the tab click listener changes it, and updateTabUI and
     * updateStickyTabIndicator read it to decide what to draw.
     */
    private int currentTab = TAB_ORIGINAL;
    /**
     * Decides whether the passage, abstract and button show translated or original content, and
     * which language getCurrentLanguage reports; it is set true only after translationItem holds a
     * result whose status is active.
     */
    private boolean isTranslated = false; // 是否已翻译
    private TextView tvOriginalTab;
    private TextView tvContextTab;
    private View tabIndicator;
    private TextView tvOriginalContent;
    private LinearLayout layoutContext;
    private LinearLayout layoutAbstract; // 摘要区域
    private TextView tvAbstractContent; // 摘要内容
    private TextView btnReadOriginal; // 文末的"阅读原文"按钮
    // 吸顶Tab相关视图
    private LinearLayout layoutTabSticky; // 固定顶部的吸顶Tab
    private TextView tvOriginalTabSticky;
    private TextView tvContextTabSticky;
    private View tabIndicatorSticky; // 固定Tab的指示器
    private ScrollView scrollContent; // 可滚动内容区域
    /**
     * Its on-screen position is compared with scrollContent's position to decide when the sticky
     * copy of the tabs appears.
     */
    private View layoutTabInner; // 真实的Tab布局（在可滚动区域内）
    // 底部操作按钮相关视图
    private TextView btnTranslateBottom; // 底部"翻译/原文"按钮
    private LinearLayout layoutBottomActions; // 底部操作按钮容器
    
    // 是否是首次更新Tab UI（首次更新时不产生动画）
    private boolean isInitialTabUpdate = true;
    
    // 保存翻译结果，避免重复请求
    private ChunkTranslationResponse.TranslationItem translationItem;

    /**
     * Only stores the arguments; every view field stays null until onCreate runs, which is why the
     * helper methods check their views before use.
     */
    public ChunkDetailDialog(Context context, 
                            ChunkDetailResponse.ChunkDetailData data, 
                            String citationLabel,
                            int selectedSentenceIndex,
                            List<SentenceSpan> sentenceSpans,
                            List<Integer> sentenceIndices,
                            String chunkId,
                            String referenceId) {
        super(context);
        this.detailData = data;
        this.citationLabel = citationLabel;
        this.selectedSentenceIndex = selectedSentenceIndex;
        this.sentenceSpans = sentenceSpans;
        this.sentenceIndices = sentenceIndices;
        this.chunkId = chunkId;
        this.referenceId = referenceId;
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below; any lookup may return null, and each
        // later use of a view is guarded for that.
        setContentView(R.layout.dialog_chunk_detail);

        ImageView btnClose = findViewById(R.id.btn_close);
        TextView tvDialogTitle = findViewById(R.id.tv_dialog_title);
        TextView tvLiteratureTitle = findViewById(R.id.tv_literature_title);
        TextView tvTranslationTitle = findViewById(R.id.tv_translation_title);
        TextView tvTypeTag = findViewById(R.id.tv_type_tag);
        TextView tvMetaInfo = findViewById(R.id.tv_meta_info);
        tvOriginalTab = findViewById(R.id.tab_original);
        tvContextTab = findViewById(R.id.tab_context);
        tabIndicator = findViewById(R.id.tab_indicator);
        tvOriginalContent = findViewById(R.id.tv_original_content);
        layoutContext = findViewById(R.id.layout_context);
        layoutAbstract = findViewById(R.id.layout_abstract);
        tvAbstractContent = findViewById(R.id.tv_abstract_content);
        btnReadOriginal = findViewById(R.id.btn_read_original);
        // 吸顶Tab相关视图
        layoutTabSticky = findViewById(R.id.layout_tab_sticky);
        tvOriginalTabSticky = findViewById(R.id.tab_original_sticky);
        tvContextTabSticky = findViewById(R.id.tab_context_sticky);
        tabIndicatorSticky = findViewById(R.id.tab_indicator_sticky);
        scrollContent = findViewById(R.id.scroll_content);
        layoutTabInner = findViewById(R.id.layout_tab_inner);
        // 底部操作按钮相关视图
        btnTranslateBottom = findViewById(R.id.btn_translate_bottom);
        layoutBottomActions = findViewById(R.id.layout_bottom_actions);

        // 关闭按钮
        if (btnClose != null) {
            // Tracking runs before dismiss so the event still carries the current language, which
            // depends on isTranslated.
            btnClose.setOnClickListener(v -> {
                // 神策埋点
                AIAnalyzer.trackAICitationDialogClick("关闭", citationLabel, referenceId, getCurrentLanguage());
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        // The code below dereferences detailData freely, so this return must stay ahead of it;
        // show already rejects null data, so this branch matters only when the constructor is
        // called directly.
        if (detailData == null) {
            // 数据为空时，不显示弹窗并关闭
            dismiss();
            return;
        }

        // 设置标题
        if (tvDialogTitle != null) {
            String title = "引用内容";
            if (!TextUtils.isEmpty(citationLabel)) {
                // For a label of "5.1.1" the title becomes the prefix followed by "(5.1)"; an
                // empty label leaves the plain prefix.
                String displayLabel = truncateCitationLabel(citationLabel);
                title = "引用内容 (" + displayLabel + ")";
            }
            tvDialogTitle.setText(title);
        }

        ChunkDetailResponse.PubmedInfo pubmed = detailData.getPubmed();
        detailData.getHighlightSegment();

        // 设置文献标题
        String literatureTitle = detailData.getTitle();
        // A non-empty PubMed title overrides the chunk's own title; without PubMed info the chunk
        // title is shown even if it is empty.
        if (pubmed != null && !TextUtils.isEmpty(pubmed.getTitle())) {
            literatureTitle = pubmed.getTitle();
        }
        if (tvLiteratureTitle != null) {
            tvLiteratureTitle.setText(literatureTitle);
        }

        // 设置翻译标题（中文标题），为空时隐藏
        if (tvTranslationTitle != null) {
            // Hidden when articleTranslation is missing or its translated title is empty, so
            // untranslated articles show a single title line.
            String translatedTitle = null;
            if (detailData.getArticleTranslation() != null) {
                translatedTitle = detailData.getArticleTranslation().getTitleTranslated();
            }
            if (!TextUtils.isEmpty(translatedTitle)) {
                tvTranslationTitle.setText(translatedTitle);
                tvTranslationTitle.setVisibility(View.VISIBLE);
            } else {
                tvTranslationTitle.setVisibility(View.GONE);
            }
        }

        // 设置文献类型标签和元信息
        StringBuilder metaBuilder = new StringBuilder();
        String typeLabel = null;
        // The first evidence tag label wins; the evidence type label is used only when the tag
        // list is null or empty, and with no evidence profile typeLabel stays null and the tag is
        // hidden.
        if (pubmed != null) {
            // 获取类型标签 - 优先取证据标签的第一个
            if (pubmed.getEvidenceProfile() != null && 
                pubmed.getEvidenceProfile().getEvidenceTagsLabels() != null && 
                !pubmed.getEvidenceProfile().getEvidenceTagsLabels().isEmpty()) {
                typeLabel = pubmed.getEvidenceProfile().getEvidenceTagsLabels().get(0);
            } else if (pubmed.getEvidenceProfile() != null && 
                      !TextUtils.isEmpty(pubmed.getEvidenceProfile().getEvidenceTypeLabel())) {
                typeLabel = pubmed.getEvidenceProfile().getEvidenceTypeLabel();
            }

            // 构建元信息：期刊名 · 年份 · PMID
            if (pubmed.getJournal() != null && !TextUtils.isEmpty(pubmed.getJournal().getTitle())) {
                metaBuilder.append(pubmed.getJournal().getTitle());
            }
            // A separator is added only when something precedes it, so parts that are missing
            // leave no stray dots; e.g. a journal and a PMID with no year give "Journal · PMID
            // 123".
            if (pubmed.getPubYear() > 0) {
                if (metaBuilder.length() > 0) {
                    metaBuilder.append(" · ");
                }
                metaBuilder.append(pubmed.getPubYear());
            }
            if (!TextUtils.isEmpty(pubmed.getPmid())) {
                if (metaBuilder.length() > 0) {
                    metaBuilder.append(" · ");
                }
                metaBuilder.append("PMID ").append(pubmed.getPmid());
            }
        }

        // 设置文献类型标签
        if (tvTypeTag != null) {
            if (!TextUtils.isEmpty(typeLabel)) {
                tvTypeTag.setText(typeLabel);
                tvTypeTag.setVisibility(View.VISIBLE);
            } else {
                tvTypeTag.setVisibility(View.GONE);
            }
        }

        // 设置元信息
        if (tvMetaInfo != null) {
            // With no PubMed info the builder is empty and the meta line is cleared.
            tvMetaInfo.setText(metaBuilder.toString());
        }

        // 判断是否是中文文献，控制翻译按钮的显示/隐藏
        boolean isChinese = isChineseLiterature(pubmed);
        // Chinese literature never gets a click listener here, so its button can do nothing;
        // updateBottomTranslateVisibility repeats the same language check so that switching tabs
        // does not bring the button back.
        if (btnTranslateBottom != null) {
            if (isChinese) {
                // 中文文献隐藏翻译按钮，固定不变
                btnTranslateBottom.setVisibility(View.GONE);
            } else {
                // 非中文文献显示按钮
                btnTranslateBottom.setVisibility(View.VISIBLE);
                btnTranslateBottom.setOnClickListener(v -> {
                    // 神策埋点
                    AIAnalyzer.trackAICitationDialogClick("翻译", citationLabel, referenceId, getCurrentLanguage());
                    onTranslateClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            // 同时更新按钮选中状态
            btnTranslateBottom.setSelected(isTranslated);
        }

        // 显示摘要（放在tab之前）
        if (layoutAbstract != null && tvAbstractContent != null) {
            // This only fills the initial, untranslated abstract; updateAbstract replaces it
            // whenever the tab or the translation state changes.
            String abstracts = (pubmed != null) ? pubmed.getAbstracts() : null;
            if (!TextUtils.isEmpty(abstracts)) {
                tvAbstractContent.setText(abstracts);
                layoutAbstract.setVisibility(View.VISIBLE);
            } else {
                layoutAbstract.setVisibility(View.GONE);
            }
        }

        // Tab切换
        if (tvOriginalTab != null && tvContextTab != null && 
            tabIndicator != null && tvOriginalContent != null && layoutContext != null) {
            // One listener serves all four tab views; the clicked view's id selects the target
            // tab, so the inner and sticky rows always switch together.
            View.OnClickListener tabClickListener = v -> {
                // 神策埋点
                boolean isOriginalTab = (v.getId() == R.id.tab_original || v.getId() == R.id.tab_original_sticky);
                String tabName = isOriginalTab ? "原文段落Tab" : "文献信息Tab";
                AIAnalyzer.trackAICitationDialogClick(tabName, citationLabel, referenceId, getCurrentLanguage());
                
                currentTab = (v.getId() == R.id.tab_original || v.getId() == R.id.tab_original_sticky) 
                    ? TAB_ORIGINAL : TAB_CONTEXT;
                updateTabUI();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            };
            tvOriginalTab.setOnClickListener(tabClickListener);
            tvContextTab.setOnClickListener(tabClickListener);
            // 吸顶Tab也要绑定点击事件
            if (tvOriginalTabSticky != null) {
                tvOriginalTabSticky.setOnClickListener(tabClickListener);
            }
            if (tvContextTabSticky != null) {
                tvContextTabSticky.setOnClickListener(tabClickListener);
            }
            // This first call runs while isInitialTabUpdate is still true, so the bottom button
            // gets its initial visibility without a transition; clearing the flag afterwards makes
            // later tab clicks animate it.
            updateTabUI();
            // 标记首次更新完成
            isInitialTabUpdate = false;
        }

        // 吸顶Tab：监听滚动事件（API 23+ 才有 OnScrollChangeListener）
        if (scrollContent != null && layoutTabInner != null && 
            tabIndicator != null && layoutTabSticky != null &&
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // setOnScrollChangeListener exists only from API 23, so on older devices the sticky
            // row is never shown.
            scrollContent.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // 计算Tab的位置
                int[] tabLocation = new int[2];
                layoutTabInner.getLocationOnScreen(tabLocation);
                int[] scrollLocation = new int[2];
                scrollContent.getLocationOnScreen(scrollLocation);

                // 当Tab滚出可视区域时，显示吸顶Tab
                boolean shouldShow = tabLocation[1] + layoutTabInner.getHeight() + tabIndicator.getHeight() < scrollLocation[1];
                if (shouldShow) {
                    // Only the change from hidden to visible posts an indicator update, so the
                    // sticky indicator is measured after the newly shown row has been laid out
                    // instead of on every scroll event.
                    if (layoutTabSticky.getVisibility() != View.VISIBLE) {
                        layoutTabSticky.setVisibility(View.VISIBLE);
                        // 同步指示器位置
                        layoutTabSticky.post(() -> updateStickyTabIndicator());
                    }
                } else {
                    layoutTabSticky.setVisibility(View.GONE);
                }
            });
        }

        // 文末"阅读原文"按钮
        if (btnReadOriginal != null) {
            // openOriginalLink does nothing when the article has no DOI, PMCID or PMID, but the
            // click is still tracked.
            btnReadOriginal.setOnClickListener(v -> {
                // 神策埋点
                AIAnalyzer.trackAICitationDialogClick("阅读原文", citationLabel, referenceId, getCurrentLanguage());
                openOriginalLink();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * 获取当前语言："zh"=中文, "en"=英文
     */
    private String getCurrentLanguage() {
        // Chinese literature always reports "zh"; any other article reports "zh" only while the
        // translation is shown. Every tracking call in the dialog passes this value.
        ChunkDetailResponse.PubmedInfo pubmed = detailData != null ? detailData.getPubmed() : null;
        boolean isChinese = isChineseLiterature(pubmed);
        if (isChinese) {
            return "zh";
        } else {
            return isTranslated ? "zh" : "en";
        }
    }

    /**
     * 精简 citationLabel 显示，只保留前两个数字
     * 例如："5.1.1" -> "5.1"，"14.3.2" -> "14.3"
     * 
     * @param citationLabel 原始引用标号
     * @return 精简后的引用标号
     */
    private static String truncateCitationLabel(String citationLabel) {
        // Null or empty labels are returned as they are, so the caller's own emptiness check still
        // holds.
        if (TextUtils.isEmpty(citationLabel)) {
            return citationLabel;
        }
        
        // 按 "." 分割
        String[] parts = citationLabel.split("\\.");
        
        // 如果只有两个或更少的部分，直接返回
        if (parts.length <= 2) {
            return citationLabel;
        }
        
        // 只保留前两个部分
        return parts[0] + "." + parts[1];
    }

    /**
     * 处理翻译点击事件
     * 第一次点击会调用接口，之后直接切换
     */
    private void onTranslateClick() {
        // Three paths: leaving translation restores the original text at once; entering it with a
        // cached active result needs no request; anything else sends a network request and changes
        // state only when the response is usable.
        if (isTranslated) {
            // 已翻译，切换回原文
            isTranslated = false;
            updateTranslateButtonState();
            setOriginalContentWithHighlight(tvOriginalContent);
            updateAbstract();
        } else {
            // 未翻译，检查是否已有译文数据
            if (translationItem != null && "active".equals(translationItem.getStatus())) {
                // 已有译文，直接显示
                isTranslated = true;
                updateTranslateButtonState();
                setTranslatedContentWithHighlight(tvOriginalContent);
                updateAbstract();
            } else {
                // 第一次点击，调用翻译接口
                if (detailData == null || detailData.getKbId() <= 0 || TextUtils.isEmpty(chunkId)) {
                    // Without a positive kb id or a chunk id there is nothing to look up, so a
                    // toast is shown and isTranslated stays false.
                    Toast.makeText(getContext(), "暂不支持翻译", Toast.LENGTH_SHORT).show();
                    return;
                }
                String kbId = String.valueOf(detailData.getKbId());
                List<String> chunkIds = Collections.singletonList(chunkId);
                // The request runs on the io scheduler and its callbacks run on the main thread,
                // so they can update views directly; adding it to subscriptions lets onStop cancel
                // it while it is pending.
                subscriptions.add(EPocketHttpService.getAiCenterApi()
                        .getTranslationByChunkIds(kbId, chunkIds, "zh-CN")
                        .lift(new HttpResultOperator<>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (response != null && response.getItems() != null) {
                                // The items map is keyed by chunk id; a missing entry or a status
                                // other than active shows only a toast and caches nothing, so the
                                // next click sends the request again.
                                ChunkTranslationResponse.TranslationItem item = response.getItems().get(chunkId);
                                if (item != null && "active".equals(item.getStatus())) {
                                    // 保存翻译结果
                                    translationItem = item;
                                    // 更新UI显示译文
                                    isTranslated = true;
                                    updateTranslateButtonState();
                                    setTranslatedContentWithHighlight(tvOriginalContent);
                                    updateAbstract();
                                } else {
                                    // 翻译未完成或失败
                                    Toast.makeText(getContext(), "翻译中请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // 响应为空
                                Toast.makeText(getContext(), "翻译中请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }, new Action1<Throwable>() {
                            // Request errors show the same toast as an unfinished translation and
                            // leave isTranslated and translationItem unchanged.
                            @Override
                            public void call(Throwable throwable) {
                                // 请求失败
                                Toast.makeText(getContext(), "翻译中请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }));
            }
        }
    }

    /**
     * 更新翻译按钮状态
     */
    private void updateTranslateButtonState() {
        if (btnTranslateBottom != null) {
            btnTranslateBottom.setSelected(isTranslated);
        }
    }

    /**
     * 根据翻译状态更新摘要内容
     */
    private void updateAbstract() {
        // Switches the abstract area between the PubMed abstract and articleTranslation's
        // translated abstract; whichever text is empty hides the whole area, so an article without
        // a translated abstract shows no abstract while translated.
        if (layoutAbstract == null || tvAbstractContent == null) {
            return;
        }
        ChunkDetailResponse.PubmedInfo pubmed = (detailData != null) ? detailData.getPubmed() : null;
        // Without PubMed info there is no original abstract to fall back to, so the area is hidden
        // in both states.
        if (pubmed == null) {
            layoutAbstract.setVisibility(View.GONE);
            return;
        }
        
        if (isTranslated) {
            // 显示翻译后的摘要
            String translatedAbstract = null;
            if (detailData.getArticleTranslation() != null) {
                translatedAbstract = detailData.getArticleTranslation().getAbstractTranslated();
            }
            if (!TextUtils.isEmpty(translatedAbstract)) {
                tvAbstractContent.setText(translatedAbstract);
                layoutAbstract.setVisibility(View.VISIBLE);
            } else {
                layoutAbstract.setVisibility(View.GONE);
            }
        } else {
            // 显示原文摘要
            String abstracts = pubmed.getAbstracts();
            if (!TextUtils.isEmpty(abstracts)) {
                tvAbstractContent.setText(abstracts);
                layoutAbstract.setVisibility(View.VISIBLE);
            } else {
                layoutAbstract.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 控制底部翻译按钮的显示/隐藏
     * 文献信息tab固定隐藏，原文段落tab固定显示（中文文献除外）
     * 
     * @param animate 是否使用动画
     */
    private void updateBottomTranslateVisibility(boolean animate) {
        // Gives the button its visibility from the active tab and the article language alone; the
        // isTranslated state only affects whether the button is selected, never whether it is
        // shown.
        if (layoutBottomActions == null || btnTranslateBottom == null) {
            return;
        }

        ChunkDetailResponse.PubmedInfo pubmed = (detailData != null) ? detailData.getPubmed() : null;
        boolean isChinese = isChineseLiterature(pubmed);
        
        // 计算目标可见性：只有"原文段落"Tab且非中文文献时才显示
        int targetVisibility = (currentTab == TAB_ORIGINAL && !isChinese) 
            ? View.VISIBLE : View.GONE;
        
        // 如果状态没有改变，直接返回
        if (btnTranslateBottom.getVisibility() == targetVisibility) {
            return;
        }
        
        // 根据animate参数决定是否使用动画
        if (animate) {
            // beginDelayedTransition has to come before the visibility change so ChangeBounds can
            // record the container's bounds on both sides of it and animate the 200 ms resize.
            ChangeBounds transition = new ChangeBounds();
            transition.setDuration(200);
            transition.setInterpolator(new AccelerateDecelerateInterpolator());
            TransitionManager.beginDelayedTransition(layoutBottomActions, transition);
        }
        
        // 设置可见性
        btnTranslateBottom.setVisibility(targetVisibility);
    }

    /**
     * Does nothing until all five core views exist; otherwise it restyles both tab rows, moves
     * both indicators, swaps content and refreshes the abstract and bottom button for the current
     * tab.
     */
    private void updateTabUI() {
        if (tvOriginalTab == null || tvContextTab == null || 
            tabIndicator == null || tvOriginalContent == null || layoutContext == null) {
            return;
        }

        if (currentTab == TAB_ORIGINAL) {
            // 原文段落Tab激活
            tvOriginalTab.setTextColor(0xFF333333);
            tvOriginalTab.setTypeface(null, android.graphics.Typeface.BOLD);
            tvContextTab.setTextColor(0xFFB3B3B3);
            tvContextTab.setTypeface(null, android.graphics.Typeface.NORMAL);
            // 吸顶Tab同步更新
            if (tvOriginalTabSticky != null) {
                tvOriginalTabSticky.setTextColor(0xFF333333);
                tvOriginalTabSticky.setTypeface(null, android.graphics.Typeface.BOLD);
            }
            if (tvContextTabSticky != null) {
                tvContextTabSticky.setTextColor(0xFFB3B3B3);
                tvContextTabSticky.setTypeface(null, android.graphics.Typeface.NORMAL);
            }

            // 更新指示器位置
            tabIndicator.post(() -> {
                int originalLeft = tvOriginalTab.getLeft();
                tabIndicator.setTranslationX(originalLeft);
                // The indicator takes the tab's width so it spans exactly the active label.
                tabIndicator.getLayoutParams().width = tvOriginalTab.getWidth();
                tabIndicator.requestLayout();
            });
            updateStickyTabIndicator();

            // 显示原文内容
            tvOriginalContent.setVisibility(View.VISIBLE);
            layoutContext.setVisibility(View.GONE);
            // 更新摘要显示
            updateAbstract();
            // 更新底部翻译按钮显示（首次更新时不使用动画）
            updateBottomTranslateVisibility(!isInitialTabUpdate);
            // 根据翻译状态设置原文内容（确保显示正确的内容）
            if (isTranslated) {
                setTranslatedContentWithHighlight(tvOriginalContent);
            } else {
                setOriginalContentWithHighlight(tvOriginalContent);
            }
        } else {
            // 文献信息Tab激活
            tvOriginalTab.setTextColor(0xFF999999);
            tvOriginalTab.setTypeface(null, android.graphics.Typeface.NORMAL);
            tvContextTab.setTextColor(0xFF333333);
            tvContextTab.setTypeface(null, android.graphics.Typeface.BOLD);
            // 吸顶Tab同步更新
            if (tvOriginalTabSticky != null) {
                tvOriginalTabSticky.setTextColor(0xFF999999);
                tvOriginalTabSticky.setTypeface(null, android.graphics.Typeface.NORMAL);
            }
            if (tvContextTabSticky != null) {
                tvContextTabSticky.setTextColor(0xFF333333);
                tvContextTabSticky.setTypeface(null, android.graphics.Typeface.BOLD);
            }

            // 更新指示器位置
            tabIndicator.post(() -> {
                int contextLeft = tvContextTab.getLeft();
                tabIndicator.setTranslationX(contextLeft);
                tabIndicator.getLayoutParams().width = tvContextTab.getWidth();
                tabIndicator.requestLayout();
            });
            updateStickyTabIndicator();

            // 显示上下文信息
            tvOriginalContent.setVisibility(View.GONE);
            layoutContext.setVisibility(View.VISIBLE);
            if (layoutAbstract != null) {
                layoutAbstract.setVisibility(View.GONE); // 文献信息Tab不显示摘要
            }
            // Rows are rebuilt on every switch to this tab; buildContextList clears the layout
            // first, so repeated switches do not stack duplicate rows.
            buildContextList(layoutContext);
            // 更新底部翻译按钮显示（首次更新时不使用动画）
            updateBottomTranslateVisibility(!isInitialTabUpdate);
        }
    }

    /**
     * 更新吸顶Tab的指示器位置
     */
    private void updateStickyTabIndicator() {
        // Posted so sizes are read after layout. The target tab's left edge is summed over each
        // ancestor up to layoutTabSticky to get an offset within the sticky row, and the
        // indicator's own laid-out left is subtracted because translationX is relative to it; e.g.
        // a tab at 20 inside a container at 16, with the indicator laid out at 0, gives a
        // translation of 36.
        if (tabIndicatorSticky == null || tvOriginalTabSticky == null || tvContextTabSticky == null) {
            return;
        }
        
        tabIndicatorSticky.post(() -> {
            TextView targetTab = (currentTab == TAB_ORIGINAL) ? tvOriginalTabSticky : tvContextTabSticky;
            // 计算相对于layoutTabSticky的左边距
            // 需要累加所有父容器的偏移量
            int tabLeft = targetTab.getLeft();
            // 累加父容器的偏移量
            ViewGroup parent = (ViewGroup) targetTab.getParent();
            while (parent != null && parent != layoutTabSticky) {
                tabLeft += parent.getLeft();
                parent = (ViewGroup) parent.getParent();
            }
            tabIndicatorSticky.setTranslationX(tabLeft - tabIndicatorSticky.getLeft());
            tabIndicatorSticky.getLayoutParams().width = targetTab.getWidth();
            tabIndicatorSticky.requestLayout();
        });
    }

    /**
     * Returns the highlight segment's content, or an empty string when the data, the segment or
     * its content is missing; sentenceSpans are offsets into this text.
     */
    private String getOriginalContent() {
        if (detailData == null) {
            return "";
        }
        ChunkDetailResponse.HighlightSegment highlight = detailData.getHighlightSegment();
        if (highlight != null && !TextUtils.isEmpty(highlight.getContent())) {
            return highlight.getContent();
        }
        return "";
    }

    /**
     * Each span gets the same translucent colour, no extra line spacing, and one dp converted to
     * pixels from the screen density, e.g. density 3.0 gives 3 px.
     */
    private LineTextHighlightSpan createHighlightSpan(int start, int end) {
        // 高亮颜色
        int highlightColor = Color.parseColor("#33FF6633");
        float density = getContext().getResources().getDisplayMetrics().density;
        return new LineTextHighlightSpan(
            highlightColor,
            start,
            end,
            0f, // lineSpacingExtra = 0
            (int) (density * 1f)
        );
    }

    /**
     * Applies every usable offset pair from sentenceSpans to the highlight segment's text; with no
     * spans, or none usable, the text is set plain.
     */
    private void setOriginalContentWithHighlight(TextView textView) {
        String fullText = getOriginalContent();
        if (TextUtils.isEmpty(fullText)) {
            textView.setText("");
            return;
        }

        // 根据 sentence_spans 计算需要高亮的文本范围
        if (sentenceSpans != null && !sentenceSpans.isEmpty()) {
            SpannableString spannable = new SpannableString(fullText);
            boolean hasHighlight = false;
            
            // 遍历所有 sentence_spans，取其 start 和 end
            for (SentenceSpan sentenceSpan : sentenceSpans) {
                if (sentenceSpan == null) {
                    continue;
                }
                
                // 直接使用 sentenceSpan 的 start 和 end
                int start = sentenceSpan.getStart();
                int end = sentenceSpan.getEnd();
                
                // 边界检查
                start = Math.max(0, Math.min(start, fullText.length()));
                end = Math.max(0, Math.min(end, fullText.length()));
                if (start > end) {
                    int temp = start;
                    start = end;
                    end = temp;
                }
                
                if (start == end) {
                    continue;
                }
                
                // 应用高亮
                LineTextHighlightSpan span = createHighlightSpan(start, end);
                spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasHighlight = true;
            }

            // When every pair was skipped, the plain string is set instead of an empty-spanned
            // copy.
            if (hasHighlight) {
                textView.setText(spannable);
            } else {
                textView.setText(fullText);
            }
        } else {
            textView.setText(fullText);
        }
    }

    /**
     * Mirrors the original-text highlighting, except that the positions come from the cached
     * translation's sentence list, selected by sentenceIndices, rather than from sentenceSpans.
     */
    private void setTranslatedContentWithHighlight(TextView textView) {
        // 如果没有翻译结果，清空内容
        if (translationItem == null || TextUtils.isEmpty(translationItem.getTextTranslated())) {
            textView.setText("");
            return;
        }

        String translatedText = translationItem.getTextTranslated();
        List<ChunkTranslationResponse.TranslatedSentence> translatedSentences = translationItem.getSentencesTranslated();

        // 如果没有翻译句子或选中的句子索引，直接显示翻译文本
        if (sentenceIndices == null || sentenceIndices.isEmpty() || translatedSentences == null || translatedSentences.isEmpty()) {
            textView.setText(translatedText);
            return;
        }

        // 根据 sentence_indices（从1开始）从 sentences_translated（下标从0开始）中取值
        SpannableString spannable = new SpannableString(translatedText);
        
        // 遍历所有 sentence_indices，从 sentences_translated 中取值计算需要高亮的文本范围
        for (Integer sentenceIndex : sentenceIndices) {
            if (sentenceIndex == null || sentenceIndex <= 0) {
                continue;
            }
            
            // sentence_indices 从1开始，需要转换为下标从0开始
            int arrayIndex = sentenceIndex - 1;
            
            if (arrayIndex >= translatedSentences.size()) {
                continue;
            }
            
            ChunkTranslationResponse.TranslatedSentence translatedSentence = translatedSentences.get(arrayIndex);
            if (translatedSentence == null) {
                continue;
            }
            
            // 从 translatedSentences 中取值，直接使用当前块翻译结果的 (start, end)
            int start = translatedSentence.getStart();
            int end = translatedSentence.getEnd();
            
            // 边界检查
            start = Math.max(0, Math.min(start, translatedText.length()));
            end = Math.max(0, Math.min(end, translatedText.length()));
            if (start > end) {
                int temp = start;
                start = end;
                end = temp;
            }
            
            if (start == end) {
                continue;
            }
            
            // 应用高亮
            LineTextHighlightSpan span = createHighlightSpan(start, end);
            spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannable);
    }

    /**
     * Clears the layout first so rebuilding never duplicates rows. With PubMed info it always adds
     * the same five rows in a fixed order, and each missing value is shown as a dash by
     * addContextRow; without PubMed info the layout is left empty.
     */
    private void buildContextList(LinearLayout layout) {
        layout.removeAllViews();
        if (detailData == null) {
            return;
        }

        ChunkDetailResponse.PubmedInfo pubmed = detailData.getPubmed();
        if (pubmed == null) {
            return;
        }

        ChunkDetailResponse.JournalInfo journal = pubmed.getJournal();
        ChunkDetailResponse.JournalMetrics metrics = pubmed.getJournalMetrics();

        // 期刊（如果 journalMetrics.topFlag 为 true，显示 top 标识）
        addContextRow(layout, "期刊", 
            journal != null ? journal.getTitle() : null,
            metrics != null && metrics.isTopFlag());

        // 出版
        addContextRow(layout, "出版", 
            pubmed.getPubYear() > 0 ? String.valueOf(pubmed.getPubYear()) : null);

        // 影响因子
        addContextRow(layout, "影响因子", 
            metrics != null && !TextUtils.isEmpty(metrics.getImpactFactor()) 
                ? metrics.getImpactFactor() : null);

        // JCR
        addContextRow(layout, "JCR", 
            metrics != null && !TextUtils.isEmpty(metrics.getQuartile()) 
                ? metrics.getQuartile() : null);

        // 中科院
        addContextRow(layout, "中科院", 
            metrics != null && !TextUtils.isEmpty(metrics.getCasTier()) 
                ? metrics.getCasTier() : null);
    }

    /**
     * Adds a row without the top badge.
     */
    private void addContextRow(LinearLayout layout, String label, String value) {
        addContextRow(layout, label, value, false);
    }

    private void addContextRow(LinearLayout layout, String label, String value, boolean showTopBadge) {
        android.content.Context context = layout.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with the layout as parent but not attached applies the row's XML layout
        // params; addView at the end then appends the row, so rows appear in call order.
        View rowView = inflater.inflate(R.layout.item_chunk_context_row, layout, false);

        TextView tvLabel = rowView.findViewById(R.id.tv_label);
        TextView tvValue = rowView.findViewById(R.id.tv_value);

        if (tvLabel != null) {
            tvLabel.setText(label);
        }

        if (tvValue != null) {
            String displayValue = TextUtils.isEmpty(value) ? "-" : value;
            
            // 如果需要显示top标识
            if (showTopBadge && context != null) {
                // 加载图标，使用更大的尺寸
                android.graphics.drawable.Drawable topBadge = context.getResources().getDrawable(R.drawable.icon_ai_literature_top);
                if (topBadge != null) {
                    int iconWidth = topBadge.getIntrinsicWidth();
                    int iconHeight = topBadge.getIntrinsicHeight();
                    
                    // 设置一个适中的目标尺寸（基于文字大小，但稍微放大）
                    float textSize = tvValue.getTextSize();
                    // E.g. a 40 px text size gives a 48 px badge height, and a 60×30 icon then
                    // scales to 96 px wide, keeping its 2:1 ratio.
                    int targetSize = (int) (textSize * 1.2f); // 图标是文字高度的1.2倍（更大）
                    
                    // 设置图标边界（宽度等比例，高度为目标尺寸）
                    int scaledWidth = targetSize;
                    // A non-positive intrinsic height, which drawables report when they have no
                    // intrinsic size, leaves the badge square at the target size.
                    if (iconHeight > 0) {
                        scaledWidth = (int) (targetSize * ((float) iconWidth / iconHeight));
                    }
                    topBadge.setBounds(0, 0, scaledWidth, targetSize);
                    
                    // 构建最终文本：图标占位符 + 间距 + 实际内容
                    // 使用一个空格作为图标的占位符
                    String iconPlaceholder = " ";
                    android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder();
                    
                    // 设置图标位置（使用一个字符作为占位符）
                    ImageSpan imageSpan = new ImageSpan(topBadge, DynamicDrawableSpan.ALIGN_BASELINE);
                    SpannableString iconSpan = new SpannableString(iconPlaceholder);
                    iconSpan.setSpan(imageSpan, 0, iconPlaceholder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(iconSpan);
                    
                    // 添加间距（一个空格）
                    builder.append(" ");
                    
                    // 添加实际内容
                    builder.append(displayValue);
                    
                    tvValue.setText(builder);
                } else {
                    tvValue.setText(displayValue);
                }
            } else {
                tvValue.setText(displayValue);
            }
        }

        layout.addView(rowView);
    }

    /**
     * The caller must pass non-null PubMed info. Joins the first author's fore name and last name
     * with a space, using whichever is non-empty, and returns null when there are no authors or
     * both names are empty.
     */
    private String getFirstAuthor(ChunkDetailResponse.PubmedInfo pubmed) {
        List<ChunkDetailResponse.Author> authors = pubmed.getAuthors();
        if (authors != null && !authors.isEmpty()) {
            ChunkDetailResponse.Author author = authors.get(0);
            StringBuilder authorName = new StringBuilder();
            if (!TextUtils.isEmpty(author.getForeName())) {
                authorName.append(author.getForeName());
            }
            if (!TextUtils.isEmpty(author.getLastName())) {
                if (authorName.length() > 0) {
                    authorName.append(" ");
                }
                authorName.append(author.getLastName());
            }
            if (authorName.length() > 0) {
                return authorName.toString();
            }
        }
        return null;
    }

    /**
     * 判断是否是中文文献
     *
     * @param pubmed PubMed信息
     * @return true表示是中文文献，false表示非中文文献
     */
    private boolean isChineseLiterature(ChunkDetailResponse.PubmedInfo pubmed) {
        // Only languagePrimary is checked, against four exact lowercase codes; missing PubMed info
        // or an empty language counts as non-Chinese, so such articles get the translate button.
        if (pubmed == null) {
            return false;
        }
        // 检查主要语言
        String languagePrimary = pubmed.getLanguagePrimary();
        if (!TextUtils.isEmpty(languagePrimary)) {
            return "chi".equals(languagePrimary) || "zh".equals(languagePrimary)
                    || "zho".equals(languagePrimary) || "cmn".equals(languagePrimary);
        }
        return false;
    }

    /**
     * Picks one target in order of preference: a DOI resolver page, then a PMC article page, then
     * a PubMed page; with none of the three identifiers nothing is opened.
     */
    private void openOriginalLink() {
        if (detailData == null || detailData.getPubmed() == null) {
            return;
        }
        ChunkDetailResponse.PubmedInfo pubmed = detailData.getPubmed();
        String url = null;
        if (!TextUtils.isEmpty(pubmed.getDoi())) {
            url = "https://doi.org/" + pubmed.getDoi();
        }
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(pubmed.getPmcid())) {
            url = "https://www.ncbi.nlm.nih.gov/pmc/articles/" + pubmed.getPmcid() + "/";
        }
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(pubmed.getPmid())) {
            url = "https://pubmed.ncbi.nlm.nih.gov/" + pubmed.getPmid() + "/";
        }

        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The activity is started from the dialog's context with no extra intent flags.
            getContext().startActivity(intent);
        }
    }

    /**
     * The window is stretched to full size with its padding removed, so the bottom sheet's own
     * height alone decides how much of the screen the dialog covers.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 设置对话框为全屏高度
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 
                           ViewGroup.LayoutParams.MATCH_PARENT);
            // 去掉窗口内边距
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        // The sheet view is sized once the dialog is shown: it is fixed at two-thirds of the
        // screen height, expanded at once and cannot be hidden by dragging; e.g. a 2400 px tall
        // screen gives a 1600 px sheet.
        setOnShowListener(dialog -> {
            // 获取BottomSheet
            View bottomSheet = findViewById(com.obleren.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                // 弹窗高度占屏幕2/3，底部紧贴屏幕
                int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
                int bottomSheetHeight = (screenHeight * 2) / 3; // 占屏幕2/3
                
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setPeekHeight(bottomSheetHeight);
                // 禁止向下滑动隐藏和关闭
                behavior.setHideable(false);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // 设置BottomSheet高度
                bottomSheet.getLayoutParams().height = bottomSheetHeight;
                bottomSheet.setBackgroundResource(R.drawable.dialog_chunk_detail_bg);
                bottomSheet.requestLayout();
            }
        });
    }

    @Override
    protected void onStop() {
        // Cancelling here means a translation response arriving after the dialog stops never
        // reaches its callbacks.
        super.onStop();
        // 取消所有订阅
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Returns silently on a null context or null data, so no dialog is created for them; every
     * other argument may be null or empty and is handled inside.
     */
    public static void show(Context context, 
                           ChunkDetailResponse.ChunkDetailData data, 
                           String citationLabel,
                           int selectedSentenceIndex,
                           List<SentenceSpan> sentenceSpans,
                           List<Integer> sentenceIndices,
                           String chunkId,
                           String referenceId) {
        if (context == null || data == null) {
            return;
        }
        ChunkDetailDialog dialog = new ChunkDetailDialog(context, data, citationLabel, 
            selectedSentenceIndex, sentenceSpans, sentenceIndices, chunkId, referenceId);
        dialog.show();
    }
}
