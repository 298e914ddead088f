/*
 * A dropdown menu popup built from one layout with four clickable rows (share, original link,
 * feedback, error report), all sending clicks to a single listener supplied by the caller, which
 * tells them apart by view id. The popup sizes to its content, takes focus and has a transparent
 * background. A release touch above the bottom edge of the inner pop_layout closes it. Every call
 * to dismiss() first notifies the optional PopWindowsDismiss callback and then closes the window.
 * Two setters let the caller show or hide the share and original-link rows.
 */
package com.Dordara.clinicalguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.Dordara.R;

/**
 * 右上角的popupwindow
 */
public class RightTopPopupWindow extends PopupWindow {

    private View mMenuView;
    //分享
    private LinearLayout btn_share;
    //原文链接
    private LinearLayout literaturePdf;
    //反馈
    private LinearLayout btn_feedback;
    //纠错
    private LinearLayout btn_error;
    /**
     * Optional callback run on every dismiss() before the window closes. It may be null.
     */
    private PopWindowsDismiss popWindowsDismiss;

    public RightTopPopupWindow(Activity context, View.OnClickListener onClickListener, PopWindowsDismiss popWindowsDismiss) {
        super(context);
        this.popWindowsDismiss = popWindowsDismiss;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view becomes the popup's content through
        // setContentView below, not a child of an existing group.
        mMenuView = inflater.inflate(R.layout.right_top_alert_dialog, null);
        btn_share = (LinearLayout) mMenuView.findViewById(R.id.share);
        literaturePdf = mMenuView.findViewById(R.id.literature_pdf);
        btn_feedback = (LinearLayout) mMenuView.findViewById(R.id.feedback);
        btn_error = (LinearLayout) mMenuView.findViewById(R.id.error);
        btn_share.setOnClickListener(onClickListener);
        literaturePdf.setOnClickListener(onClickListener);
        btn_feedback.setOnClickListener(onClickListener);
        btn_error.setOnClickListener(onClickListener);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom_clinicalGuide);
        // A fully transparent drawable, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch coordinates are relative to mMenuView, so a release at y=120 over a
                // pop_layout 300 px tall closes the popup, while one at y=400 does not. Returning
                // true consumes every touch that reaches this listener, not only the ones that
                // close it.
                int height = mMenuView.findViewById(R.id.pop_layout).getHeight();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void dismiss() {
        // Notify first so the caller reacts before the window is actually removed.
        if (popWindowsDismiss != null) {
            popWindowsDismiss.dismiss();
        }
        super.dismiss();
    }

    public void setShareVisible(int visibility) {
        btn_share.setVisibility(visibility);
    }

    /**
     * 原文链接
     * @param visibility
     */
    public void setOriginalLinkVisible(int visibility) {
        literaturePdf.setVisibility(visibility);
    }

    /**
     * Callback the owner implements to learn that the popup is closing.
     */
    public interface PopWindowsDismiss {
        void dismiss();
    }
}
