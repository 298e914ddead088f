package com.Dordara.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the drop-down panels shown under an anchor view. The content comes from
 * setContentView, or else from getRootViewLayout when the panel is first shown. By default the
 * panel spans the width and fills the screen below the anchor; subclasses resize it in
 * setWindowLayoutParam.
 */
public class PopupWindows {

    protected Context mContext;
    protected PopupWindow mWindow;
    protected View mRootView;
    private int mVisibleHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PopupWindows(Context context) {
        mContext = context;
        mWindow = new PopupWindow(context);
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setOutsideTouchable(true);
        mWindow.setFocusable(true);
    }

    /** The content built on first show, when none was set. */
    protected View getRootViewLayout() {
        return null;
    }

    public void setContentView(View root) {
        mRootView = root;
        mWindow.setContentView(root);
    }

    /** Sizes the window before it shows: by default to the height under the anchor. */
    protected void setWindowLayoutParam() {
        setWindowLayoutParam(mVisibleHeight);
    }

    protected void setWindowLayoutParam(int height) {
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(height);
    }

    public void show(View anchor) {
        if (mRootView == null) {
            View root = getRootViewLayout();
            if (root == null) {
                throw new IllegalStateException("setContentView was not called");
            }
            setContentView(root);
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int below = mContext.getResources().getDisplayMetrics().heightPixels - location[1] - anchor.getHeight();
        mVisibleHeight = below > 0 ? below : ViewGroup.LayoutParams.WRAP_CONTENT;
        setWindowLayoutParam();
        mWindow.showAsDropDown(anchor);
    }

    /**
     * Any style number gives the platform dialog animation.
     */
    public void setAnimStyle(int animStyle) {
        mWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mWindow.setOnDismissListener(listener);
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
