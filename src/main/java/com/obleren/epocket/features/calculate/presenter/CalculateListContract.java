/*
 * Declares the view and presenter pair for the calculator list. The presenter hands out the list
 * items as an Observable and takes the chosen department and sub-department. The view receives the
 * department choices, department info, recent use records, a more flag and refresh requests.
 */
package com.obleren.epocket.features.calculate.presenter;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.base.model.UseRecord;
import java.util.List;
import rx.Observable;

/**
 * 计算器列表的Contract
 */
public class CalculateListContract {

    public interface View extends BaseView<Presenter> {
        void initDepartmentList(List<DepartmentBean> departmentList, DepartmentBean defaultCategory);

        void showDepartmentInfo(DepartmentBean department, DepartmentBean subDepartment);

        void showRecentList(List<UseRecord> useRecordList);

        void showMore(boolean isMore);

        void refreshListView();
    }

    public interface Presenter extends BasePresenter, LoadingDataPresenter {
        Observable<List<CommonDataItem>> getCalculateList();

        /**
         * Both department levels arrive in one call, so the presenter always gets a department and
         * its sub-department together.
         */
        void setCurrentCategory(DepartmentBean department, DepartmentBean subDepartment);
    }
}
