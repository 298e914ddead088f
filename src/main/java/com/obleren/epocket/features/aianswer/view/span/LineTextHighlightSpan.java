/*
 * Draws a filled rounded rectangle behind the part of a fixed character range [spanStart, spanEnd)
 * that lies on each laid-out line. The rectangle's width comes from measuring the text with the
 * line's paint, and its height comes from the font's ascent and descent plus vertical padding.
 * drawBackground runs once per line, and lines that don't overlap the range draw nothing.
 */
package com.obleren.epocket.features.aianswer.view.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.LineBackgroundSpan;

/**
 * 为一行文字添加背景的Span
 */
public class LineTextHighlightSpan implements LineBackgroundSpan {
    /**
     * 临时值
     */
    private final RectF rect = new RectF();
    /**
     * 背景圆角半径
     */
    private final float radius;
    /**
     * 背景框垂直向上向下padding
     */
    private final int verticalPadding;
    private final int color;
    /**
     * span开始位置
     */
    private final int spanStart;
    /**
     * span结束位置
     */
    private final int spanEnd;

    public LineTextHighlightSpan(int color, int spanStart, int spanEnd, float radius, int verticalPadding) {
        this.color = color;
        this.spanStart = spanStart;
        this.spanEnd = spanEnd;
        this.radius = radius;
        this.verticalPadding = verticalPadding;
    }

    /**
     * 重写计算指定区域的背景圆角
     *
     * @param canvas     画布
     * @param paint      画笔
     * @param left       背景绘制区域最左x坐标
     * @param right      背景绘制区域最右x坐标
     * @param top        背景绘制区域最上y坐标
     * @param baseline   文字baseline的y坐标
     * @param bottom     背景绘制区域最下y坐标
     * @param text       span对应的文本
     * @param start      当前行开始坐标
     * @param end        当前行结束坐标
     * @param lineNumber 文本所在行数
     */
    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
            CharSequence text, int start, int end, int lineNumber) {
        // Clips the span to the current line. For example, a line covering 10..30 and a span of
        // 20..40 give 20..30, while a line covering 0..10 gives 20 >= 10 and returns at once.
        int curStart = Math.max(start, this.spanStart);
        int curEnd = Math.min(end, this.spanEnd);
        if (curStart >= curEnd) {
            return;
        }
        //从行起始位置到当前span起始位置之间的字符宽度
        float prevTextWidth = paint.measureText(text, start, curStart);
        float left2 = left + prevTextWidth;
        float spanTextWidth = paint.measureText(text, curStart, curEnd);
        if (spanTextWidth <= 0) {
            return;
        }
        // The box height follows the font's ascent and descent rather than the line's top and
        // bottom, so extra line spacing does not stretch the highlight.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        //设置绘制区域(圆角矩形)
        this.rect.set(left2, baseline + fm.ascent - verticalPadding, left2 + spanTextWidth,
                baseline + fm.descent + verticalPadding);
        // The paint is shared with the text drawing, so its color and style are saved here and
        // restored after the fill. Without the restore, the following text would be drawn in the
        // highlight color.
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, this.radius, this.radius, paint);
        paint.setColor(color);
        paint.setStyle(style);
    }
}
