/*
 * When the finger lifts, opens a tapped URLSpan. Otherwise it extracts the run of letters, digits
 * and hyphens around the tapped offset and passes it, with its offsets and the line's top and
 * bottom, to the registered listener. One instance is created lazily and shared, so the listener
 * is shared as well, and registering replaces any earlier one.
 */
package com.obleren.epocket.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.Dordara.Browser.IntentUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslateLinkHandler extends ArrowKeyMovementMethod {

    private static TranslateLinkHandler sInstance;
    /**
     * Receives tapped words; while it is null, a word is still extracted but not reported.
     */
    private EnglishWordClickListener englishWordClickListener;

    public static TranslateLinkHandler getInstance() {
        if (sInstance == null) {
            sInstance = new TranslateLinkHandler();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // The padding and scroll adjustments above put x and y in layout coordinates before
            // they are mapped to a line and an offset.
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                onLinkClick(link[0].getURL());
                return true;
            } else {
                // The line's top and bottom give the listener the vertical extent of the tapped
                // line.
                int bottom = layout.getLineBottom(line);
                checkEnWord(widget, buffer, off, event, layout.getLineTop(line), bottom);
            }
        }
        // A tapped link returns true and consumes the event; a word tap still falls through to the
        // parent handler.
        return super.onTouchEvent(widget, buffer, event);
    }

    private void checkEnWord(TextView widget, Spannable buffer, int off, MotionEvent event, int y1, int y2) {
        int word_end = buffer.length();
        int word_start = 0;
        // Scans forward to the first non-word character; its index is the exclusive end. With
        // none, the word runs to the end of the text.
        for (int i = off; i < buffer.length(); i++) {
            if (isNotEnglishLetter(String.valueOf(buffer.charAt(i)))) {
                word_end = i;
                break;
            }
        }
        // Scans backward from the tap to the nearest non-word character; the start is just after
        // it, or 0 if there is none. The index equal to the text length is skipped, so a tap at
        // the very end does not read past the buffer.
        for (int i = off; i >= 0; i--) {
            if (i != buffer.length() && isNotEnglishLetter(String.valueOf(buffer.charAt(i)))) {
                word_start = i + 1;
                break;
            }
        }
        // Example: in "see heart." a tap at offset 6 gives end 9 and start 4, so the word is
        // "heart". A tap on a separator, or past a closing one, leaves no character between start
        // and end, so nothing is reported.
        if (word_start >= 0 && word_end >= 0 && word_end > word_start) {
            String word = buffer.subSequence(word_start, word_end).toString();
            if (englishWordClickListener == null) {
                return;
            } else {
                englishWordClickListener.onClick(widget, word, event, word_start, word_end, y1, y2);
            }
        }
    }

    public interface EnglishWordClickListener {
        void onClick(TextView widget, String word, MotionEvent event, int startOffset, int endOffset, int y1, int y2);
    }

    public void onLinkClick(String url) {
        IntentUtil.goAppBrower(EPocketApplicationDelegate.getInstance(), null, url);
    }

    public void registerEnglishWordClickListener(EnglishWordClickListener listener) {
        this.englishWordClickListener = listener;
    }

    public void unregisterEnglishWordClickListener() {
        if (englishWordClickListener != null) {
            englishWordClickListener = null;
        }
    }

    /**
     * The character class accepts a to z, the hyphen, A to Z and 0 to 9. Any other character,
     * including spaces, punctuation and non-Latin letters, counts as a separator. The pattern is
     * compiled on every call, once per scanned character.
     */
    public static boolean isNotEnglishLetter(String charValue) {
        String stringValue = charValue;
        String value = "^[a-z-A-Z0-9]+$";
        Pattern pattern = Pattern.compile(value);
        Matcher matcher = pattern.matcher(stringValue);
        return !matcher.matches();
    }
}
