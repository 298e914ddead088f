/*
 * Runs after Markwon has set a TextView's text, including rendered tables, and turns reference
 * markers such as [^3] or [^3.12.5] into clickable tag bubbles. A forward pass over the markers in
 * text order groups those separated only by whitespace, so a tap reports every key in its cluster.
 * A backward pass then swaps each marker for a shortened label and a ChatReferenceTagSpan; going
 * from the end keeps earlier start offsets valid. Finally it records the keys it saw, sets the
 * edited text back and installs ChatReferenceMovementMethod so the tags receive taps.
 */
package com.obleren.epocket.features.aianswer.markwon;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import io.noties.markwon.AbstractMarkwonPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 引用标记插件
 * 使用 afterSetText 方式，确保表格渲染完成后再处理引用标记。
 */
public class ChatReferencePlugin extends AbstractMarkwonPlugin {

    /**
     * Group 1 is the leading digits; group 2 is an optional dot-suffix up to "]". Example:
     * "[^3.12.5]" gives "3" and "12.5".
     */
    private static final Pattern REFERENCE_PATTERN = Pattern.compile("\\[\\^(\\d+)(?:\\.([^\\]]+))?\\]");

    private final int textColor;
    private final int backgroundColor;
    private final OnReferenceClickListener clickListener;
    /**
     * Replaced after each text that contains markers; the getter returns a copy.
     */
    private Set<String> lastReferencedIndexes = new HashSet<>();


    public interface OnReferenceClickListener {
        void onReferenceClick(String index, int tempId, Set<String> allSorts);
    }

    public ChatReferencePlugin(int textColor, int backgroundColor, OnReferenceClickListener listener) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.clickListener = listener;
    }

    public Set<String> getLastReferencedIndexes() {
        return new HashSet<>(lastReferencedIndexes);
    }

    /**
     * Keeps at most the first two dot-separated parts: "3" and "3.12" stay as they are, and
     * "3.12.5" becomes "3.12".
     */
    private static String truncateDisplayText(String referenceKey) {
        String[] parts = referenceKey.split("\\.");
        if (parts.length <= 2) {
            return referenceKey;
        }
        return parts[0] + "." + parts[1];
    }

    private static class MatchData {
        final int start;
        final int end;
        final String referenceKey;
        final String displayText;
        /**
         * Filled in by the grouping pass; every match in one group shares the same set instance.
         */
        Set<String> groupSorts;

        MatchData(int start, int end, String referenceKey, String displayText) {
            this.start = start;
            this.end = end;
            this.referenceKey = referenceKey;
            this.displayText = displayText;
        }
    }

    @Override
    public void afterSetText(TextView textView) {
        CharSequence current = textView.getText();
        if (current == null || current.length() == 0) {
            return;
        }

        SpannableStringBuilder builder;
        // An existing SpannableStringBuilder is edited in place; any other text is copied first.
        if (current instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) current;
        } else {
            builder = new SpannableStringBuilder(current);
        }

        Matcher matcher = REFERENCE_PATTERN.matcher(builder);
        List<MatchData> matches = new ArrayList<>();

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String sort = matcher.group(1);
            String whole = matcher.group(2);

            String originalTag = sort;
            if (whole != null) {
                originalTag += "." + whole;
            }
            String displayText = truncateDisplayText(originalTag);

            matches.add(new MatchData(start, end, originalTag, displayText));
        }

        // Returning here skips the reassignment of lastReferencedIndexes, so it keeps the keys
        // from the last text that had markers.
        if (matches.isEmpty()) {
            return;
        }

        // Pass 1: Forward, logically group them identical to how we would render them
        Collections.sort(matches, (a, b) -> Integer.compare(a.start, b.start));

        int currentGroupStartIndex = 0;
        for (int i = 0; i < matches.size(); i++) {
            if (i == 0) continue;

            MatchData prev = matches.get(i - 1);
            MatchData curr = matches.get(i);

            // 检测两个标记之间是否只有空白字符
            boolean isAdjacent = builder.subSequence(prev.end, curr.start).toString().trim().isEmpty();

            // Example: "a [^1] [^2], b [^3]" closes the group {1,2} when it reaches [^3]. The
            // LinkedHashSet keeps the keys in order of first appearance and drops repeats.
            if (!isAdjacent) {
                // 两个标记之间有其他文字，此时结算前一组
                Set<String> groupSorts = new LinkedHashSet<>();
                for (int j = currentGroupStartIndex; j < i; j++) {
                    groupSorts.add(matches.get(j).referenceKey);
                }
                for (int j = currentGroupStartIndex; j < i; j++) {
                    matches.get(j).groupSorts = groupSorts;
                }
                // 重置开始索引
                currentGroupStartIndex = i;
            }
        }

        // 结算最后一组
        Set<String> lastGroupSorts = new LinkedHashSet<>();
        // The loop only closes a group when a gap appears, so the trailing group is closed here.
        for (int j = currentGroupStartIndex; j < matches.size(); j++) {
            lastGroupSorts.add(matches.get(j).referenceKey);
        }
        for (int j = currentGroupStartIndex; j < matches.size(); j++) {
            matches.get(j).groupSorts = lastGroupSorts;
        }

        // Pass 2: 从后往前替换，不影响前面的索引
        Collections.sort(matches, (a, b) -> Integer.compare(b.start, a.start));

        Set<String> foundKeys = new HashSet<>();
        // Counts in reverse text order, so the last marker in the text gets 0. The value is passed
        // to the span as its index, which is the tempId reported on click.
        int drawColumnIndex = 0;
        for (MatchData data : matches) {
            // Deleting and inserting at data.start only shifts characters after it, and all
            // matches still to come lie earlier in the text.
            foundKeys.add(data.referenceKey);

            // 替换文本为 displayText
            builder.delete(data.start, data.end);
            builder.insert(data.start, data.displayText);

            // 创建 Span，使用截取后的文字长度
            Set<String> finalGroupSorts = data.groupSorts != null ? data.groupSorts : Collections.singleton(data.referenceKey);
            ChatReferenceTagSpan tagSpan = new ChatReferenceTagSpan(
                    backgroundColor,
                    textColor,
                    dp2px(4),
                    data.displayText,
                    data.referenceKey,
                    finalGroupSorts,
                    clickListener,
                    drawColumnIndex
            );
            // The span covers exactly the inserted label, so its length matches what getSize
            // measures.
            builder.setSpan(tagSpan, data.start, data.start + data.displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            drawColumnIndex++;
        }

        lastReferencedIndexes = foundKeys;

        // 重新设置修改后的文本
        textView.setText(builder, TextView.BufferType.SPANNABLE);
        // Without this movement method, taps would never reach ChatReferenceTagSpan.handleClick.
        textView.setMovementMethod(ChatReferenceMovementMethod.getInstance());
    }

    /**
     * Uses the system display density, not the density of the view's own resources.
     */
    private static float dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return dp * density;
    }
}
