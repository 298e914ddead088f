/*
 * Renders backend HTML as a vertical stack of child views inside panelContainer. Text pieces
 * become selectable TextViews, MedclipImageEntity items become tappable ImageViews and
 * TranslationBean items become TranslationViews. setContent and setTranslationList parse their
 * input on a computation thread into htmlContentList, then initSubViews rebuilds every child on
 * the main thread. When collapsed, initSubViews stops at three images or 160 characters and shows
 * ivExpand; setExpanded swaps the limits and rebuilds. Word taps come through the
 * TranslateLinkHandler singleton, whose listener highlights the tapped word and forwards it to
 * clickWordCallback.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.obleren.base.utils.StringUtil;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.TranslationBean;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 展示后台返回的HTML格式文本的 custom view
 */

public class EPocketHtmlView extends LinearLayout {

    /**
     * 正文可以展示的最大图片个数
     */
    private static final int DEFAULT_MAX_IMAGES_SHOW = 3;
    /**
     * 正文可以显示的最大文本长度
     */
    private static final int DEFAULT_MAX_CHARS_SHOW = 160;
    /**
     * Text size in sp for TextViews built by initSubViews until setFontSize or setTextFontSize
     * changes it.
     */
    private static final int DEFAULT_FONT_SIZE_SP = 18;

    /**
     * initSubViews checks these limits; setExpanded sets both to Integer.MAX_VALUE when expanded
     * and back to the defaults when collapsed.
     */
    private int maxCharsShow = DEFAULT_MAX_CHARS_SHOW; // chars to show
    private int maxImagesShow = DEFAULT_MAX_IMAGES_SHOW; // images to show
    private int currentContentSize = DEFAULT_FONT_SIZE_SP;

    /**
     * initView sets this to true, so the view shows all content until setExpanded(false) is
     * called.
     */
    private boolean expanded;

    /**
     * Reset before each collapsed build and set to true when a build hits a limit. While it is
     * true, every setExpanded call rebuilds the children.
     */
    private boolean canExpanded; // 可否展开？即，内容是否超出默认限制？

    private LayoutInflater mInflater;

    private LinearLayout panelContainer; // 主容器，内容都放在里面

    /**
     * Expand indicator, visible only when collapsed and the last build was cut short by a limit.
     */
    private ImageView ivExpand;

    /**
     * Items in display order: MedclipImageEntity for images, TranslationBean for translations and
     * any other object as an HTML string read through toString. setTranslationList appends to this
     * list, while setContent replaces the reference.
     */
    private List<Object> htmlContentList = new ArrayList<>();
    /**
     * Spans found over the highlighted word's range; clearWordHighlight removes the first of them.
     */
    private BackgroundColorSpan[] currentSpans;
    /**
     * Created on the first attach and kept for the rest of the view's life.
     */
    private EPocketHtmlView.MyEnglishWordClickListener myEnglishWordClickListener;

    public EPocketHtmlView(Context context) {
        super(context);
        initView(context);
    }

    public EPocketHtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EPocketHtmlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        // Inflates with this view as the attached parent, so the findViewById calls below find the
        // inflated children.
        mInflater.inflate(R.layout.view_html_detail_item, this, true);

        ivExpand = (ImageView) findViewById(R.id.iv_is_expand);

        // canExpanded is still false here, so this only sets the limits and does not call
        // initSubViews before panelContainer is looked up below.
        setExpanded(true); // 默认全展开状态

        panelContainer = (LinearLayout) findViewById(R.id.panel_common_area);

        // Default callback that only logs, so the word listener can call clickWordCallback until
        // setClickWordCallback replaces it.
        clickWordCallback = new ClickWordCallback() {
            @Override
            public void onClick(String clickWord, MotionEvent event, int index, int start) {
                //默认实现,打印点击的单词
                Log.d("tapped on:", clickWord);
            }
        };
    }


    /**
     * 解析后台返回的数据
     * 后台返回的HTML格式文本，文字和图片混合交错，需要解析
     */
    public void setTranslationList(List<TranslationBean> translationList) {
        htmlContentList.clear();

        // Each bean is parsed on a computation thread and its items are appended on the main
        // thread in input order. Views are built once, in onCompleted, after every item is in the
        // list; an empty input list still completes and leaves the panel empty.
        Observable.from(translationList).map(new Func1<TranslationBean, List<Object>>() {
            @Override
            public List<Object> call(TranslationBean translationBean) {
                return getHtmlContentFromTranslation(translationBean);
            }
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CommonSubscriber<List<Object>>(){
            @Override
            public void onNext(List<Object> parseItems) {
                super.onNext(parseItems);

                htmlContentList.addAll(parseItems);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();

                initSubViews();
            }
        });
    }

    /**
     * Returns the items parsed from the bean's source, followed by the bean itself, so its
     * translation renders after the source. A null bean or an empty source yields an empty list,
     * so that bean's translation is not shown either.
     */
    private List<Object> getHtmlContentFromTranslation(TranslationBean translationBean) {
        List<Object> translationList = new ArrayList<>();

        // 正文内容
        if(translationBean == null) {
            return translationList;
        }

        boolean isHtmlExist = !TextUtils.isEmpty(translationBean.getSource());


        if(!isHtmlExist) {
            return translationList;
        }

        translationList.addAll(MedclipImageUtil.getContentFromWeb(translationBean.getSource()));

        if(TextUtils.isEmpty(translationBean.getSource())) {

            return translationList;
        }

        translationList.add(translationBean);

        return translationList;
    }

    /**
     * 解析HTML内容并显示
     */
    public void setContent(String content) {
        // Normalizes line breaks before handing the text to MedclipImageUtil.getContentFromWeb.
        // Null or empty content becomes an empty string, the body HTML from Jsoup has newlines
        // turned into <br/>, runs of <br/> collapsed and trailing <br/> removed.
        Observable<List<Object>> observable = Observable.just(content)
                .map(new Func1<String, List<Object>>() {
                    @Override
                    public List<Object> call(String content) {
                        String orignContent = "";
                        if (StringUtil.isEmpty(content)) {
                            content = "";
                        }
                        orignContent = Jsoup.parse(content).body().html();

                        // Handles both real newline and carriage-return characters and the literal
                        // two-character backslash escapes.
                        String dealString = orignContent.replace("\n", "<br/>").replace("\r", "").replace("\\r", "").replace("\\n", "<br/>").replace("<br/><br/>", "<br/>");
                        // One replace pass leaves pairs behind when three or more <br/> are in a
                        // row, so the loop repeats until the length stops changing. Example:
                        // a<br/><br/><br/>b<br/> becomes a<br/><br/>b<br/>, then a<br/>b<br/>, and
                        // the next loop gives a<br/>b.
                        int lastLengthForRemoveBr = -1;
                        while (lastLengthForRemoveBr != dealString.length()) {
                            lastLengthForRemoveBr = dealString.length();
                            dealString = dealString.replace("<br/><br/>", "<br/>");
                        }
                        // Because the string ends with <br/>, lastIndexOf finds that suffix, so
                        // each pass drops exactly one trailing break.
                        while (dealString.endsWith("<br/>")) {
                            dealString = dealString.substring(0, dealString.lastIndexOf("<br/>"));
                        }
                        content = dealString;
                        return MedclipImageUtil.getContentFromWeb(content);
                    }
                });

        // Unlike setTranslationList, the parsed list replaces htmlContentList outright and the
        // views are rebuilt once it arrives on the main thread.
        observable.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Object>>() {
                    @Override
                    public void call(List<Object> object) {
                        htmlContentList = object;
                        initSubViews();
                    }
                });

    }


    /**
     * MyEnglishWordClickListener passes its spanStart and spanEnd here as the index and start
     * arguments.
     */
    public interface ClickWordCallback{
        void onClick(String clickWord, MotionEvent event, int index, int start);
    }

    private ClickWordCallback clickWordCallback;

    /**
     * 通过这个方法内部可以点击单词
     * @param clickWordCallback
     */
    public void setClickWordCallback(ClickWordCallback clickWordCallback) {
        this.clickWordCallback = clickWordCallback;
    }

    /**
     * 初始化子Views，并控制展开状态
     */
    private void initSubViews() {
        // Each call rebuilds from scratch, so the previous children are removed first.
        panelContainer.removeAllViews();
        if (!expanded) {
            canExpanded = false;
        }

        // Images and characters are counted separately; TranslationBean items count toward neither
        // limit.
        int countImageNum = 0, countCharsNum = 0;
        for (int i = 0; i < this.htmlContentList.size(); i++) {

            Object object = this.htmlContentList.get(i);

            if (object instanceof MedclipImageEntity) {

                countImageNum++;

                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                String imageName = MedclipImageUtil.subStringImageName(((MedclipImageEntity) object).getImagePath());

                String imageUrl = imageName;
                // The URL comes from the entity's path through
                // MedclipImageUtil.subStringImageName; it is loaded here and passed to
                // ImageShowActivity on tap.
                ImageLoaderUtils.displayImageForIv(imageView, imageUrl, ImageLoaderUtils.ImageType.ImageTypeDefault);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = params.rightMargin = ScreenUtils.dpToPxInt(getContext(), 20F);

                panelContainer.addView(imageView, params);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), ImageShowActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when getContext() is
                        // not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("imageUrl", imageUrl);
                        getContext().startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });


                // The image that reaches the limit is still added before the loop stops: when
                // collapsed, the third image is shown and everything after it is skipped.
                if (countImageNum >= maxImagesShow) {
                    canExpanded = true;
                    break;
                }

            } else if (object instanceof TranslationBean) {

                TranslationView translationView = new TranslationView(getContext());

                translationView.setContent(((TranslationBean) object).getTranslation());

                LinearLayout.LayoutParams scrollParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                scrollParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 8);
                scrollParams.bottomMargin = ScreenUtils.dpToPxInt(getContext(), 16);

                panelContainer.addView(translationView, scrollParams);

            } else {

                // Not focusable but selectable. It uses the same TranslateLinkHandler singleton
                // that onAttachedToWindow registers the word listener with.
                TextView contentTV = new TextView(getContext());
                contentTV.setFocusable(false);

                contentTV.setFocusableInTouchMode(false);
                contentTV.setTextIsSelectable(true);

                contentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentContentSize);
                contentTV.setTextColor(getResources().getColor(R.color.details_content));
                contentTV.setLineSpacing(ScreenUtils.dpToPx(getContext(), 2), 1.2f); // 行间距


                LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                contentTV.setMovementMethod(TranslateLinkHandler.getInstance());

                panelContainer.addView(contentTV, params);


                // The length counts the raw HTML string, markup included, not the rendered text.
                String descStr = object.toString();

                int count = descStr.length();

                // Reaching the limit exactly also truncates. Example, collapsed with 100 chars
                // already shown: an 80-char string gives 180 >= 160, so its first 60 chars plus
                // ... are shown and the build stops. A 60-char string gives 160 >= 160 and is
                // shown whole with ... appended.
                if (countCharsNum + count >= maxCharsShow) {

                    String subDescStr = descStr.substring(0, maxCharsShow - countCharsNum) + "...";

                    contentTV.setText(Html.fromHtml(subDescStr));

                    canExpanded = true;
                    break;
                } else {
                    contentTV.setText(Html.fromHtml(descStr));

                    countCharsNum += descStr.length();
                }
            }
        }

        // The indicator shows only in collapsed mode after a limit was hit; when expanded it stays
        // hidden even if canExpanded is still true.
        if (!canExpanded) {
            ivExpand.setVisibility(GONE);
        } else {
            if (expanded) {
                ivExpand.setVisibility(GONE);
            } else {
                ivExpand.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * 设置是否是展开状态
     *
     * @param expanded
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded; // 保存当前的展开状态

        if (expanded) {
            maxImagesShow = Integer.MAX_VALUE;
            maxCharsShow = Integer.MAX_VALUE;
        } else {
            maxCharsShow = DEFAULT_MAX_CHARS_SHOW;
            maxImagesShow = DEFAULT_MAX_IMAGES_SHOW;
        }

        // Rebuilding with the new limits happens only while canExpanded is true; otherwise only
        // the limits change, and they take effect on the next build.
        if (canExpanded) {
            // 初始化子Views
            initSubViews();
        }
    }


    /**
     * 设置字体大小
     *
     * @param size
     */
    public void setFontSize(int size) {
        this.currentContentSize = size;
        // The given size is mapped through ContentDisplayAction.getTextSizeByContentStyle for body
        // text, while setTextFontSize applies its argument as is.
        this.currentContentSize = ContentDisplayAction.getTextSizeByContentStyle(size, ContentDisplayAction.TextStyle.TEXT_CONTENT_STYLE);

        // Only direct TextView children of panelContainer are resized now; later builds read
        // currentContentSize.
        for (int i = 0; i < panelContainer.getChildCount(); i++) {
            if (panelContainer.getChildAt(i) instanceof TextView) {

                ((TextView) panelContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, currentContentSize);
            }
        }
    }


    /**
     * 设置字体大小
     *
     * @param currentContentSize
     */
    public void setTextFontSize(int currentContentSize) {
        this.currentContentSize = currentContentSize;
        for (int i = 0; i < panelContainer.getChildCount(); i++) {
            if (panelContainer.getChildAt(i) instanceof TextView) {

                ((TextView) panelContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, currentContentSize);
            }
        }
    }


    /**
     * Removes the highlight from the TextView tapped last; it returns early before the first
     * attach or the first tap.
     */
    public void clearWordHighlight(){
        if (myEnglishWordClickListener == null) {
            return;
        }

        TextView textView = myEnglishWordClickListener.getCurrentFocusTextView();
        if(textView == null){
            return;
        }

        // The cast needs the TextView's text to be Spannable, and only the first span in
        // currentSpans is removed.
        Spannable spanString = (Spannable) textView.getText();
        // When called from the click listener, the current TextView is still the previously
        // tapped one.
        if(currentSpans != null){
            spanString.removeSpan(currentSpans[0]);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is created once per view instance and registered on every attach. It holds
        // the view weakly, so the singleton handler does not keep the view alive.
        if (myEnglishWordClickListener == null) {
            myEnglishWordClickListener =
                    new EPocketHtmlView.MyEnglishWordClickListener(new WeakReference<EPocketHtmlView>(this));
        }
        TranslateLinkHandler.getInstance().registerEnglishWordClickListener(myEnglishWordClickListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TranslateLinkHandler.getInstance().unregisterEnglishWordClickListener();
    }


    /**
     * Connects handler taps to the view: it forwards the word, clears the old highlight and marks
     * the new word with a background span.
     */
    private static class MyEnglishWordClickListener implements TranslateLinkHandler.EnglishWordClickListener {

        private WeakReference<EPocketHtmlView> htmlViewWeakReference;

        private TextView mCurrentFocusTextView = null;

        public MyEnglishWordClickListener(WeakReference<EPocketHtmlView> htmlViewWeakReference) {
            this.htmlViewWeakReference = htmlViewWeakReference;
        }

        @Override
        public void onClick(TextView textView, String word, MotionEvent event, int index, int start, int spanStart,
                            int spanEnd) {

            // Returns early once the view has been collected.
            if(htmlViewWeakReference == null || htmlViewWeakReference.get() == null) {
                return;
            }

            // 点击的单词
            htmlViewWeakReference.get().clickWordCallback.onClick(word, event, spanStart, spanEnd);

            // 设置选中单词高亮
            Spannable sp = (Spannable) textView.getText();
            // 去除之前的span
            htmlViewWeakReference.get().clearWordHighlight();
            // Set after clearWordHighlight runs, so it still reads the previously tapped TextView.
            mCurrentFocusTextView = textView;
            // 高亮点击的单词
            sp.setSpan(new BackgroundColorSpan(Color.parseColor("#C7F6FF")), index, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Stores the spans over the highlighted range so that the next clearWordHighlight can
            // remove the highlight.
            htmlViewWeakReference.get().currentSpans = sp.getSpans(index, start, BackgroundColorSpan.class);
            textView.setText(sp);

        }


        public TextView getCurrentFocusTextView() {
            return mCurrentFocusTextView;
        }
    }

}
