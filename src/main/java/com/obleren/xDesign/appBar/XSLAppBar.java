/*
 * Builds a composite app bar by inflating a fixed layout into this AppBarLayout, caching its
 * collapsing toolbar, toolbar, side texts, bottom images, description and reminder badges, and
 * then applying optional XML attributes to them. Callers change the cached views through the
 * setters and getters afterwards. Scroll state is forwarded through a wrapper that maps expanded,
 * collapsed and any other state onto a three-method callback interface.
 */
package com.obleren.xDesign.appBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obleren.xDesign.R;

/**
 * Every view field is assigned only by the two-argument constructor, so the other public methods
 * need the bar to have been created from XML.
 */
public class XSLAppBar extends AppBarLayout {
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;
    private TextView description;
    private ImageView bottomImage, bottomImage1;
    private TextView leftTextView,rightTextView;
    private ImageView remindPoint;
    private TextView remindDot;
    private OnOffsetChangedListener onOffsetChangedListener;

    /**
     * No layout is inflated here, so every view field stays null and the getters return null.
     */
    public XSLAppBar(Context context) {
        super(context);
    }

    public XSLAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this as the parent attaches the layout directly, so rootView is this
            // bar itself.
            View rootView = inflater.inflate(R.layout.xsl_appbar_layout, this);
            collapsingToolbarLayout = rootView.findViewById(R.id.toolbar_layout);
            toolbar = collapsingToolbarLayout.findViewById(R.id.toolbar);
            leftTextView = collapsingToolbarLayout.findViewById(R.id.left_text);
            rightTextView = collapsingToolbarLayout.findViewById(R.id.right_text);
            bottomImage = collapsingToolbarLayout.findViewById(R.id.bottom_image);
            bottomImage1 = collapsingToolbarLayout.findViewById(R.id.bottom_image1);
            description = collapsingToolbarLayout.findViewById(R.id.description);
            // Reminder views are looked up on the whole bar rather than inside the collapsing
            // layout.
            remindPoint = findViewById(R.id.remind_point);
            remindDot = findViewById(R.id.remind_dot);

            // Attributes are read only after all views are found, because each attribute is
            // applied straight onto a cached view.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.XSLAppBar);

            String title = typedArray.getString(R.styleable.XSLAppBar_title);
            if (!TextUtils.isEmpty(title)) {
                collapsingToolbarLayout.setTitle(title);
            }

            Drawable drawable = typedArray.getDrawable(R.styleable.XSLAppBar_bottomIcon);
            Drawable drawable1 = typedArray.getDrawable(R.styleable.XSLAppBar_bottomIcon1);
            if (drawable != null) {
                bottomImage.setImageDrawable(drawable);
                bottomImage.setVisibility(VISIBLE);
            }

            if (drawable1 != null) {
                bottomImage1.setImageDrawable(drawable1);
                bottomImage1.setVisibility(VISIBLE);
            }

            // getDimension returns pixels as a float, and the -1 default marks "unset"; the
            // greater-than-zero check also skips an explicit zero, and the cast truncates, so
            // 24.5px becomes 24.
            float marginRight = typedArray.getDimension(R.styleable.XSLAppBar_toolbar_marginRight, -1);
            if (marginRight > 0) {
                toolbar.setTitleMarginEnd((int) marginRight);
            }

            float marginLeft = typedArray.getDimension(R.styleable.XSLAppBar_toolbar_marginLeft, -1);
            if (marginLeft > 0) {
                toolbar.setTitleMarginStart((int) marginLeft);
            }

            Drawable leftIcon = typedArray.getDrawable(R.styleable.XSLAppBar_navigationIcon);
            if (leftIcon != null) {
                toolbar.setNavigationIcon(leftIcon);
            }

            Drawable textLeftIcon = typedArray.getDrawable(R.styleable.XSLAppBar_leftIcon);
            if (textLeftIcon != null) {
                leftTextView.setCompoundDrawablesWithIntrinsicBounds(textLeftIcon, null, null, null);
            }

            String leftText = typedArray.getString(R.styleable.XSLAppBar_leftText);
            if (!TextUtils.isEmpty(leftText)) {
                leftTextView.setText(leftText);
            }

            Drawable textRightIcon = typedArray.getDrawable(R.styleable.XSLAppBar_rightIcon);
            if (textRightIcon != null) {
                // The right icon is placed in the left compound slot, so it is drawn before the
                // right text.
                rightTextView.setCompoundDrawablesWithIntrinsicBounds(textRightIcon, null, null, null);
            }

            String rightText = typedArray.getString(R.styleable.XSLAppBar_rightText);
            if (!TextUtils.isEmpty(rightText)) {
                rightTextView.setText(rightText);
            }

            Drawable rightTextBg = typedArray.getDrawable(R.styleable.XSLAppBar_rightTextBackground);
            if (rightTextBg != null) {
                rightTextView.setBackground(rightTextBg);
            }

            String textValue = typedArray.getString(R.styleable.XSLAppBar_description);
            if (!TextUtils.isEmpty(textValue)) {
                description.setText(textValue);
            }

            // The colour is always applied; without the attribute the xsl_text_t1 resource is
            // used.
            rightTextView.setTextColor(typedArray.getColor(R.styleable.XSLAppBar_rightTextColor, context.getResources().getColor(R.color.xsl_text_t1)));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally returns the TypedArray even when an earlier step throws.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    public void setTitle(String title) {
        collapsingToolbarLayout.setTitle(title);
    }

    public void setDescription(String des) {
        description.setText(des);
    }

    public TextView getDescription() {
        return description;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ImageView getBottomImage() {
        return bottomImage;
    }

    public ImageView getBottomImage1() {
        return bottomImage1;
    }

    public CollapsingToolbarLayout getCollapsingToolbarLayout() {
        return collapsingToolbarLayout;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    /**
     * Each call registers another wrapper on the bar; every wrapper reads the field, so all of
     * them forward to the most recently passed listener.
     */
    public void setOnOffsetChangedListener(OnOffsetChangedListener listener) {
        this.onOffsetChangedListener = listener;
        addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    onOffsetChangedListener.onExpanded();
                } else if (state == State.COLLAPSED) {
                    onOffsetChangedListener.onCollapsed();
                } else {
                    onOffsetChangedListener.onScrolling();
                }
            }
        });
    }

    /**
     * Zero hides both badges, a negative count shows only the plain point, and a positive count
     * shows the numbered dot, for example 7 shows "7" and 150 shows "99+".
     */
    public void setRemindCount(int count) {
        if (count == 0) {
            remindPoint.setVisibility(GONE);
            remindDot.setVisibility(GONE);
        } else if (count < 0) {
            remindPoint.setVisibility(VISIBLE);
            remindDot.setVisibility(GONE);
        } else {
            remindPoint.setVisibility(GONE);
            if (count > 99) {
                remindDot.setText("99+");
            } else {
                remindDot.setText(count + "");
            }
            remindDot.setVisibility(VISIBLE);
        }
    }

    public interface OnOffsetChangedListener {
        void onExpanded();

        void onCollapsed();

        void onScrolling();
    }
}
