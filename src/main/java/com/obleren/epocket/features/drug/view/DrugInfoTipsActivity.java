/*
 * Shows an explanation page for one drug attribute chosen by the type extra, with one coloured row
 * per matching grade or class. onCreate reads type and value from the launching Intent, closes
 * when no type was given, and dispatches to one init method per type. Each init method calls
 * addChildItem, which inflates a row and appends it to panelTipsArea in call order.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import butterknife.BindView;

import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseActivity;

/**
 * FdaLevel 的 type =  0, value=  A/B/C/D/X
 * insurance 的 type = 1, value = 11/10/其他
 * 基药 的 type = 2, value 可以传 null
 * 哺乳期 的 type = 3, value = L1,L2,L3,L4,L5
 * OTC 的 type = 4, value = 11/10/其他
 */
public class DrugInfoTipsActivity extends EPocketBaseActivity {
    private static final String EXTRA_VALUE = "EXTRA_VALUE";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    /**
     * Values for the type extra, matched by the switch in onCreate; any other non-negative number
     * leaves the page with no rows.
     */
    public static final int TIPS_TYPE_FDA = 0;
    public static final int TIPS_TYPE_INSURANCE = 1;
    public static final int TIPS_TYPE_BASIC = 2;
    public static final int TIPS_TYPE_LACTATION = 3;
    public static final int TIPS_TYPE_OTC = 4;
    @BindView(R.id.panel_tips_area)
    LinearLayout panelTipsArea;
    @BindView(R.id.tv_tips_info)
    TextView tvTipsInfo;

    /**
     * Copied from the Intent in onCreate and read by the init methods; value may be null when the
     * caller passed none.
     */
    private int type;
    private String value;

    public static Intent getStartIntent(Context context, int type, String value) {
        Intent intent = new Intent(context, DrugInfoTipsActivity.class);
        intent.putExtra(EXTRA_VALUE, value);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_info_tips);
        // -1 is the default when the extra is absent and also the signal to close the page; finish
        // plus return stops any row from being built.
        type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        // The String stored by getStartIntent is Serializable, so it comes back through
        // getSerializableExtra and is cast back.
        value = (String) getIntent().getSerializableExtra(EXTRA_VALUE);
        if(type == -1){
            finish();
            return;
        }
        switch (type) {
            case TIPS_TYPE_FDA:
                initFDAView();
                break;
            case TIPS_TYPE_INSURANCE:
                initInsuranceView();
                break;
            case TIPS_TYPE_BASIC:
                initBasicView();
                break;
            case TIPS_TYPE_LACTATION:
                initLactationView();
                break;
            case TIPS_TYPE_OTC:
                initOTCView();
                break;
        }
    }



    private void initFDAView() {
        // Each grade is tested with contains, so a value listing several letters gets several rows
        // in A, B, C, D, X order; for example "BC" yields a B row and then a C row.
        if (value.contains("A")) {
            addChildItem("妊娠期药物危险性等级", "A 级", getString(R.string.gestation_security_level_a), R.color.security_level_1);
        }
        if (value.contains("B")) {
            addChildItem("妊娠期药物危险性等级", "B 级", getString(R.string.gestation_security_level_b), R.color.security_level_2);
        }
        if (value.contains("C")) {
            addChildItem("妊娠期药物危险性等级", "C 级", getString(R.string.gestation_security_level_c), R.color.security_level_3);
        }
        if (value.contains("D")) {
            addChildItem("妊娠期药物危险性等级", "D 级", getString(R.string.gestation_security_level_d), R.color.security_level_4);
        }
        if (value.contains("X")) {
            addChildItem("妊娠期药物危险性等级", "X 级", getString(R.string.gestation_security_level_x), R.color.security_level_5);
        }
        // The footer text is set only for the FDA type; other types keep whatever the layout gives
        // tv_tips_info.
        tvTipsInfo.setText(R.string.drug_fda_tips);
    }

    private void initBasicView() {
        // A null title makes addChildItem hide the title view, so this row shows only the label
        // and detail.
        addChildItem(null, "基药", getString(R.string.drug_basic), R.color.drug_basic);
    }

    private void initLactationView() {
        // Same contains matching as the FDA grades: "L2,L4" adds the L2 row, then the L4 row.
        if (value.contains("L1")) {
            addChildItem("哺乳期药物危险性等级", "L1 最安全", getString(R.string.lactation_security_level1), R.color.security_level_1);
        }
        if (value.contains("L2")) {
            addChildItem("哺乳期药物危险性等级", "L2 较安全", getString(R.string.lactation_security_level2), R.color.security_level_2);
        }
        if (value.contains("L3")) {
            addChildItem("哺乳期药物危险性等级", "L3 中等安全", getString(R.string.lactation_security_level3), R.color.security_level_3);
        }
        if (value.contains("L4")) {
            addChildItem("哺乳期药物危险性等级", "L4 可能危险", getString(R.string.lactation_security_level4), R.color.security_level_4);
        }
        if (value.contains("L5")) {
            addChildItem("哺乳期药物危险性等级", "L5 禁忌", getString(R.string.lactation_security_level5), R.color.security_level_5);
        }
    }

    private void initInsuranceView() {
        // Exact string match: "11" is class 甲, "10" is class 乙, and anything else, null included,
        // gets the non-insured row, since equals with a null argument is false.
        if (String.valueOf(11).equals(value)) {
            addChildItem(null, "医保甲", getString(R.string.drug_insurance_jia), R.color.drug_insurance);
        } else if (String.valueOf(10).equals(value)) {
            addChildItem(null, "医保乙", getString(R.string.drug_insurance_yi), R.color.drug_insurance);
        } else {
            addChildItem(null, "非医保", getString(R.string.drug_insurance_none), R.color.drug_insurance_none);
        }
    }

    private void initOTCView(){
        // Uses the same 11/10 codes as insurance: either one means OTC, while any other value or
        // null shows the prescription row; both rows share one colour.
        if (!String.valueOf(11).equals(value) && !String.valueOf(10).equals(value)) {
            addChildItem(null, "Rx 处方药", getString(R.string.drug_prescription), R.color.drug_prescription);
        } else {
            addChildItem(null, "OTC 非处方药", getString(R.string.drug_not_prescription), R.color.drug_prescription);
        }
    }

    private void addChildItem(String title, String topString, String detail, @ColorRes int bgRes) {
        View child = mInflater.inflate(R.layout.item_drug_tips_info, null);
        View panel_top_area = child.findViewById(R.id.panel_top_area);
        TextView tv_title_info = (TextView) child.findViewById(R.id.tv_title_info);
        TextView tv_info = (TextView) child.findViewById(R.id.tv_info);
        TextView tv_detail = (TextView) child.findViewById(R.id.tv_detail);
        // The row is appended before its fields are filled, so rows appear in the order the init
        // methods call this.
        panelTipsArea.addView(child);
        panel_top_area.setBackgroundResource(bgRes);
        tv_info.setText(topString);
        tv_title_info.setText(title);
        // An empty or null title or top text hides its view with GONE instead of leaving a blank
        // line; the detail view is not hidden here.
        tv_info.setVisibility(TextUtils.isEmpty(topString) ? View.GONE : View.VISIBLE);
        tv_title_info.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tv_detail.setText(detail);
    }
}
