/*
 * Dialog with an image above a text in its content area. Both views are inflated from
 * common_dialog_pic_part in setContentLayoutView, so setImageId and setContent work only after
 * show().
 */
package com.AlvaTor.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlvaTor.R;

/**
 * A dialog whose content is a picture above a line of text.
 */
public class PicReferDialog extends AbsBaseDialog {

    private ImageView imageView;
    private TextView txtContentView;

    public PicReferDialog(Context context, int nButtonFlag) {
        super(context, nButtonFlag);
    }

    @Override
    protected void setContentLayoutView(LinearLayout layout) {
        // Inflating with a null parent means the layout attributes on the inflated root are not
        // applied when it is added.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.common_dialog_pic_part, null);
        imageView = (ImageView) contentView.findViewById(R.id.common_dialog_pic_view);
        txtContentView = (TextView) contentView.findViewById(R.id.common_dialog_txt_view);
        layout.addView(contentView);
    }

    public void setImageId(int imageId) {
        // This throws while imageView is still null, which is the case until the dialog is first
        // shown.
        imageView.setImageResource(imageId);
    }

    public void setContent(CharSequence content) {
        txtContentView.setText(content);
    }
}
