/*
 * Overlay menu for an EPUB reader that wires its inflated buttons to a Callback: catalog, share,
 * search, a day/night toggle, and a font-size panel with smaller and bigger buttons. The layout
 * owns the panel's visibility and the mode icons, while the host owns the real font size and is
 * asked for it through getCurrentFontSize each time it is needed. Tapping the background closes
 * the panel and the whole menu, and any hide through setVisibility reports onDismiss.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

public class EpubMenuLayout extends RelativeLayout {
    private TextView mTvCatalog;
    private TextView mIvMode;
    private TextView mTvShare;
    private TextView mTvFont;
    private View mPanelSearch;
    private View mPanelSearchInputArea;
    private TextView mTvSearch;
    private ImageView mIvSearch;
    private View mPanelBottomMenu;
    private Callback mCallback;
    private boolean isNightMode;
    private View divider;
    private TextView fontSmall;
    private TextView fontBig;

    public static final int DEFAULT_FONT_SIZE = 18;

    /**
     * Bounds used only to enable or disable the font buttons; this class never clamps the size it
     * passes to the Callback.
     */
    public static final int MINIMUM_FONT_SIZE = 16;

    public static final int MAXIMUM_FONT_SIZE = 24;
    private LinearLayout fontSizeSetting;
    /**
     * Last size read from the Callback; it stays 0 until one has been read.
     */
    private int currentFontSize;

    public interface Callback {
        void onCatalogCalled();

        void onModeChanged(boolean isNightMode);

        void onSearch();

        void onShare();

        void onDismiss();

        void onFontSizeIncrease(int fontSize);

        void onFontSizeDecrease(int fontSize);

        int getCurrentFontSize();
    }

    public EpubMenuLayout(Context context) {
        super(context);
        init(context);
    }

    public EpubMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpubMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setNightMode(boolean isNightMode) {
        //字体大小调节的面板先隐藏
        hideFontSettings();
        this.isNightMode = isNightMode;
        // Icon and label name the mode a tap would switch to, so in night mode the button shows
        // the day icon and text.
        Drawable drawable = getResources().getDrawable(isNightMode ? R.drawable.icon_mode_day : R.drawable.icon_mode_night);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mIvMode.setCompoundDrawables(null, drawable, null, null);
        mIvMode.setText(isNightMode ? R.string.epub_tool_bar_mode_day : R.string.epub_tool_bar_mode_night);

        mPanelSearch.setBackgroundColor(getResources().getColor(isNightMode ? R.color.epub_menu_night_bg : R.color.epub_menu_day_bg));
        mIvSearch.setImageResource(isNightMode ? R.drawable.icon_epub_search_night : R.drawable.icon_epub_search_day);
        mTvSearch.setTextColor(getResources().getColor(isNightMode ? R.color.epub_search_hint_night : R.color.epub_search_hint_day));
        mPanelSearchInputArea.setBackgroundResource(isNightMode ? R.drawable.round_epub_search_night_bg : R.drawable.round_epub_search_day_bg);
    }

    private void init(Context context) {
        // Inflated with this as the attached root, so the findViewById calls below search this
        // layout's children.
        LayoutInflater.from(context).inflate(R.layout.view_epub_menu, this);


        mTvCatalog = (TextView) findViewById(R.id.iv_epub_catalog);
        mIvMode = (TextView) findViewById(R.id.iv_epub_mode);
        mTvShare = (TextView) findViewById(R.id.iv_epub_share);
        mTvFont = (TextView) findViewById(R.id.iv_epub_font);
        mPanelSearch = findViewById(R.id.panel_search);
        mPanelSearchInputArea = findViewById(R.id.panel_search_input_area);
        mTvSearch = (TextView) findViewById(R.id.tv_search_content);
        mIvSearch = (ImageView) findViewById(R.id.iv_epub_search);
        mPanelBottomMenu = findViewById(R.id.panel_bottom_menu);
        fontSizeSetting = (LinearLayout) findViewById(R.id.font_size_settings);
        divider = findViewById(R.id.divider);
        fontSmall = (TextView) findViewById(R.id.font_small);
        fontBig = (TextView) findViewById(R.id.font_big);
        mTvFont.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                if (fontSizeSetting.getVisibility() == View.VISIBLE) {
                    hideFontSettings();
                } else {
                    showFontSettings();
                }
            }
        });
        mTvShare.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                if (mCallback != null) {
                    mCallback.onShare();
                }
            }
        });
        mIvMode.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                // Toggles first, so the Callback receives the new mode rather than the old one.
                setNightMode(!isNightMode);
                if (mCallback != null) {
                    mCallback.onModeChanged(isNightMode);
                }
            }
        });
        mTvCatalog.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                if (mCallback != null) {
                    mCallback.onCatalogCalled();
                }
            }
        });
        mPanelSearch.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                if (mCallback != null) {
                    mCallback.onSearch();
                }
            }
        });
        // A tap on the menu outside any button closes the font panel and the whole menu;
        // setVisibility(GONE) then reports onDismiss.
        setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                hideFontSettings();
                setVisibility(View.GONE);
            }
        });
        fontSmall.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                if (mCallback != null) {
                    // The size is re-read from the Callback on each tap and a step of 2 is applied
                    // as is: at 18 this requests 16.
                    currentFontSize = mCallback.getCurrentFontSize();
                    mCallback.onFontSizeDecrease(currentFontSize - 2);
                }
            }
        });
        fontBig.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                if (mCallback != null) {
                    currentFontSize = mCallback.getCurrentFontSize();
                    // Same step upward: at 22 this requests 24.
                    mCallback.onFontSizeIncrease(currentFontSize + 2);
                }
            }
        });
    }

    /**
     * The click handlers do not refresh the buttons, so the new state shows only when this is
     * called: at 24 the bigger button is disabled, at 16 the smaller one, at 20 both are enabled.
     */
    public void updateFontViewStatus(int fontSize) {
        setStatus(fontBig, fontSize < MAXIMUM_FONT_SIZE);
        setStatus(fontSmall, fontSize > MINIMUM_FONT_SIZE);
    }

    public void setStatus(TextView tv, boolean isEnable) {
        tv.setEnabled(isEnable);
        // Disabled buttons take the unselected tab colour, enabled ones white.
        tv.setTextColor(isEnable ? Color.WHITE : getResources().getColor(R.color.tab_un_selected_text_color));
    }

    private void showFontSettings() {
        fontSizeSetting.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        Drawable drawable = getResources()
                .getDrawable(R.drawable.icon_font_p);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvFont.setCompoundDrawables(null, drawable, null, null);

        initButtons();

    }

    private void initButtons() {
        if (mCallback != null) {
            currentFontSize = mCallback.getCurrentFontSize();
        }
        // A size of 0, which currentFontSize holds when no Callback has supplied one, disables
        // both buttons; otherwise only a button sitting exactly on its bound is disabled.
        setStatus(fontBig, currentFontSize != 0 && currentFontSize != MAXIMUM_FONT_SIZE);
        setStatus(fontSmall, currentFontSize != 0 && currentFontSize != MINIMUM_FONT_SIZE);
    }

    private void hideFontSettings() {
        fontSizeSetting.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        Drawable drawable = getResources()
                .getDrawable(R.drawable.icon_font_white);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvFont.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both GONE and INVISIBLE count as dismissal, and onDismiss fires even if the menu was
        // already hidden.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            if (mCallback != null) {
                mCallback.onDismiss();
            }
        }
    }

    public void setCallback(Callback callback) {
        // Until set, the mode toggle only restyles the menu, the catalog, share, search and size
        // buttons do nothing, and no onDismiss is reported.
        mCallback = callback;
    }

}
