/*
 * Shows VIP price options as a single-choice list of inflated rows inside a LinearLayout and
 * passes the chosen option's id to the presenter. setDate rebuilds the rows and preselects the
 * first one; each row's click handler moves the check mark by way of checkedView and sends the new
 * id through setCheckedVipPriceId.
 */
package com.obleren.epocket.features.book.buy.vip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.Dordara.util.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.utils.TextViewUtils;

import java.util.List;

/**
 * 价格组件
 */
public class PriceListView extends RelativeLayout {
    private Context context;
    private LinearLayout priceListLayout;
    /**
     * Row whose checkbox is currently checked; set when row 0 is built, so the first click on
     * another row can uncheck it.
     */
    private View checkedView;
    private OpenVIPContract.Presenter presenter;

    public PriceListView(Context context) {
        this(context, null);
    }

    public PriceListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.open_vip_price_list,this);
        priceListLayout = (LinearLayout) root.findViewById(R.id.price_list);
    }

    /**
     * The presenter is stored before rows are built because assembleItemView calls it for row 0. A
     * null or empty list hides the whole view and leaves existing rows untouched.
     */
    public void setDate(List<VIPInfo.VipPriceInfo> infoList, OpenVIPContract.Presenter presenter) {
        this.presenter = presenter;
        if (infoList == null || infoList.size()==0) {
            setVisibility(View.GONE);
        } else {
            // Old rows are removed first so a repeated call does not append a second copy of the
            // list.
            priceListLayout.removeAllViews();
            for (int i = 0; i < infoList.size(); i++) {
                View item = assembleItemView(infoList.get(i), i);
                priceListLayout.addView(item, priceListLayout.getChildCount());
            }
        }
    }

    /**
     * 组装list下的View
     */
    private View assembleItemView(final VIPInfo.VipPriceInfo priceInfo, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.vip_price_item, null);
        TextView tvPeriod = (TextView) view.findViewById(R.id.tv_period);
        TextView tvSaleDesc = (TextView) view.findViewById(R.id.tv_sale_desc);
        TextView tvSalePrice = (TextView) view.findViewById(R.id.tv_sale_price);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        TextViewUtils.setTextAndVisibility(tvPeriod, priceInfo.getPeriod());
        TextViewUtils.setTextAndVisibility(tvSaleDesc, priceInfo.getSaleDesc());
        TextViewUtils.setTextAndVisibility(tvSalePrice, priceInfo.getSalePrice());
        // With no sale price the plain price is shown; with one, the original price is shown
        // struck through next to it.
        if (TextUtils.isEmpty(priceInfo.getSalePrice())) {
            TextViewUtils.setTextAndVisibility(tvPrice, priceInfo.getPrice());
        } else {
            tvPrice.setText(StringUtils.getStrikethroughLine(priceInfo.getPrice()));
        }


        // Row 0 is checked and its id sent right away, so the presenter has a price id even if the
        // user never taps a row.
        if (position == 0) {
            //设置第一次checkBox默认选中
            checkBox.setChecked(true);
            //设置第一次默认选中价格
            presenter.setCheckedVipPriceId(priceInfo.getId());
            checkedView = view;
        } else {
            checkBox.setChecked(false);
        }

        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.setChecked(true);
                presenter.setCheckedVipPriceId(priceInfo.getId());
                // Tapping the already checked row only re-sends its id; tapping another row
                // unchecks the previous one, keeping exactly one row checked.
                if (view != checkedView) {
                    CheckBox itemCheckBox = ((CheckBox) checkedView.findViewById(R.id.checkBox));
                    itemCheckBox.setChecked(false);
                    checkedView = view;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return view;
    }
}
