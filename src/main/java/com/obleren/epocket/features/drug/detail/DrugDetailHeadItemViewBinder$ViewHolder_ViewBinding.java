/*
 * Connects the header view holder's fields to the views in its layout, and clears them again on
 * unbind. The constructor looks up each of the seven views by id and expected type, and throws an
 * exception that names the field if a view is missing or has the wrong type. unbind nulls the same
 * seven fields and works once per binding.
 */
package com.obleren.epocket.features.drug.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class DrugDetailHeadItemViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private DrugDetailHeadItemViewBinder.ViewHolder target;

  @UiThread
  public DrugDetailHeadItemViewBinder$ViewHolder_ViewBinding(
      DrugDetailHeadItemViewBinder.ViewHolder target, View source) {
    this.target = target;

    target.tvDrugName = Utils.findRequiredViewAsType(source, R.id.tv_drug_name, "field 'tvDrugName'", TextView.class);
    target.tvDrugCompany = Utils.findRequiredViewAsType(source, R.id.tv_drug_company, "field 'tvDrugCompany'", TextView.class);
    target.ivFDA = Utils.findRequiredViewAsType(source, R.id.iv_fda, "field 'ivFDA'", ImageView.class);
    target.ivLactation = Utils.findRequiredViewAsType(source, R.id.iv_lactation, "field 'ivLactation'", ImageView.class);
    target.ivOtcType = Utils.findRequiredViewAsType(source, R.id.iv_otc_type, "field 'ivOtcType'", ImageView.class);
    target.ivInsuranceType = Utils.findRequiredViewAsType(source, R.id.iv_insurance_type, "field 'ivInsuranceType'", ImageView.class);
    target.ivIsBasic = Utils.findRequiredViewAsType(source, R.id.iv_is_basic, "field 'ivIsBasic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrugDetailHeadItemViewBinder.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // holds the holder.
    this.target = null;

    target.tvDrugName = null;
    target.tvDrugCompany = null;
    target.ivFDA = null;
    target.ivLactation = null;
    target.ivOtcType = null;
    target.ivInsuranceType = null;
    target.ivIsBasic = null;
  }
}
