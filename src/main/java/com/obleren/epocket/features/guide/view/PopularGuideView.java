/*
 * Shows a list of recommended popular guides. setDate hides the view for a null or empty list;
 * otherwise it rebuilds the inner container with one inflated row per guide, in list order. Each
 * row shows the name, organisation and creation time, and opens the guide detail screen when
 * tapped.
 */
package com.obleren.epocket.features.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.guide.model.PopularGuideInfo;

import java.util.List;

/**
 * An view to show recommend popular guide
 */
public class PopularGuideView extends RelativeLayout {
    private LinearLayout popGuideListContainer;
    /**
     * Kept from the constructor for inflating rows and starting the detail screen.
     */
    private Context context;

    public PopularGuideView(Context context) {
        this(context, null);
    }

    public PopularGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopularGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();

    }

    private void initView() {
        // Inflating with this view as root attaches the layout to it, so the container lookup
        // below searches the inflated content.
        View view = LayoutInflater.from(context).inflate(R.layout.guide_detail_popular_guid_list, this);
        popGuideListContainer = view.findViewById(R.id.popular_guide_list);
    }

    /**
     * set new data
     *
     * @param popularGuideInfos
     */
    public void setDate(List<PopularGuideInfo> popularGuideInfos) {
        if (popularGuideInfos == null || popularGuideInfos.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Old rows are dropped first, so repeated calls replace the rows rather than append to
        // them.
        popGuideListContainer.removeAllViews();
        for (final PopularGuideInfo popularGuideInfo : popularGuideInfos) {
            View popularItemView = assembleItemView(popularGuideInfo);
            // Inserting at the current child count appends, which keeps rows in list order.
            popGuideListContainer.addView(popularItemView, popGuideListContainer.getChildCount());
        }
    }

    /**
     * 把list中的数据转换到view中显示
     *
     * @param popularGuideInfo
     * @return
     */
    private View assembleItemView(final PopularGuideInfo popularGuideInfo) {
        View view = LayoutInflater.from(context).inflate(R.layout.guide_detail_popular_guide_item, null);
        TextView tvGuideName = view.findViewById(R.id.tv_guide_name);
        TextView tvGuideOrg = view.findViewById(R.id.tv_guide_org);
        TextView tvDate = view.findViewById(R.id.tv_create_time);
        tvGuideName.setText(popularGuideInfo.getGuideName());
        tvGuideOrg.setText(popularGuideInfo.getOrganization());
        tvDate.setText(popularGuideInfo.getCreateTime());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the guide id and a fixed source label for this
                // recommendation block; the click is then reported to analytics.
                context.startActivity(ClinicalGuideInfoActivity.getStartIntent(
                        v.getContext(), popularGuideInfo.getId(), "指南详情页推荐"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }


}
