/*
 * Connects DrugDetailFragment's annotated view fields to views in the inflated root and releases
 * them again. The constructor looks up each required id, casts it to the field's declared type,
 * and attaches a debouncing click listener on the warning panel that calls showDrugWarningContent.
 * unbind nulls every field and detaches that listener; it works once per binding, since a second
 * call finds target null and throws IllegalStateException.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;

public class DrugDetailFragment_ViewBinding implements Unbinder {
    private DrugDetailFragment target;

    /**
     * Kept separately so unbind can still remove the click listener after the target's drugWarning
     * field is cleared.
     */
    private View drugWarningView;

    public DrugDetailFragment_ViewBinding(final DrugDetailFragment target, View source) {
        this.target = target;

        View view;
        target.ivIsBasic = Utils.findRequiredViewAsType(source, R.id.iv_is_basic, "field 'ivIsBasic'", ImageView.class);
        target.ivInsuranceType = Utils.findRequiredViewAsType(source, R.id.iv_insurance_type, "field 'ivInsuranceType'", ImageView.class);
        target.ivOtcType = Utils.findRequiredViewAsType(source, R.id.iv_otc_type, "field 'ivOtcType'", ImageView.class);
        target.ivFDA = Utils.findRequiredViewAsType(source, R.id.iv_fda, "field 'ivFDA'", ImageView.class);
        target.ivLactation = Utils.findRequiredViewAsType(source, R.id.iv_lactation, "field 'ivLactation'", ImageView.class);
        target.tvDrugName = Utils.findRequiredViewAsType(source, R.id.tv_drug_name, "field 'tvDrugName'", TextView.class);
        target.tvDrugCompany = Utils.findRequiredViewAsType(source, R.id.tv_drug_company, "field 'tvDrugCompany'", TextView.class);
        target.panelDrugNameArea = Utils.findRequiredViewAsType(source, R.id.panel_drug_name_area, "field 'panelDrugNameArea'", LinearLayout.class);
        target.drugDetailContainer = Utils.findRequiredViewAsType(source, R.id.panel_drug_detail_container, "field 'drugDetailContainer'", ViewGroup.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        // Looked up once because this view serves both the drugWarning field and the click method;
        // castView then checks that it is a LinearLayout.
        view = Utils.findRequiredView(source, R.id.drug_warning, "field 'drugWarning' and method 'showDrugWarningContent'");
        target.drugWarning = Utils.castView(view, R.id.drug_warning, "field 'drugWarning'", LinearLayout.class);
        drugWarningView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDrugWarningContent();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing this.target before nulling the fields makes any repeated unbind fail fast
        // instead of touching a released fragment.
        DrugDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIsBasic = null;
        target.ivInsuranceType = null;
        target.ivOtcType = null;
        target.ivFDA = null;
        target.ivLactation = null;
        target.tvDrugName = null;
        target.tvDrugCompany = null;
        target.panelDrugNameArea = null;
        target.drugDetailContainer = null;
        target.refreshLayout = null;
        target.drugWarning = null;

        drugWarningView.setOnClickListener(null);
        drugWarningView = null;
    }
}
