/*
 * Draws specialty groups as one vertical column: a title per group, then a checkbox per
 * sub-specialty. Each checkbox writes its changes straight back into its item object, so the
 * caller reads the choices from the same list it passed in.
 */
package com.TeldeRex.SpecialClass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 专科选择：每组一个标题，下列各子专科的勾选框，勾选结果写回条目
 */
public class SpecialClassLayout extends LinearLayout {

    public SpecialClassLayout(Context context) {
        this(context, null);
    }

    public SpecialClassLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initData(List<NewSpecialClassVO> list) {
        // Clears earlier views first, so a second call rebuilds the column instead of appending
        // another copy.
        removeAllViews();
        for (NewSpecialClassVO group : list) {
            TextView title = new TextView(getContext());
            title.setText(group.getMedialName());
            addView(title);
            for (final NewSpecialClassItemVO item : group.getSpecialties()) {
                CheckBox box = new CheckBox(getContext());
                box.setText(item.getName());
                // Set before the listener is attached, so applying the initial state does not
                // trigger the write-back.
                box.setChecked(item.isChecked());
                box.setOnCheckedChangeListener((b, checked) -> item.setChecked(checked));
                addView(box);
            }
        }
    }
}
