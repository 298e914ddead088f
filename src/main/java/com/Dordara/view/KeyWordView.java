/*
 * Text view styled entirely in code as a keyword tag. It has a background, 12dp horizontal and 6dp
 * vertical padding, 4dp margins, 14sp text on a single line, and an ellipsis at the end.
 */
package com.Dordara.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.Dordara.R;
import com.Dordara.util.ScreenUtils;

public class KeyWordView extends AppCompatTextView {

	public KeyWordView(Context context) {
		super(context);
		init(context);
	}

	public KeyWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public KeyWordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Runs after the superclass constructor, so it overrides any padding, text color, text size or
	 * line settings given in XML.
	 */
	private void init(Context context){
		setBackgroundResource(R.drawable.select_key_word);
		int padding = ScreenUtils.dpToPxInt(context, 6.0f);
		setPadding(padding * 2, padding, padding * 2, padding);
		setTextColor(getResources().getColor(R.color.details_tag));
		// A parent that adds this view without its own params uses these, so the 4dp margins apply
		// only where that parent honours MarginLayoutParams.
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = ScreenUtils.dpToPxInt(context, 4.0f);
		layoutParams.setMargins(margin,margin,margin,margin);
		setLayoutParams(layoutParams);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
