package com.obleren.epocket.features.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.ProductTabBarCatalog.ProductTabBarCatalogActivity;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.features.medicalcase.view.MedicalCaseListActivity;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.ImageTextView;

public class HomeCategorySecondFragment extends EPocketBaseFragment {

    @BindView(R.id.home_page_course)
    ImageTextView homePageCourse;
    @BindView(R.id.home_page_medical_record)
    ImageTextView homePageMedicalRecord;
    @BindView(R.id.home_page_inspection_manual)
    ImageTextView homePageInspectionManual;
    private Unbinder unbinder;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_home_category_second, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        intViews();
    }

    private void intViews() {
        homePageCourse.setImageResource(R.drawable.home_video_menu_sel);
        homePageCourse.setText("课程");

        homePageMedicalRecord.setImageResource(R.drawable.home_medical_menu_sel);
        homePageMedicalRecord.setText("病例");

        homePageInspectionManual.setImageResource(R.drawable.home_test_menu_sel);
        homePageInspectionManual.setText("检验");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public static Fragment newInstance() {
        return new HomeCategorySecondFragment();
    }
    @OnClick({R.id.home_page_course, R.id.home_page_medical_record, R.id.home_page_inspection_manual})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.home_page_course:
                IntentUtil.goAppBrowserForVideo(getActivity());
                break;
            case R.id.home_page_medical_record:
                intent.setClass(getActivity(), MedicalCaseListActivity.class);
                startActivity(intent);
                break;
            case R.id.home_page_inspection_manual:
                Analyzer.trackTest("page", "test_category_list", "type", "化学检验");
                Bundle bundle = new Bundle();
                bundle.putSerializable("Product", new ProductBean(3, "检验手册", "检验手册", "", 0, 0));
                intent.putExtra("ProductBundle", bundle);
                intent.setClass(getActivity(), ProductTabBarCatalogActivity.class);
                startActivity(intent);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
