/*
 * Compound view that inflates an image-and-text layout into itself and offers setters for the
 * image, by resource ID or by URI string, and for the text.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;

public class DrugImageTextView extends LinearLayout {
    private String imageUrl;
    private String text;
    private int imageResource = -1;
    @BindView(R.id.home_menu_image) ImageView imageView;
    @BindView(R.id.home_menu_text) TextView textView;

    private LayoutInflater inflater;
    public DrugImageTextView(Context context) {
        super(context);
        initView(context);
    }

    public DrugImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrugImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_image_text_drug, this);
        // Inflating with this view as the attached root returns this view, so ButterKnife binds
        // the annotated fields on it.
        ButterKnife.bind(view);
    }

    public void setImageResource(int resource) {
        // A value of -1 means no image; it is ignored and the current drawable stays.
        if(resource != -1){
            this.imageView.setImageResource(resource);
        }
    }
    public void setImageUrl(String url) {
        // Null or empty URLs are ignored; otherwise the string is parsed as a URI and passed to
        // the ImageView.
        if(!TextUtils.isEmpty(url)){
            this.imageView.setImageURI(Uri.parse(url));
        }
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

}
