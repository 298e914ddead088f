/*
 * Three buttons in a bar: taps on the favourite, share and right-hand views all go to one
 * OnViewClickListener. The page sets the favourite state and the right button's text and
 * visibility. The layout is inflated in the constructor, so the views exist as soon as the bar
 * does. A tap that comes before a listener is set is dropped.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Dordara.R;

/**
 * The bar under a detail page: favourite, share, and a right-hand button whose text says what it
 * does (download, read, open the source...).
 */
public class BottomActionbar extends LinearLayout implements View.OnClickListener {

    private final ImageView favView;
    private final TextView rightButton;
    private OnViewClickListener onViewClickListener;

    public BottomActionbar(Context context) {
        this(context, null);
    }

    public BottomActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this bar as root adds the layout's views as its children, which is why
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_bottom_actionbar, this);
        favView = (ImageView) findViewById(R.id.bottom_action_fav);
        rightButton = (TextView) findViewById(R.id.bottom_action_right);
        favView.setOnClickListener(this);
        findViewById(R.id.bottom_action_share).setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap on any of the three views does nothing.
        if (onViewClickListener == null) {
            return;
        }
        // The three ids are compared in turn; a view with another id is ignored even though this
        // bar listens to it.
        if (v.getId() == R.id.bottom_action_fav) {
            onViewClickListener.onFavClick();
        } else if (v.getId() == R.id.bottom_action_share) {
            onViewClickListener.onShareClick();
        } else if (v.getId() == R.id.bottom_action_right) {
            onViewClickListener.onRightButtonClick();
        }
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        onViewClickListener = listener;
    }

    public void updateFavStatus(boolean isFav) {
        // Only the selected state of the favourite view changes; the listener is not told.
        favView.setSelected(isFav);
    }

    /** As updateFavStatus, and tells the user the change. */
    public void updateFavStatusAndToast(boolean isFav) {
        updateFavStatus(isFav);
        Toast.makeText(getContext(), isFav ? R.string.bottom_action_fav_done : R.string.bottom_action_fav_cancel,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * The value goes straight to the view, so it takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setRightButtonVisible(int visibility) {
        rightButton.setVisibility(visibility);
    }

    /**
     * Returns whatever text the last setter put on the button.
     */
    public String getRightButtonText() {
        return rightButton.getText().toString();
    }

    /** "Download the full text (size)". */
    public void setRightButtonTextByDownload(String size) {
        // A null size becomes "", so the format string never shows the word null.
        rightButton.setText(getContext().getString(R.string.bottom_action_download, size == null ? "" : size));
    }

    public void setRightButtonTextByReadPDF() {
        rightButton.setText(R.string.bottom_action_read_pdf);
    }

    public void setRightButtonTextByLookOriginText() {
        rightButton.setText(R.string.bottom_action_origin_text);
    }

    public void setRightButtonTextByDownloadBigImage() {
        rightButton.setText(R.string.bottom_action_download_big_image);
    }

    public interface OnViewClickListener {
        void onFavClick();

        void onShareClick();

        void onRightButtonClick();
    }
}
