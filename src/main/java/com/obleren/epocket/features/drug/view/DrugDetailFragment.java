/*
 * Shows one drug's detail page as the View side of the drug-detail contract: the presenter, which
 * must be set through setPresenter before onViewCreated dereferences it, pushes the name, company,
 * badge icons, warning flag and a list of expandable detail rows into the bound widgets.
 * onViewCreated starts the presenter, wires swipe-to-refresh to a reload, and subscribes to
 * network-change broadcasts so the warning is re-requested once connectivity returns. Each badge
 * icon opens a tips screen carrying its raw value, and the warning panel opens the warning list
 * for the drugId last stored by showDrugWarning. onDestroyView tears down the presenter, the
 * broadcast subscription and the view bindings, in that order.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.drug.detail.DrugDetailHeadItem;
import com.obleren.epocket.features.drug.model.DrugDetailItemBean;
import com.obleren.epocket.features.drug.presenter.DrugDetailContract;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.rxandroid.RxBroadcastReceiver;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.NetworkUtils;
import com.obleren.epocket.utils.Preconditions;
import com.obleren.epocket.utils.UIUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Also listens for content-display text-size changes so the name, company and every detail row can
 * be resized together.
 */
public class DrugDetailFragment extends EPocketBaseFragment implements DrugDetailContract.View, ContentDisplayAction.OnContentDisplayActionEventListener {

    @BindView(R.id.iv_is_basic)
    ImageView ivIsBasic;
    @BindView(R.id.iv_insurance_type)
    ImageView ivInsuranceType;
    @BindView(R.id.iv_otc_type)
    ImageView ivOtcType;
    @BindView(R.id.iv_fda)
    ImageView ivFDA;
    @BindView(R.id.iv_lactation)
    ImageView ivLactation;
    @BindView(R.id.tv_drug_name)
    TextView tvDrugName;
    @BindView(R.id.tv_drug_company)
    TextView tvDrugCompany;
    @BindView(R.id.panel_drug_name_area)
    LinearLayout panelDrugNameArea;
    @BindView(R.id.panel_drug_detail_container)
    ViewGroup drugDetailContainer;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.drug_warning)
    LinearLayout drugWarning;

    /**
     * Null until setPresenter runs; lifecycle callbacks, refresh and retry handlers all call it
     * without a null check.
     */
    private DrugDetailContract.Presenter mPresenter;
    private Unbinder unbinder;
    /**
     * Null means no network listener is registered; the null check in registerNetStatusListener
     * prevents a second subscription, and onDestroyView resets it to null so a recreated view
     * registers again.
     */
    private CompositeSubscription broadCastSubscription;
    /**
     * Stays 0 until showDrugWarning runs; the warning-panel click reads whatever value was stored
     * last.
     */
    private int drugId;
    /**
     * Optional; showDrugName only forwards the name when this is non-null.
     */
    private DrugDataListener mDrugDataListener;

    public static DrugDetailFragment newInstance() {
        return new DrugDetailFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_drug_detail, null);
        // Kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setColorSchemeResources(R.color.main_orange_color);
        // The spinner is pulled from offset 0 down to 100 pixels from the top.
        refreshLayout.setProgressViewOffset(false, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh calls loadData with true, while the first load goes through
                // start() below.
                mPresenter.loadData(true);
            }
        });
        mPresenter.start();
        registerNetStatusListener();
    }

    public void setDrugDataListener(DrugDataListener listener) {
        this.mDrugDataListener = listener;
    }

    private void registerNetStatusListener() {
        if (broadCastSubscription == null) {
            broadCastSubscription = new CompositeSubscription();
            // The broadcast alone does not say whether the device is online, so the handler checks
            // connectivity itself and does nothing when offline.
            broadCastSubscription.add(RxBroadcastReceiver.fromBroadcast(getActivity(), IntentConstants.ACTION_NETWORK_CHANGED)
                    .subscribe(new Action1<RxBroadcastReceiver.IntentWithContext>() {
                        @Override
                        public void call(RxBroadcastReceiver.IntentWithContext intentWithContext) {
                            boolean isConnect = NetworkUtils.isConnectInternet(getActivity());
                            if (isConnect) {
                                // Reload the drug warning once the network is back
                                mPresenter.requestDrugWarning();
                            }
                        }
                    }));
        }
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void showDrugDetailItems(List<DrugDetailItemBean> drugDetailItems) {
        // Clearing first makes each call replace the previous rows instead of appending; a null or
        // empty list leaves the container empty.
        drugDetailContainer.removeAllViews();
        if (ListUtils.isEmpty(drugDetailItems)) {
            return;
        }
        // Each row is followed by a divider, so the container's children alternate row, divider,
        // row, divider; onTextSizeToggleBtnChanged relies on a type check to skip the dividers.
        for (int i = 0; i < drugDetailItems.size(); i++) {
            DrugDetailItemBean drugDetailItemBean = drugDetailItems.get(i);
            final DrugDetailItemView itemView = new DrugDetailItemView(getContext());
            itemView.setDrugDetailItem(drugDetailItemBean);
            // itemView is final so each listener toggles its own row rather than the last one
            // created.
            itemView.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    itemView.toggleExpand();
                }
            });
            drugDetailContainer.addView(itemView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            addDividerLine();
        }

    }

    @Override
    public void showDrugDetailHead(DrugDetailHeadItem drugDetailHeadItem) {

    }


    private void addDividerLine() {
        View view = new View(getActivity());
        // The divider is 1dp tall, converted to pixels for the current screen density.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.convertDpToPixel(1.0F, getActivity())));
        view.setBackgroundColor(getResources().getColor(R.color.divider_bg));
        drugDetailContainer.addView(view);
    }

    @OnClick(R.id.drug_warning)
    void showDrugWarningContent() {
        // Uses the drugId stored by showDrugWarning; the panel is only visible after that call
        // with hasWarning true.
        startActivity(DrugWarningListActivity.getStartIntent(getActivity(), drugId));
    }

    @Override
    public void showDrugNameArea() {
        panelDrugNameArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDrugName(String drugName) {
        tvDrugName.setText(drugName);
        if (mDrugDataListener != null) {
            mDrugDataListener.onGetDrugName(drugName);
        }
    }

    @Override
    public void showDrugCompany(String drugCompany) {
        tvDrugCompany.setText(drugCompany);
    }

    @Override
    public void showInsurance(final Integer insurance) {
        // Null hides the badge and returns before any click listener is attached.
        if (insurance == null) {
            ivInsuranceType.setVisibility(View.GONE);
            return;
        }
        ivInsuranceType.setVisibility(View.VISIBLE);
        // Codes 0, 11 and 10 each select their own drawable; any other code hides the icon. The
        // listener below is still attached and passes the code as text, so code 11 opens the
        // insurance tips with "11".
        switch (insurance) {
            case 0:
                ivInsuranceType.setImageResource(R.drawable.medicine_fyb);
                break;
            case 11:
                ivInsuranceType.setImageResource(R.drawable.medicine_ybj);
                break;
            case 10:
                ivInsuranceType.setImageResource(R.drawable.medicine_yby);
                break;
            default:
                ivInsuranceType.setVisibility(View.GONE);
                break;
        }
        ivInsuranceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DrugInfoTipsActivity.getStartIntent(getActivity(), DrugInfoTipsActivity.TIPS_TYPE_INSURANCE, String.valueOf(insurance)));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void showIsBasic(final boolean isBasic) {
        // The listener is only set on the true branch, so the tips screen always receives the
        // string "true".
        if (isBasic) {
            ivIsBasic.setVisibility(View.VISIBLE);
            ivIsBasic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(DrugInfoTipsActivity.getStartIntent(getActivity(), DrugInfoTipsActivity.TIPS_TYPE_BASIC, String.valueOf(isBasic)));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            ivIsBasic.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOtcType(final Integer otcType) {
        if (otcType == null) {
            ivOtcType.setVisibility(View.GONE);
            return;
        }
        ivOtcType.setVisibility(View.VISIBLE);
        // Codes 10 and 11 share the medicine_otc drawable, 0 selects medicine_rx, and any other
        // code hides the icon; the click passes the code as text, for example "10".
        switch (otcType) {
            case 10:
            case 11:
                ivOtcType.setImageResource(R.drawable.medicine_otc);
                break;
            case 0:
                ivOtcType.setImageResource(R.drawable.medicine_rx);
                break;
            default:
                ivOtcType.setVisibility(View.GONE);
                break;
        }
        ivOtcType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DrugInfoTipsActivity.getStartIntent(getActivity(), DrugInfoTipsActivity.TIPS_TYPE_OTC, String.valueOf(otcType)));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void showCollected(boolean isCollected) {
        // Assumes the host is DrugDetailActivity; the cast throws ClassCastException otherwise,
        // and a null activity (fragment detached) is skipped.
        DrugDetailActivity drugDetailActivity = (DrugDetailActivity) getActivity();
        if (drugDetailActivity != null) {
            drugDetailActivity.showCollected(isCollected);
        }
    }

    @Override
    public void showTitle(String title) {
        // getActivity is null after detachment, so the title update is dropped instead of
        // crashing.
        if (getActivity() == null) {
            return;
        }
        ((EPocketBaseActivity) getActivity()).setMyTitle(title);
    }

    @Override
    public void showDrugWarning(int drugId, boolean hasWarning) {
        // Stored even when hasWarning is false, so the value always matches the latest presenter
        // call.
        this.drugId = drugId;
        if (hasWarning) {
            drugWarning.setVisibility(View.VISIBLE);
        } else {
            drugWarning.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFDA(int drawableRes, final String fda) {
        // A positive resource id means there is a badge to show; 0 or a negative value hides the
        // icon.
        if (drawableRes > 0) {
            ivFDA.setImageResource(drawableRes);
            ivFDA.setVisibility(View.VISIBLE);
            ivFDA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(DrugInfoTipsActivity.getStartIntent(getActivity(), DrugInfoTipsActivity.TIPS_TYPE_FDA, fda));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            ivFDA.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLactation(int drawableRes, final String lactation) {
        // Same rule as showFDA: drawableRes above 0 shows the icon and passes the lactation text
        // to the tips screen.
        if (drawableRes > 0) {
            ivLactation.setVisibility(View.VISIBLE);
            ivLactation.setImageResource(drawableRes);
            ivLactation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(DrugInfoTipsActivity.getStartIntent(getActivity(), DrugInfoTipsActivity.TIPS_TYPE_LACTATION, lactation));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            ivLactation.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadMoreError() {

    }


    @Override
    public void setPresenter(DrugDetailContract.Presenter presenter) {
        // Rejects a null presenter immediately rather than failing later on first use.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showNetworkErrorView() {
        // When the local drug database is available, the error layout's click opens drug search;
        // otherwise the base retry view restarts the presenter.
        if (DrugDB.getInstance().isAvailable()) {
            showNetworkErrorView(R.layout.drug_search_no_internet, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchTabActivity.showSearch(getActivity(), MenuCategory.MENU_CATEGORY_DRUG, null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            showNetworkErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.start();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void showLoading() {
        // Loading state is shown through the pull-to-refresh spinner, so presenter-driven loads
        // and manual refreshes look the same.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void onTextSizeToggleBtnChanged(int style) {
        // Name and company take the resolved size in sp, while each detail row receives the raw
        // style and resolves its own size.
        int fontSize = ContentDisplayAction.getTextSizeByContentStyle(style, ContentDisplayAction.TextStyle.TEXT_CONTENT_STYLE);
        tvDrugName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        tvDrugCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        for (int i = 0; i < drugDetailContainer.getChildCount(); i++) {
            // Skips the divider Views added by addDividerLine.
            if (!(drugDetailContainer.getChildAt(i) instanceof DrugDetailItemView)) {
                continue;
            }
            DrugDetailItemView itemView = (DrugDetailItemView) drugDetailContainer.getChildAt(i);
            itemView.setFontSize(style);
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is destroyed first; the subscription is then unsubscribed and nulled so a
        // later onViewCreated registers a fresh one, and unbinding clears the bound view fields.
        mPresenter.destroy();
        super.onDestroyView();
        if (broadCastSubscription != null) {
            broadCastSubscription.unsubscribe();
            broadCastSubscription = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Receives the drug name each time showDrugName runs, including after a refresh.
     */
    public interface DrugDataListener {

        void onGetDrugName(String drugName);

    }
}
