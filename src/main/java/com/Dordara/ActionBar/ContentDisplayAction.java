/*
 * A popup with minus and plus buttons that steps a text-size level between 0 and 4, saves each new
 * level through AppUseStateShareService and reports it to an optional listener. getRootViewLayout
 * inflates the layout and wires both buttons to onClick. setCurrentContentDisplaySize loads the
 * saved level into the popup and reports it. The static getTextSizeByContentStyle turns a level
 * into a font size for a title or for body text.
 */
package com.Dordara.ActionBar;

import android.content.Context;
import com.Dordara.view.PopupWindows;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ContentDisplayAction extends PopupWindows implements
        View.OnClickListener {

    public static final int TYPE_TEXTSIZE_DEFAULT = 0;
    public static final int TYPE_TEXTSIZE_1 = 1;
    public static final int TYPE_TEXTSIZE_2 = 2;
    public static final int TYPE_TEXTSIZE_3 = 3;
    public static final int TYPE_TEXTSIZE_4 = 4;

    /**
     * Current level, kept between TYPE_TEXTSIZE_DEFAULT and TYPE_TEXTSIZE_4 by onClick. It starts
     * at 0, so a click before setCurrentContentDisplaySize steps from the default level and saves
     * that result over the stored one.
     */
    private int CurrentTextSizeStyle = TYPE_TEXTSIZE_DEFAULT;

    private ImageButton mMinusBtn;
    private ImageButton mPlusBtn;
    private SeekBar mSeekBar;

    private ContentDisplayAction.OnContentDisplayActionEventListener mContentDisplayActionListener = null;

    public ContentDisplayAction(Context context) {
        super(context);
    }

    @Override
    protected View getRootViewLayout() {
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.togglebtn_seekbaraction_layout, null);
        mMinusBtn = (ImageButton)rootView.findViewById(R.id.togglebtn_seekbar_action_minus_btn_view);
        mPlusBtn = (ImageButton) rootView.findViewById(R.id.togglebtn_seekbar_action_plus_btn_view);
        mSeekBar = (SeekBar) rootView.findViewById(R.id.togglebtn_seekbar_action_seekbar_view);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMinusBtn.setOnClickListener(this);
        mPlusBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void show(View anchor) {
        super.show(anchor);
    }

    public void onClick(View v) {
        // Views are matched by equals against the two buttons. A click from any other view changes
        // no level but still saves and reports the current one.
        if(v.equals(mPlusBtn)){
            if(CurrentTextSizeStyle != TYPE_TEXTSIZE_4){
                CurrentTextSizeStyle++;
            }
        }else if(v.equals(mMinusBtn)){
            if(CurrentTextSizeStyle != TYPE_TEXTSIZE_DEFAULT){
                CurrentTextSizeStyle --;
            }
        }
        // Clickability is worked out again after every click, so the button at a bound stops
        // responding. From level 3, plus gives 4 and plus turns unclickable, while minus stays
        // clickable.
        mPlusBtn.setClickable(CurrentTextSizeStyle != TYPE_TEXTSIZE_4);
        mMinusBtn.setClickable(CurrentTextSizeStyle != TYPE_TEXTSIZE_DEFAULT);
        // The level is saved before the listener is told, so a listener that reads
        // AppUseStateShareService sees the new value.
        setContentTextSize(CurrentTextSizeStyle);
        if (mContentDisplayActionListener != null) {
            mContentDisplayActionListener
                    .onTextSizeToggleBtnChanged(CurrentTextSizeStyle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setmContentDisplayActionListener(
            ContentDisplayAction.OnContentDisplayActionEventListener mContentDisplayActionListener) {
        this.mContentDisplayActionListener = mContentDisplayActionListener;
    }

    private void setContentTextSize(int currentTextSizeStyle) {
        AppUseStateShareService.getInstance(mContext).SetTextSize(
                currentTextSizeStyle);
    }

    /**
     * Reads the stored level and reports it. Button clickability stays as it was until the next
     * click.
     */
    public void setCurrentContentDisplaySize() {
        int textSizeStyle = AppUseStateShareService.getInstance(mContext)
                .getTextSizeStyle();
        CurrentTextSizeStyle = textSizeStyle;
        if (mContentDisplayActionListener != null) {
            mContentDisplayActionListener
                    .onTextSizeToggleBtnChanged(CurrentTextSizeStyle);
        }
    }

    /**
     * 根据滑动调节的字号等级取得字号，正文比标题小2
     */
    public static int getTextSizeByContentStyle(int textSizeStyle, TextStyle textStyle) {
        // Levels 0 to 4 map to 18 to 22, and body text is 2 smaller, so level 2 gives 20 for a
        // title and 18 for content. A level outside 0 to 4 matches no case and leaves the base at
        // 0. textStyle must not be null, since equals is called on it.
        int textSize = 0;
        switch (textSizeStyle) {
            case ContentDisplayAction.TYPE_TEXTSIZE_DEFAULT:
                textSize = 18;
                break;
            case ContentDisplayAction.TYPE_TEXTSIZE_1:
                textSize = 19;
                break;
            case ContentDisplayAction.TYPE_TEXTSIZE_2:
                textSize = 20;
                break;
            case ContentDisplayAction.TYPE_TEXTSIZE_3:
                textSize = 21;
                break;
            case ContentDisplayAction.TYPE_TEXTSIZE_4:
                textSize = 22;
                break;
        }
        if (textStyle.equals(TextStyle.TEXT_CONTENT_STYLE)) {
            textSize = textSize - 2;
        }
        return textSize;
    }

    public enum TextStyle {
        TEXT_TITLE_STYLE, TEXT_CONTENT_STYLE
    }

    /**
     * 点击字号切换按钮后式样变化后的回调事件
     */
    public interface OnContentDisplayActionEventListener {

        void onTextSizeToggleBtnChanged(int CurrentTextSizeStyle);

    }

}
