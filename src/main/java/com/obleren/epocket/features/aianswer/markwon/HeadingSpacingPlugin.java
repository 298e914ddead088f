/*
 * Restyles Markdown headings after Markwon has set a TextView's text. Every span whose class
 * simple name is "HeadingSpan" is removed and replaced over the same range, with the same flags,
 * by FakeBoldHeadingSpan. The level is read through a reflective getLevel call and picks a size
 * multiplier from the array. That span fakes bold and multiplies the paint's current text size, so
 * headings scale with whatever body size is in effect.
 */
package com.obleren.epocket.features.aianswer.markwon;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import io.noties.markwon.AbstractMarkwonPlugin;

/**
 * 标题样式插件
 * 将 Markwon 为 H1~H6 生成的 HeadingSpan 替换为
 * FakeBoldHeadingSpan（假加粗并按正文字号的比例放大），确保字号随正文字体设置自适应缩放。
 *
 * <p>字号倍率（参考 HTML 默认标题相对正文的比例）：
 * <ul>
 *   <li>H1 — 2.0x</li>
 *   <li>H2 — 1.5x</li>
 *   <li>H3 — 1.17x</li>
 *   <li>H4 — 1.0x（与正文持平）</li>
 *   <li>H5 — 0.83x（略小）</li>
 *   <li>H6 — 0.67x（最小）</li>
 * </ul>
 */
public class HeadingSpacingPlugin extends AbstractMarkwonPlugin {

    /** 默认 H1~H6 相对正文字号的倍率 */
    private static final float[] DEFAULT_HEADING_SIZE_MULTIPLIERS = {
            2.0f,    // H1
            1.5f,    // H2
            1.17f,   // H3
            1.0f,    // H4（与正文持平）
            0.83f,   // H5
            0.67f    // H6（最小）
    };

    /**
     * The array needs at least one entry; an empty one makes the index lookup below negative.
     */
    private final float[] headingSizeMultipliers;

    public HeadingSpacingPlugin() {
        this(DEFAULT_HEADING_SIZE_MULTIPLIERS);
    }

    public HeadingSpacingPlugin(float[] multipliers) {
        // Cloned, so later changes to the caller's array do not change the multipliers.
        this.headingSizeMultipliers = multipliers.clone();
    }

    @Override
    public void afterSetText(TextView textView) {
        CharSequence current = textView.getText();
        // Plain, non-spannable text has no spans to replace, so it is left alone.
        if (!(current instanceof Spannable)) {
            return;
        }

        Spannable spannable = (Spannable) current;
        int length = current.length();

        Object[] spans = spannable.getSpans(0, length, Object.class);

        for (Object span : spans) {
            // The match is by simple class name only, so a HeadingSpan class from any package is
            // replaced.
            if (!"HeadingSpan".equals(span.getClass().getSimpleName())) {
                continue;
            }

            int spanStart = spannable.getSpanStart(span);
            int spanEnd = spannable.getSpanEnd(span);
            int spanFlags = spannable.getSpanFlags(span);

            // Level 1 is kept when getLevel is missing or fails, so such headings get the largest
            // multiplier.
            int level = 1;
            try {
                java.lang.reflect.Method getLevelMethod = span.getClass().getMethod("getLevel");
                level = (int) getLevelMethod.invoke(span);
            } catch (Exception ignored) {
                // 反射失败回退到默认值 1
            }

            // Start, end and flags are read before removal because a removed span no longer
            // reports its position.
            spannable.removeSpan(span);

            // Levels above the array length use the last entry. Example: level 3 picks 1.17, so a
            // 16px body gives about 18.7px.
            float multiplier = headingSizeMultipliers[Math.min(level, headingSizeMultipliers.length) - 1];
            spannable.setSpan(
                    new FakeBoldHeadingSpan(multiplier),
                    spanStart,
                    spanEnd,
                    spanFlags
            );
        }
    }

    /**
     * 自定义 Span：直接修改 TextPaint，同时设置 FakeBold 和相对字号倍率。
     * 以正文字号为基准乘以倍率，自适应缩放。
     */
    private static class FakeBoldHeadingSpan extends MetricAffectingSpan {

        private final float multiplier;

        FakeBoldHeadingSpan(float multiplier) {
            this.multiplier = multiplier;
        }


        @Override
        public void updateDrawState(TextPaint tp) {
            apply(tp);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            apply(tp);
        }

        /**
         * Applied to both draw and measure states, so layout reserves room for the enlarged bold
         * text. The multiplication compounds with any size already set on the paint.
         */
        private void apply(TextPaint tp) {
            // 1. 假加粗
            tp.setFakeBoldText(true);
            // 2. 相对字号放大：乘以倍率
            tp.setTextSize(tp.getTextSize() * multiplier);
        }
    }
}
