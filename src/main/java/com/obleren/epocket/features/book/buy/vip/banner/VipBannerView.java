/*
 * A self-contained banner that inflates its tips layout, creates its own presenter and starts it.
 * It then swaps its children to show or clear the tips the presenter pushes to it. A tap anywhere
 * on the frame records a click under pageName and opens the VIP purchase screen. pageName comes
 * from the XML attribute or from attachedToLayout. The owner must call destroy to stop the
 * presenter's requests and its broadcast listener; the view does not do this by itself on detach.
 */
package com.obleren.epocket.features.book.buy.vip.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.TextViewUtils;

public class VipBannerView extends FrameLayout implements VipBannerContract.View {
    private Context context;

    private VipBannerContract.Presenter presenter;
    private View banner;
    private TextView tipsDesc;
    private TextView tipsButton;
    private String pageName;

    public VipBannerView(Context context) {
        this(context, null);
    }

    public VipBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        // With null attrs, as when built through newInstance, the styled array holds no value, so
        // pageName stays null until attachedToLayout sets it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VipBannerView);

        pageName = ta.getString(0);
        ta.recycle();
    }

    public static VipBannerView newInstance(Context context) {
        return new VipBannerView(context);
    }

    private void initView() {
        // The container layout becomes this frame's first child, and both showTips and hideTips
        // later remove it.
        LayoutInflater.from(context).inflate(R.layout.vip_banner_container, this);
        // Inflated without a parent and kept detached, so showTips can add it only when there are
        // tips to show.
        banner = LayoutInflater.from(context).inflate(R.layout.vip_banner_tips, null);
        tipsDesc = (TextView) banner.findViewById(R.id.tips_desc);
        tipsButton = (TextView) banner.findViewById(R.id.tips_button_text);
        setPresenter(new VipBannerPresenter(this));

        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Analyzer.trackClickForBookVIPBanner(pageName);
                OpenVIPActivity.go(v.getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Posting defers start until after construction, so the presenter never calls back into a
        // half-built view.
        post(new Runnable() {
            @Override public void run() {
                presenter.start();
            }
        });
    }

    @Override public Context context() {
        return context;
    }

    @Override public void destroy() {
        presenter.destroy();
    }

    @Override public void showTips(VIPTips vipTips) {
        TextViewUtils.setTextAndVisibility(tipsDesc, vipTips.getDesc());
        TextViewUtils.setTextAndVisibility(tipsButton, vipTips.getButtonText());

        // Clearing first keeps the banner the only child, and it avoids re-adding a banner that
        // already has this frame as its parent, which addView rejects.
        removeAllViews();
        addView(banner);
    }

    @Override public void hideTips() {
        removeAllViews();
    }

    @Override public void showToast(int messageId) {

    }

    @Override public void showToast(String message) {

    }

    @Override public void setPresenter(VipBannerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Overrides any pageName taken from the attributes, before the click tracker reads it.
     */
    public void attachedToLayout(final LinearLayout layout, String pageName) {
        this.pageName =pageName;
        layout.addView(this);
    }
}
