/*
 * onCreate sets the untitled style. onCreateView inflates the subclass layout into contentView and
 * calls initViews. onStart, once the dialog's window exists, clears the window background and sets
 * its width and height from getMargins and getHeight. On dismissal the optional
 * OnEPDismissListener is called after the fragment's own handling.
 */
package com.obleren.epocket.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs: a DialogFragment showing getContentViewId() centred, as wide as the
 * screen less getMargins() on each side and getHeight() high. Subclasses find their views in
 * contentView from initViews.
 */
public abstract class EPDialog extends DialogFragment {

    protected View contentView;
    protected OnEPDismissListener mDismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme; STYLE_NO_TITLE removes the title area.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getContentViewId(), container, false);
        // initViews runs after contentView is set, so subclasses can look up their views in it
        // here; the dialog window is not sized yet.
        initViews();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment used without a dialog skips the sizing.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background lets only the content layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a screen 1080px wide at density 3 gives margins of 90px each and a width of
        // 900px.
        params.width = getResources().getDisplayMetrics().widthPixels - 2 * getMargins();
        params.height = getHeight();
        window.setAttributes(params);
    }

    protected abstract int getContentViewId();

    protected void initViews() {
    }

    /** The space on each side, in pixels; 30dp unless a subclass says otherwise. */
    protected int getMargins() {
        return (int) (30 * getResources().getDisplayMetrics().density);
    }

    protected int getHeight() {
        // WRAP_CONTENT lets the window take the content's height; a subclass may return a pixel
        // value instead.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setmDismissListener(OnEPDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener is called after the fragment's own dismiss handling and receives this
        // fragment, not the DialogInterface.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    public interface OnEPDismissListener {
        void onDismiss(DialogFragment dialog);
    }
}
