/*
 * Empty-state panel for several screens. Each showViewBy method sets a hint text and an
 * illustration, shows or hides the login prompt, and makes the whole panel visible; hide removes
 * the panel from layout. The layout is inflated into this LinearLayout during construction, so the
 * child views exist before any showViewBy call. The login button opens the login screen through
 * UserRepository.
 */
package com.obleren.epocket.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.repository.UserRepository;

/**
 * Emptyview
 * <p>空白页面的view
 *
 */
public class EPocketCoverView extends LinearLayout {

    private LinearLayout layoutLoginContainer;
    private ImageView imgEmptyIcon;
    private TextView textEmptyHint;

    public EPocketCoverView(Context context) {
        this(context, null);
    }

    public EPocketCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the child views are looked up once per instance.
     */
    public EPocketCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout to the panel, so the returned view
        // is the panel itself.
        View view = LayoutInflater.from(context).inflate(R.layout.epocket_empty_view, this);
        layoutLoginContainer = view.findViewById(R.id.layout_login_container);
        imgEmptyIcon = view.findViewById(R.id.img_empty_icon);
        textEmptyHint = view.findViewById(R.id.text_empty_hint);
        view.findViewById(R.id.go_login).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the construction context to Activity, so the panel must be built with an
                // Activity context; any other Context throws ClassCastException on tap.
                UserRepository.getInstance().goToLoginActivity((Activity) context);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Epocket上View的展示----我的书籍页面未登录
     */
    public void showViewByMyBookPageUnLogin() {
        // Only the not-logged-in variants call showLoginBox and show the login button area; every
        // other variant hides it.
        textEmptyHint.setText(R.string.my_book_not_login_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_book_blankpage);
        showLoginBox();
    }

    /**
     * Epocket上View的展示----我的书籍页目录无数据,用户登陆且购买过书籍
     */
    public void showViewByMyBookPageHasBoughtRecord() {
        // Uses the same illustration as the not-logged-in case; only the hint text changes and the
        // login area is hidden.
        textEmptyHint.setText(R.string.my_book_empty_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_book_blankpage);
        hideLoginBox();
    }

    /**
     * Epocket上View的展示----我的书籍页目录无数据,用户登陆但未购买过书籍
     */
    public void showViewByMyBookPageNotBoughtRecord() {
        textEmptyHint.setText(R.string.my_book_not_bought_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_book_blankpage);
        hideLoginBox();
    }

    /**
     * Epocket上View的展示----已下载导医书籍页未登录
     */
    public void showViewByGuideDownloadedPageUnLogin() {
        textEmptyHint.setText(R.string.guide_downloaded_un_login_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_guide_blankpage);
        showLoginBox();
    }

    /**
     * Epocket上View的展示----已下载导航页目录无数据,用户已登陆,且曾经有下载过书籍
     */
    public void showViewByGuideDownloadedPageHasDownloadRecord() {
        textEmptyHint.setText(R.string.guide_downloaded_empty_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_guide_blankpage);
        hideLoginBox();
    }

    /**
     * Epocket上View的展示----已下载导航页目录无数据,用户已登陆,但是无下载过书籍
     */
    public void showViewByGuideDownloadedPageNotDownloadRecord() {
        textEmptyHint.setText(R.string.guide_downloaded_empty_record_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_guide_blankpage);
        hideLoginBox();
    }

    /**
     * Epocket上View的展示----文献订阅页未登录
     */
    public void showViewByLiteratureSubscribePageUnLogin() {
        textEmptyHint.setText(R.string.literature_subscribe_un_login_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_literature_blankpage);
        showLoginBox();
    }

    /**
     * Epocket上View的展示----文献订阅页已登录
     */
    public void showViewByLiteratureSubscribePageLogined() {
        textEmptyHint.setText(R.string.literature_subscribe_logined_hint);
        imgEmptyIcon.setImageResource(R.drawable.pic_literature_blankpage);
        hideLoginBox();
    }

    /**
     * Epocket上View的展示----MedicalWord页面医案目录无数据
     */
    public void showViewBySubjectWordPageEmptyMedCase() {
        textEmptyHint.setText(R.string.subject_word_empty_med_case);
        imgEmptyIcon.setImageResource(R.drawable.pic_medclip_blankpage);
        hideLoginBox();
    }

    /**
     * Epocket上View的展示----MedicalWord页面文献目录无数据
     */
    public void showViewBySubjectWordPageEmptyLiterature() {
        textEmptyHint.setText(R.string.subject_word_empty_literature);
        imgEmptyIcon.setImageResource(R.drawable.pic_literature_blankpage);
        hideLoginBox();
    }

    /**
     * Epocket上View的展示----MedicalWord页面导医目录无数据
     */
    public void showViewBySubjectWordPageEmptyGuide() {
        textEmptyHint.setText(R.string.subject_word_empty_guide);
        imgEmptyIcon.setImageResource(R.drawable.pic_guide_blankpage);
        hideLoginBox();
    }

    /**
     * 隐藏view
     */
    public void hide() {
        // GONE rather than INVISIBLE, so the panel takes no space; any later showViewBy call makes
        // it visible again.
        setVisibility(View.GONE);
    }

    /**
     * 显示“未登录”等View
     */
    private void showLoginBox() {
        // The whole panel's visibility is set here and in hideLoginBox, so every showViewBy call
        // displays the panel even after hide.
        layoutLoginContainer.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏“未登录”等View
     */
    private void hideLoginBox() {
        layoutLoginContainer.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }
}
