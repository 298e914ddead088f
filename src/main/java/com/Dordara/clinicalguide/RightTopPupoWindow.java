/*
 * Popup menu with share, feedback and error rows that all use the one click listener the caller
 * passes in. It sizes itself to its content, takes focus, uses a transparent background and its
 * own animation. It closes when a touch is released above the menu's pop_layout. Every dismissal
 * first calls the caller's PopWindowsDismiss and only then closes the window. setShareVis shows or
 * hides the share row.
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

public class RightTopPupoWindow extends PopupWindow
{
    private PopWindowsDismiss popWindowsDismiss;
    private LinearLayout btn_share;
    private LinearLayout btn_feedback;
    private LinearLayout btn_error;
    private View mMenuView;
    
    /**
     * Callback run on every dismissal, including taps above the menu and the back key.
     */
    public interface PopWindowsDismiss
    {
        public void dismiss();
    }
    
    /**
     * Because the three rows share itemsOnClick, the listener has to tell them apart by the
     * clicked view.
     */
    public RightTopPupoWindow(Activity context, View.OnClickListener itemsOnClick, PopWindowsDismiss popWindowsDismiss)
    {
        super(context);
        this.popWindowsDismiss = popWindowsDismiss;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.right_top_alert_dialog, null);
        btn_share = (LinearLayout)mMenuView.findViewById(R.id.share);
        btn_feedback = (LinearLayout)mMenuView.findViewById(R.id.feedback);
        btn_error = (LinearLayout)mMenuView.findViewById(R.id.error);
        // 设置按钮监听
        btn_share.setOnClickListener(itemsOnClick);
        btn_feedback.setOnClickListener(itemsOnClick);
        btn_error.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom_clinicalGuide);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // The top edge of pop_layout in its parent's coordinates is compared with the
                // touch's y inside mMenuView. With a top of 200, a release at y 150 dismisses and
                // a release at 250 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int)event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                // Every touch on the menu view is consumed here, whether or not it dismisses.
                return true;
            }
        });
    }
    
    @Override
    public void dismiss()
    {
        // popWindowsDismiss must not be null; it is told before the window actually closes.
        popWindowsDismiss.dismiss();
        super.dismiss();
    }
    
    public void setShareVis(boolean isShow)
    {
        if (isShow)
        {
            btn_share.setVisibility(View.VISIBLE);
        }
        else
        {
            btn_share.setVisibility(View.GONE);
        }
    }
}
