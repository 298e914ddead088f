/*
 * Fills the TagLayout base with one tag view per string. Each child's selected flag holds its
 * checked state, so there is no separate selection field. Each tag's click handler clears every
 * child and then sets the tapped one. getCheckedTagIndex and setCheckTagIndex read and write the
 * same flags by child index.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.Dordara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A flow of tags of which at most one is checked: a tap checks a tag and unchecks the others,
 * a tap on the checked tag unchecks it.
 */
public class TagGroup extends TagLayout {

    private OnTagClickListener onTagClickListener;

    public TagGroup(Context context) {
        super(context);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<String> tags) {
        // Each call replaces every tag, so earlier checks are lost.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final String tag : tags) {
            final TextView tagView = (TextView) inflater.inflate(R.layout.item_tag_group, this, false);
            tagView.setText(tag);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is taken before the loop clears every child, this one
                    // included; that is what lets a tap on a checked tag uncheck it.
                    boolean check = !v.isSelected();
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setSelected(false);
                    }
                    v.setSelected(check);
                    if (onTagClickListener != null) {
                        // The listener gets the tag text on every tap, whether the tag became
                        // checked or unchecked; it can call getCheckedTagIndex to tell which.
                        onTagClickListener.onTagClick(tag);
                    }
                }
            });
            addView(tagView);
        }
    }

    /**
     * After taps alone the list holds at most one index, but setCheckTagIndex can check several
     * tags.
     */
    public List<Integer> getCheckedTagIndex() {
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                checked.add(i);
            }
        }
        return checked;
    }

    public void setCheckTagIndex(List<Integer> indexes) {
        for (int i = 0; i < getChildCount(); i++) {
            // A null list unchecks every tag; indexes outside the child range match no child and
            // are ignored.
            getChildAt(i).setSelected(indexes != null && indexes.contains(i));
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }
}
