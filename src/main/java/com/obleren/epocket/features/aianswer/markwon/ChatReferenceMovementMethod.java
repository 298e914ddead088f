/*
 * Turns touches on a TextView into text offsets and delivers taps on ChatReferenceTagSpan to that
 * span. Both press and release on a tag are consumed, and the click fires only on release. Every
 * other touch goes to LinkMovementMethod.
 */
package com.obleren.epocket.features.aianswer.markwon;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 引用标记点击方法。
 * 直接使用 Layout 进行数学计算来定位点击位置。
 */
public class ChatReferenceMovementMethod extends LinkMovementMethod {

    private static ChatReferenceMovementMethod instance;

    /**
     * One shared instance, created on first call; it keeps no per-widget state.
     */
    public static ChatReferenceMovementMethod getInstance() {
        if (instance == null) {
            instance = new ChatReferenceMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Removes padding and adds scroll so that x and y are in the layout's coordinate space
            // before the offset lookup.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns spans that cover the touched character offset.
            ChatReferenceTagSpan[] link = buffer.getSpans(offset, offset, ChatReferenceTagSpan.class);

            // ACTION_DOWN is consumed as well, so the parent class never starts its own link
            // handling for a tag.
            if (link.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // 触发点击事件
                    link[0].handleClick();
                }
                // 返回 true 表示我们消费了这个事件，阻止默认的链接处理
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
