package com.obleren.epocket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.R;

/**
 * A row with text, an icon, an unread badge and optional top and bottom dividers, configured from
 * XML attributes.
 */
public class ItemIndicator extends RelativeLayout {
    private TextView tvShowText;
    private ImageView ivShowIcon;
    private TextView ivUnread;
    private Context mContext;
    private int mDividerType = 2;


    public ItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(attrs);
    }

    public ItemIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflates with attachToRoot true, so the returned root is this view and the children are
        // found inside it.
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_item_indicator, this, true);
        tvShowText = (TextView) contentView.findViewById(R.id.show_text);
        ivShowIcon = (ImageView) contentView.findViewById(R.id.show_icon);
        ivUnread = (TextView) contentView.findViewById(R.id.iv_item_unread);
        View topDivider = contentView.findViewById(R.id.divider_top);
        View bottomDivider = contentView.findViewById(R.id.divider_bottom);
        TypedArray styledAttributes = mContext.getTheme().obtainStyledAttributes(attrs,
                R.styleable.item_indicator, 0, 0);
        tvShowText.setText(styledAttributes.getString(R.styleable.item_indicator_indicatorText));
        ivShowIcon.setImageResource(styledAttributes.getResourceId(R.styleable.item_indicator_indicatorTextIcon, 0));
        // The text color is replaced only when the attribute is set, so the layout's own color
        // stays otherwise.
        if (styledAttributes.getColorStateList(R.styleable.item_indicator_indicatorTextTint)!=null){
            tvShowText.setTextColor(styledAttributes.getColorStateList(R.styleable.item_indicator_indicatorTextTint));
        }

        // Divider type: 0 hides both, 1 shows only the top one, 2 (the default) shows only the
        // bottom one, any other value shows both.
        mDividerType = styledAttributes.getInteger(R.styleable.item_indicator_indicatorDivider, 2);
        if (mDividerType == 0) {
            topDivider.setVisibility(GONE);
            bottomDivider.setVisibility(GONE);
        } else if (mDividerType == 1) {
            topDivider.setVisibility(VISIBLE);
            bottomDivider.setVisibility(GONE);
        } else if (mDividerType == 2) {
            topDivider.setVisibility(GONE);
            bottomDivider.setVisibility(VISIBLE);
        } else {
            topDivider.setVisibility(VISIBLE);
            bottomDivider.setVisibility(VISIBLE);
        }
        if (isInEditMode()) {
        }
    }

    /**
     * Zero or a negative count hides the badge; a positive count is shown as its decimal value.
     */
    public void setUnReadMessageCount(int count) {
        if (count > 0) {
            ivUnread.setText(count+"");
            ivUnread.setVisibility(VISIBLE);
        }else {
            ivUnread.setVisibility(GONE);
        }
    }

    public void setShowText(String showText){
        tvShowText.setText(showText);
    }

    public void setShowTextSize(int type,int size){
        tvShowText.setTextSize(type,size);
    }

    public void setShowIcon(Bitmap bitmap){
        ivShowIcon.setImageBitmap(bitmap);
    }

    public CharSequence getShowText(){
        return tvShowText.getText();
    }


    /**
     * Rounds to the nearest pixel: 10dp at density 1.5 gives 15 + 0.5, truncated to 15.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
