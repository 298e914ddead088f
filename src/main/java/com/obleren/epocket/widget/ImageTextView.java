/*
 * Menu item that inflates an image, a label and a separate count text, binds them by id with
 * ButterKnife, and exposes a setter for each. The image setters ignore a -1 resource or an empty
 * URL and leave the current image in place. setBigMenu switches the label between two text sizes
 * and top margins.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.Dordara.util.ScreenUtils;

public class ImageTextView extends LinearLayout {

    @BindView(R.id.home_menu_image)
    ImageView imageView;
    @BindView(R.id.home_menu_text)
    TextView textView;
    @BindView(R.id.tv_menu_num)
    TextView textNum;
    private LayoutInflater inflater;

    public ImageTextView(Context context) {
        super(context);
        initView(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        // inflate with a root attaches the layout and returns that root, so view is this and bind
        // fills the annotated fields of this object.
        View view = inflater.inflate(R.layout.layout_image_text, this);
        ButterKnife.bind(view);
    }

    public void setImageResource(int drawable) {
        // -1 acts as "no image", so the previous image stays.
        if (drawable != -1) {
            imageView.setImageResource(drawable);
        }
    }

    public void setImageUrl(String imgaeUrl) {
        if (!TextUtils.isEmpty(imgaeUrl)) {
            imageView.setImageURI(Uri.parse(imgaeUrl));
        }
    }

    public void setBigMenu(boolean isBigTextView) {
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LayoutParams) textView.getLayoutParams();
        if (isBigTextView) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // Changes the margin on the existing LayoutParams object: 16 dip text gets a 6 dp gap,
            // 14 dip text a 2 dp gap.
            layoutParams.topMargin = (int) ScreenUtils.dpToPx(getContext(), 6);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            layoutParams.topMargin = (int) ScreenUtils.dpToPx(getContext(), 2);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setNum(String number) {
        textNum.setText(number);
    }

    /**
     * Affects only the count text, taking a View visibility constant such as View.GONE.
     */
    public void setVisible(int visibilty) {
        textNum.setVisibility(visibilty);
    }

}
