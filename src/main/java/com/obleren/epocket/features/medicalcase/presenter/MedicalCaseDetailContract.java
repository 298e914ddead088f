/*
 * Pairs the view and presenter interfaces for the medical case detail screen. The presenter loads
 * the detail and changes the favourite state, and the view renders the results, loading and error
 * states. The view also supplies the Context that the presenter needs for its collect request.
 */
package com.obleren.epocket.features.medicalcase.presenter;

import android.content.Context;

import com.Dordara.Medclip.MedicalCaseAuthors;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseDetailBean;

import java.util.List;

public class MedicalCaseDetailContract {

    public interface View extends BaseView<Presenter> {

        /**
         * Sets how the favourite control looks; showFavouriteToast tells the user the outcome of a
         * change.
         */
        void showFavouriteView(boolean favourite);

        void showFavouriteToast(boolean favourite);

        void showMedicalCaseDetailAuthors(List<MedicalCaseAuthors> authors);

        void showMedicalCaseDetail(MedicalCaseDetailBean bean);

        Context context();

        void showLoading();

        void showInternetError();

        void hideInternetError();

        void hideLoading();

        void showShareTipsDialog();

        void addKeyWordLayout(List<KeyWordItemBean> lists);
    }

    public interface Presenter extends BasePresenter {

        void addMedicalCaseFav(int medicalCaseId);

        void removeMedicalCaseFav(int medicalCaseId);

        /**
         * isFav is the current state. The presenter sends a cancel when it is true and a collect
         * when it is false.
         */
        void medicalCaseFav(int medicalCaseId, boolean isFav);

        void getMedicalCaseDetail();
    }
}
