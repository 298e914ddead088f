/*
 * Replaces the characters it covers with a rounded pill that holds a short label. The label is
 * drawn with a paint of its own at a fixed 12dp size, so the tag ignores the host text size.
 * getSize reserves the label width plus padding and margins and leaves font metrics untouched, so
 * the line height does not change. draw centres the pill on the host font's glyph middle, caps its
 * height and pulls it inside the line. A tap reaches handleClick through
 * ChatReferenceMovementMethod and is passed to the listener with the full key, index and group
 * sorts.
 */
package com.obleren.epocket.features.aianswer.markwon;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import java.util.Set;

/**
 * 引用标记定制 Span，绘制为圆角气泡。
 */
public class ChatReferenceTagSpan extends ReplacementSpan {

    private final Paint textPaint;
    private final Paint backgroundPaint;
    private final float paddingHorizontal;
    private final float marginHorizontal;
    /**
     * Maximum pill height, 16dp; draw lowers it to 85% of the line height when the line is
     * smaller.
     */
    private final float tagHeight;
    private final float cornerRadius;
    
    private final int backgroundColor;
    private final int textColor;
    private final String text;
    private final String referenceKey;
    private final Set<String> allSorts;
    private final ChatReferencePlugin.OnReferenceClickListener clickListener;
    /**
     * Position assigned by ChatReferencePlugin and reported to the listener as tempId.
     */
    private final int index;

    public ChatReferenceTagSpan(
            int backgroundColor,
            int textColor,
            float cornerRadius,
            String text,
            String referenceKey,
            Set<String> allSorts,
            ChatReferencePlugin.OnReferenceClickListener clickListener,
            int index) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.cornerRadius = cornerRadius;
        this.text = text;
        this.referenceKey = referenceKey;
        this.allSorts = allSorts;
        this.clickListener = clickListener;
        this.index = index;

        this.tagHeight = dp2px(16);
        this.paddingHorizontal = dp2px(4);
        this.marginHorizontal = dp2px(1);

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(textColor);
        this.textPaint.setTextSize(dp2px(12)); // 使用固定较小的字号

        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setColor(backgroundColor);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Leaves fm unset, so the line keeps its normal height. Example at density 2: a 20px label
     * gives 20 + 2·8 + 2·2 = 40px.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float textWidth = textPaint.measureText(this.text);
        return Math.round(textWidth + paddingHorizontal * 2 + marginHorizontal * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float textWidth = textPaint.measureText(this.text);
        
        // 限制气泡高度，不超过行高的 0.85
        float dynamicHeight = Math.min(tagHeight, (bottom - top) * 0.85f);

        // 计算中心 Y 以匹配正常基准线对齐
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this is the middle of the host font's glyph box. Example: y=100,
        // ascent −30, descent 8 gives centreY 89.
        float centerY = y + (fm.descent + fm.ascent) / 2f;
        float rectTop = centerY - dynamicHeight / 2f;
        float rectBottom = centerY + dynamicHeight / 2f;

        // 如果溢出边界，强行拉回在边界内
        if (rectTop < top) {
            // When the pill spills past the line, it is shifted rather than shrunk; since its
            // height is at most 85% of the line, one shift fits it.
            rectBottom += (top - rectTop);
            rectTop = top;
        }
        if (rectBottom > bottom) {
            rectTop -= (rectBottom - bottom);
            rectBottom = bottom;
        }

        float left = x + marginHorizontal;
        // Only the leading margin is added here, so the trailing margin from getSize is left as a
        // gap after the pill.
        float right = x + textWidth + paddingHorizontal * 2 + marginHorizontal;

        // 画背景胶囊
        RectF rect = new RectF(left, rectTop, right, rectBottom);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);

        // 画文字
        float textCenterY = rectTop + ((rectBottom - rectTop) / 2f) - ((textPaint.getFontMetrics().descent + textPaint.getFontMetrics().ascent) / 2f);
        // textCenterY above puts the label's baseline so that its own glyph box is centred in the
        // pill.
        float textX = left + paddingHorizontal;
        canvas.drawText(this.text, textX, textCenterY, textPaint);
    }

    /**
     * With no listener the tap does nothing, but true is still returned.
     */
    public boolean handleClick() {
        if (clickListener != null) {
            clickListener.onReferenceClick(referenceKey, index, allSorts);
        }
        return true;
    }

    private static float dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return dp * density;
    }
}
