/*
 * Extends the shared load-data view and presenter. The view adds nothing, while the presenter
 * takes a ChildCategoryVoList category and marks a row read by its position.
 */
package com.obleren.epocket.features.medicalcase.presenter;

import com.Dordara.Medclip.ChildCategoryVoList;
import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;

/**
 * 病例列表的Contract
 */
public class MedicalCaseListContract {

    public interface View extends CommonLoadDataView<Presenter> {
    }

    public interface Presenter extends CommonLoadDataPresenter {
        void setCategory(ChildCategoryVoList category);

        void setCurrentIsRead(int position);
    }
}
