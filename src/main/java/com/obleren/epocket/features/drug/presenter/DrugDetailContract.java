/*
 * Pairs the view and presenter interfaces of the drug detail screen. The view, which also takes
 * the shared loading-data behaviour, has one show method per part of the page: title, warning and
 * collected state, name area, name and manufacturer, header, detail sections, insurance, OTC type,
 * basic flag, and FDA and lactation values with their text. The presenter adds only
 * requestDrugWarning to the base and loading-data contracts.
 */
package com.obleren.epocket.features.drug.presenter;

import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;
import com.obleren.epocket.features.drug.detail.DrugDetailHeadItem;
import com.obleren.epocket.features.drug.model.DrugDetailItemBean;

import java.util.List;

/**
 * 药品详情的Contract
 */

public class DrugDetailContract {

    public interface View extends BaseView<Presenter>, LoadingDataView {

        void showTitle(String title);

        void showDrugWarning(int warningType, boolean isCollected);

        void showCollected(boolean isCollected);

        void hideNetworkErrorView();

        void showDrugNameArea();

        void showDrugName(String drugName);

        void showDrugCompany(String manufacturer);

        void showDrugDetailHead(DrugDetailHeadItem drugDetailHeadItem);

        void showDrugDetailItems(List<DrugDetailItemBean> sections);


        /**
         * Gives the presenter an Android Context from the view.
         */
        Context context();

        void showInsurance(Integer insutance);

        void showOtcType(Integer otcType);

        void showIsBasic( boolean isBasic);

        void showFDA(int preValue, String s);

        void showLactation(int lactationValue, String s);
    }

    public interface Presenter extends BasePresenter, LoadingDataPresenter {

        void requestDrugWarning();
    }
}
