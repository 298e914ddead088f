/*
 * Shows translated HTML text that collapses to three lines with an expand toggle when it runs
 * longer. setContent cleans the HTML on a computation thread and sets it on the main thread. It
 * then waits for the next layout to read the line count and set up the toggle.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;

import org.jsoup.Jsoup;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TranslationView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener{

    /**
     * Number of lines shown while collapsed, and the count above which the toggle appears.
     */
    private static final int DEFAULT_MAX_LINE = 3;

    private TextView tvTranslationContent;
    private TextView tvExpandInfo;
    private ImageView ivExpand;
    private View panelExpandArea;

    /**
     * True while the full text is shown; the toggle click flips it.
     */
    private boolean isExpand;

    public TranslationView(Context context) {
        super(context);
        init(context);
    }

    public TranslationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TranslationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_translation, this, true);

        tvTranslationContent = (TextView) findViewById(R.id.tv_translation_content);
        panelExpandArea = findViewById(R.id.panel_expand_area);
        ivExpand = (ImageView) findViewById(R.id.iv_translation_collapse);
        tvExpandInfo = (TextView) findViewById(R.id.tv_translation_collapse);
    }

    public void setContent(String translationContent) {

        Observable.just(translationContent)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // Jsoup normalises the input, and only the body's inner HTML is kept.
                        String content = Jsoup.parse(s).body().html();


                        // Real newlines and literal backslash-n sequences become <br/>, carriage
                        // returns and literal backslash-r are dropped, and one pass merges doubled
                        // breaks.
                        String replaced = content.replace("\n", "<br/>")
                                .replace("\r", "")
                                .replace("\\r", "")
                                .replace("\\n", "<br/>")
                                .replace("<br/><br/>", "<br/>");

                        // 反复合并连续的换行，直到内容不再变化
                        while (replaced.length() != content.length()) {
                            // The loop runs while the last pass changed the length. For example,
                            // four breaks in a row become two, then one, and the next pass leaves
                            // the length unchanged and ends the loop.
                            content = replaced;
                            replaced = content.replace("<br/><br/>", "<br/>");
                        }

                        // Strips trailing breaks one at a time, so the text does not end in blank
                        // lines.
                        while (content.endsWith("<br/>")) {
                            content = content.substring(0, content.lastIndexOf("<br/>"));
                        }

                        return content;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // Html.fromHtml turns the <br/> tags back into line breaks in the
                        // TextView.
                        tvTranslationContent.setText(Html.fromHtml(s));
                        refreshTranslationLines();
                    }
                });
    }

    private void refreshTranslationLines() {
        // The line count is only known after layout, so a one-shot listener waits for the next
        // global layout and removes itself on its first call.
        tvExpandInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvExpandInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // More than three lines: clamp to three, start collapsed, and make the expand area
                // switch between unlimited lines and three, swapping the icon and the label.
                if (tvTranslationContent.getLineCount() > DEFAULT_MAX_LINE) {
                    tvTranslationContent.setMaxLines(DEFAULT_MAX_LINE);
                    isExpand = false;
                    ivExpand.setVisibility(View.VISIBLE);
                    ivExpand.setImageResource(R.drawable.icon_translation_expand);
                    tvExpandInfo.setText(R.string.expand_google_translate);
                    panelExpandArea.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isExpand = !isExpand;
                            tvTranslationContent.setMaxLines(isExpand ? Integer.MAX_VALUE : DEFAULT_MAX_LINE);
                            ivExpand.setImageResource(isExpand ? R.drawable.icon_translation_collaspse : R.drawable.icon_translation_expand);
                            tvExpandInfo.setText(isExpand ? R.string.collapse_google_translate : R.string.expand_google_translate);
                            // Reports the click to the analytics auto-track helper.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    // Three lines or fewer: hide the icon, show the plain label and remove any
                    // click listener left from earlier content.
                    ivExpand.setVisibility(View.GONE);
                    tvExpandInfo.setText(R.string.google_translate);
                    panelExpandArea.setOnClickListener(null);
                }
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        // Sets isExpand from the line count of the label view, not the content view.
        isExpand = tvExpandInfo.getLineCount() > DEFAULT_MAX_LINE;
    }
}
