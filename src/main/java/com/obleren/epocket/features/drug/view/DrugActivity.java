/*
 * Shows the drug-category home screen with four icon tiles and a search box, each forwarding to
 * another screen. go records a page view and starts the activity; onCreate binds the views, sets
 * the title and fills the tiles with icons and labels; onResume may show the drug-database dialog.
 * Each tile click passes a drug type code ("1", "2", "4", "3" in tile order) to
 * DrugCategoryListActivity, which turns that code into the matching tab.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.dialog.DrugDBAlertDialog;

/**
 * 药典分类首页
 */
public class DrugActivity extends EPocketBaseActivity {

    @BindView(R.id.icon_drug_western)
    DrugImageTextView iconDrugWestern;
    @BindView(R.id.icon_drug_chinese_western)
    DrugImageTextView iconDrugChineseWestern;
    @BindView(R.id.icon_drug_chinese)
    DrugImageTextView iconDrugChinese;
    @BindView(R.id.icon_drug_chinese_prescription)
    DrugImageTextView iconDrugChinesePrescription;

    public static final String EVENT_NAME_SHOW_DRUG_DOWNLOAD_COMPLETE_VIEW = "EVENT_NAME_SHOW_DRUG_DOWNLOAD_COMPLETE_VIEW";
    public static void go(Context context){
        // The page view is recorded inside go before the activity starts, so a start that bypasses
        // go records nothing.
        Analyzer.trackPageView("page", "药典首页");
        context.startActivity(new Intent(context, DrugActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug);
        // Binding must come after setContentView and before initMenuItems, which dereferences the
        // four bound tiles and would throw on null fields.
        ButterKnife.bind(this);
        setMyTitle(R.string.title_activity_drug_category_list);

        initMenuItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the dialog check repeats whenever the
        // user comes back to this screen.
        DrugDBAlertDialog.showIfNeed(this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initMenuItems() {
        iconDrugWestern.setImageResource(R.drawable.classify_western_medicine);
        iconDrugWestern.setText(getResources().getString(R.string.drug_western));

        iconDrugChineseWestern.setImageResource(R.drawable.classify_chinese_patent);
        iconDrugChineseWestern.setText(getResources().getString(R.string.drug_chinese_western));

        iconDrugChinese.setImageResource(R.drawable.classify_chinese_medicine);
        iconDrugChinese.setText(getResources().getString(R.string.drug_chinese));

        iconDrugChinesePrescription.setImageResource(R.drawable.classify_prescription);
        iconDrugChinesePrescription.setText(getResources().getString(R.string.drug_chinese_prescription));
    }

    @OnClick(R.id.search_drug_box)
    void showDrugSearchUI() {
        SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_DRUG, "药典首页");
    }

    @OnClick(R.id.icon_drug_western)
    void showDrugWesternUI() {
        showDrugListUI("1");
    }


    @OnClick(R.id.icon_drug_chinese_western)
    void showDrugChineseWesternUI() {
        showDrugListUI("2");
    }

    @OnClick(R.id.icon_drug_chinese)
    void showDrugChineseUI() {
        // The Chinese tile sends "4", not "3"; DrugCategoryListActivity maps "4" to tab position
        // 2, matching this tile's third place.
        showDrugListUI("4");
    }

    @OnClick(R.id.icon_drug_chinese_prescription)
    void showDrugChinesePrescriptionUI() {
        showDrugListUI("3");
    }

    private void showDrugListUI(String type) {
        DrugCategoryListActivity.go(DrugActivity.this, type);
    }

}
