/*
 * Renders the drug header row of a RecyclerView list through MultiType. onCreateViewHolder
 * inflates the header layout, ButterKnife fills the holder's view fields, and every bind copies a
 * DrugDetailHeadItem into those views. A badge shows only when its value maps to an icon. Tapping
 * a shown badge opens DrugInfoTipsActivity with a tips type and the raw value as text, then
 * reports the click to the analytics helper. The basic-drug badge and the insurance badge are
 * exclusive: a basic drug hides the insurance badge whatever its code.
 */
package com.obleren.epocket.features.drug.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.drug.view.DrugInfoTipsActivity;

import me.drakeet.multitype.ItemViewBinder;

public class DrugDetailHeadItemViewBinder extends
                                          ItemViewBinder<DrugDetailHeadItem, DrugDetailHeadItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected DrugDetailHeadItemViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                                         @NonNull ViewGroup parent) {
        // Inflates with attachToRoot set to false because the RecyclerView attaches the item view
        // itself.
        return new DrugDetailHeadItemViewBinder.ViewHolder(
                inflater.inflate(R.layout.fragment_drug_detail_head_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DrugDetailHeadItem item) {
        holder.setData(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_drug_name)
        TextView tvDrugName;
        @BindView(R.id.tv_drug_company)
        TextView tvDrugCompany;
        @BindView(R.id.iv_fda)
        ImageView ivFDA;
        @BindView(R.id.iv_lactation)
        ImageView ivLactation;
        @BindView(R.id.iv_otc_type)
        ImageView ivOtcType;
        @BindView(R.id.iv_insurance_type)
        ImageView ivInsuranceType;
        @BindView(R.id.iv_is_basic)
        ImageView ivIsBasic;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding, which must happen before
            // setData touches any view.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Runs on every bind, including binds of recycled holders, so each branch sets visibility
         * explicitly instead of relying on layout defaults.
         */
        void setData(DrugDetailHeadItem headItem) {
            tvDrugName.setText(headItem.getDrugName());
            tvDrugCompany.setText(headItem.getDrugCompany());

            // 妊娠安全等级
            int fdaIcon = headItem.getFdaIcon();
            // A resolved icon is a positive resource id. Both -1 from an unknown grade and 0 from
            // a name-only item hide the badge.
            if (fdaIcon > 0) {
                ivFDA.setImageResource(fdaIcon);
                ivFDA.setVisibility(View.VISIBLE);
                // The listener sends the raw grade to the tips screen; for example, "B/C" is sent
                // as the tips value.
                ivFDA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.getContext().startActivity(DrugInfoTipsActivity.getStartIntent(v.getContext(), DrugInfoTipsActivity.TIPS_TYPE_FDA, headItem.getFda()));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                ivFDA.setVisibility(View.GONE);
            }

            // 哺乳安全等级
            int lactationIcon = headItem.getLactationIcon();
            // Same rule as the pregnancy badge: only a positive drawable id shows the lactation
            // icon.
            if (lactationIcon > 0) {

                ivLactation.setVisibility(View.VISIBLE);
                ivLactation.setImageResource(lactationIcon);
                ivLactation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.getContext().startActivity(DrugInfoTipsActivity.getStartIntent(v.getContext(), DrugInfoTipsActivity.TIPS_TYPE_LACTATION, headItem.getLactation()));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                ivLactation.setVisibility(View.GONE);
            }

            // OTC 或 处方
            final Integer otcType = headItem.getOtcType();
            // A null OTC code hides its icon.
            if (otcType == null) {
                ivOtcType.setVisibility(View.GONE);
            } else {
                ivOtcType.setVisibility(View.VISIBLE);
                // Code 0 maps to the prescription icon, and 10 or 11 to the OTC icon. Any other
                // code, such as 20, hides the badge again right after it was made visible.
                switch (otcType) {
                    case 0:
                        ivOtcType.setImageResource(R.drawable.medicine_rx);
                        break;
                    case 10:
                    case 11:
                        ivOtcType.setImageResource(R.drawable.medicine_otc);
                        break;
                    default:
                        ivOtcType.setVisibility(View.GONE);
                        break;
                }
                // The listener is attached for every non-null code, including codes that hid the
                // badge. Code 10 reaches the tips screen as "10".
                ivOtcType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.getContext().startActivity(DrugInfoTipsActivity.getStartIntent(v.getContext(), DrugInfoTipsActivity.TIPS_TYPE_OTC, String.valueOf(otcType)));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            // 医保 和 基药 选一个显示
            final boolean isBasic = headItem.isBasic();
            // A basic drug shows only the basic badge. The insurance code is read only in the else
            // branch.
            if (isBasic) {
                ivInsuranceType.setVisibility(View.GONE);
                ivIsBasic.setVisibility(View.VISIBLE);
                ivIsBasic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In this branch isBasic is always true, so the value sent is "true".
                        v.getContext().startActivity(DrugInfoTipsActivity.getStartIntent(v.getContext(), DrugInfoTipsActivity.TIPS_TYPE_BASIC, String.valueOf(isBasic)));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {   // 非 基药 时才显示 医保；
                ivIsBasic.setVisibility(View.GONE);
                // A null code hides the badge. Otherwise 0, 10 and 11 each pick their own
                // drawable, and any other code hides the badge.
                final Integer insurance = headItem.getInsurance();
                if (insurance == null) {
                    ivInsuranceType.setVisibility(View.GONE);
                } else {
                    ivInsuranceType.setVisibility(View.VISIBLE);
                    switch (insurance) {
                        case 0:
                            ivInsuranceType.setImageResource(R.drawable.medicine_fyb);
                            break;
                        case 10:
                            ivInsuranceType.setImageResource(R.drawable.medicine_yby);
                            break;
                        case 11:
                            ivInsuranceType.setImageResource(R.drawable.medicine_ybj);
                            break;
                        default:
                            ivInsuranceType.setVisibility(View.GONE);
                            break;
                    }
                    // The listener is attached even when the default case hid the badge. The tips
                    // screen gets the code as text; for example, 11 is sent as "11".
                    ivInsuranceType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.getContext().startActivity(DrugInfoTipsActivity.getStartIntent(v.getContext(), DrugInfoTipsActivity.TIPS_TYPE_INSURANCE, String.valueOf(insurance)));
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                }



            }

        }

    }

}
