/*
 * Holds the values shown in a drug detail header row and builds them from three kinds of detail
 * bean. The drug factory copies the name, maker, insurance and OTC codes, the basic flag and the
 * pregnancy and lactation grades. It turns each grade string into a drawable id once, when the
 * item is created. The prescription and Chinese medicine factories set only the name and leave
 * every other field at its default. The header view binder reads the fields through the getters
 * and treats any icon id that is not positive as no icon.
 */
package com.obleren.epocket.features.drug.detail;

import android.text.TextUtils;

import com.Dordara.R;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.drug.model.ChineseMedicineDetailResultBean;
import com.obleren.epocket.features.drug.model.DrugDetailResultBean;
import com.obleren.epocket.features.drug.model.PrescriptionDetailResultBean;

/**
 * A plain mutable holder with no validation, so any setter can still override a field after a
 * factory has filled it.
 */
public class DrugDetailHeadItem {

    private String drugName;
    private String drugCompany;
    /**
     * Nullable insurance code. When it is null, or any code other than 0, 10 or 11, the header
     * binder leaves the insurance badge hidden.
     */
    private Integer insurance;
    private boolean isBasic;
    /**
     * Nullable OTC code. The header binder maps 0 to the prescription icon and both 10 and 11 to
     * the OTC icon.
     */
    private Integer otcType;

    // 妊娠安全等级
    private int fdaIcon;
    /**
     * Raw grade text, which is sent to the tips screen when the badge is tapped. fdaIcon holds the
     * drawable resolved from it: -1 when the grade has none, or 0 if nothing set it.
     */
    private String fda;
    // 哺乳安全等级
    private int lactationIcon;
    /**
     * Raw lactation grade such as "L3", kept beside the drawable id resolved from it.
     */
    private String lactation;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugCompany() {
        return drugCompany;
    }

    public void setDrugCompany(String drugCompany) {
        this.drugCompany = drugCompany;
    }

    public Integer getInsurance() {
        return insurance;
    }

    public void setInsurance(Integer insurance) {
        this.insurance = insurance;
    }

    public boolean isBasic() {
        return isBasic;
    }

    public void setBasic(boolean basic) {
        isBasic = basic;
    }

    public Integer getOtcType() {
        return otcType;
    }

    public void setOtcType(Integer otcType) {
        this.otcType = otcType;
    }

    public int getFdaIcon() {
        return fdaIcon;
    }

    public void setFdaIcon(int fdaIcon) {
        this.fdaIcon = fdaIcon;
    }

    public String getFda() {
        return fda;
    }

    public void setFda(String fda) {
        this.fda = fda;
    }

    public int getLactationIcon() {
        return lactationIcon;
    }

    public void setLactationIcon(int lactationIcon) {
        this.lactationIcon = lactationIcon;
    }

    public String getLactation() {
        return lactation;
    }

    public void setLactation(String lactation) {
        this.lactation = lactation;
    }

    public static DrugDetailHeadItem createInstanceForDrug(DrugDetailResultBean.DrugDetailBean drugDetailBean) {
        DrugDetailHeadItem drugDetailHeadItem = new DrugDetailHeadItem();
        // The bean reports the flag as an int, and every non-zero value counts as basic; for
        // example, 2 gives true.
        drugDetailHeadItem.setBasic(drugDetailBean.isBasic() == 0 ? false : true);
        drugDetailHeadItem.setDrugCompany(drugDetailBean.getManufacturer());
        drugDetailHeadItem.setDrugName(DrugUtil.getShowName(drugDetailBean));
        drugDetailHeadItem.setInsurance(drugDetailBean.getInsuranceType());
        drugDetailHeadItem.setFda(drugDetailBean.getFda());
        // The icon is resolved only here, so a later setFda call changes the text but not fdaIcon.
        drugDetailHeadItem.setFdaIcon(getFdaIconUtil(drugDetailBean.getFda()));
        drugDetailHeadItem.setOtcType(drugDetailBean.getOtcType());
        drugDetailHeadItem.setLactation(drugDetailBean.getLactationDrug());
        drugDetailHeadItem.setLactationIcon(getLactationIconUtil(drugDetailBean.getLactationDrug()));
        return drugDetailHeadItem;
    }

    /**
     * Fills only the name. The icon ids stay 0 and the codes stay null, so the binder hides every
     * badge, and the company line shows as empty.
     */
    public static DrugDetailHeadItem createInstanceForPrescription(PrescriptionDetailResultBean.PrescriptionDetailBean prescriptionDetailBean) {
        DrugDetailHeadItem drugDetailHeadItem = new DrugDetailHeadItem();
        drugDetailHeadItem.setDrugName(prescriptionDetailBean.getName());
        return drugDetailHeadItem;
    }

    /**
     * Same as the prescription factory: a header with a name and no badges.
     */
    public static DrugDetailHeadItem createInstanceForChineseDrug(ChineseMedicineDetailResultBean.ChineseMedicineDetailBean chineseMedicineDetailBean) {
        DrugDetailHeadItem drugDetailHeadItem = new DrugDetailHeadItem();
        drugDetailHeadItem.setDrugName(chineseMedicineDetailBean.getName());
        return drugDetailHeadItem;
    }

    /**
     * Maps a pregnancy grade to its drawable by exact, case-sensitive match. Null or empty text
     * and any unlisted value such as "b" or "A/X" give -1, which the binder's positive check
     * treats as no icon.
     */
    private static int getFdaIconUtil(String fda) {
        if (TextUtils.isEmpty(fda)) {
            return -1;
        }
        switch (fda) {
            case "A":
                return R.drawable.medicine_fda_a;
            case "B":
                return R.drawable.medicine_fda_b;
            case "C":
                return R.drawable.medicine_fda_c;
            case "D":
                return R.drawable.medicine_fda_d;
            case "X":
                return R.drawable.medicine_fda_x;
            case "A/C":
                return R.drawable.medicine_fda_ac;
            case "B/C":
                return R.drawable.medicine_fda_bc;
            case "B/D":
                return R.drawable.medicine_fda_bd;
            case "B/X":
                return R.drawable.medicine_fda_bx_2;
            case "C/D":
                return R.drawable.medicine_fda_cd;
            case "C/X":
                return R.drawable.medicine_fda_cx_2;
            default:
                return -1;
        }
    }

    /**
     * Same scheme for lactation grades: "L3/L4" gives its combined drawable, but "L2/L3" is not
     * listed and gives -1.
     */
    private static int getLactationIconUtil(String lactation) {
        if (TextUtils.isEmpty(lactation)) {
            return -1;
        }
        switch (lactation) {
            case "L1":
                return R.drawable.medicine_br_l_1;
            case "L2":
                return R.drawable.medicine_br_l_2;
            case "L3":
                return R.drawable.medicine_br_l_3;
            case "L4":
                return R.drawable.medicine_br_l_4;
            case "L5":
                return R.drawable.medicine_br_l_5;
            case "L1/L5":
                return R.drawable.medicine_br_l_1_l_5;
            case "L2/L4":
                return R.drawable.medicine_br_l_2_l_4;
            case "L3/L4":
                return R.drawable.medicine_br_l_3_l_4;
            case "L3/L5":
                return R.drawable.medicine_br_l_3_l_5;
            case "L4/L5":
                return R.drawable.medicine_br_l_4_l_5;
            default:
                return -1;
        }
    }
}
