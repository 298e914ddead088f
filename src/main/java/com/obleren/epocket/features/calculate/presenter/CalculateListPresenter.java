/*
 * Drives the measurement-tool category page. It loads recent-use records and the category tree
 * from storage on an io thread and hands them to the view on the main thread. It also turns the
 * calculators of the current category into clickable list items. start() triggers both loads; the
 * view then reports the user's choice through setCurrentCategory, which stores it, updates the
 * view and makes the list pull fresh rows from getCalculateList. currentCategory is the only
 * state, and it stays null until a category is chosen.
 */
package com.obleren.epocket.features.calculate.presenter;

import android.app.Activity;
import android.view.View;

import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Dordara.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.base.model.UseRecord;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.calculate.model.CalculatorCategoryBean;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.utils.CalculatorUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.xDesign.permission.XPermissionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 计量工具分类列表页Presenter
 */

public class CalculateListPresenter implements CalculateListContract.Presenter {
	/**
	 * Rows shown in the recent area; one extra record is requested so the view can tell whether a
	 * More entry is needed.
	 */
	private static final int MAX_SHOW_RECENT_USE = 3;
	CalculateListContract.View view;
	private DepartmentBean currentCategory;

	public CalculateListPresenter(CalculateListContract.View view) {
		this.view = view;
	}

	@Override
	public void start() {
		loadData(true);
		initCategoryList();
	}

	@Override
	public void loadData(boolean isRefresh) {
		UserRecordRepository.getInstance().getHotRecordByProductId(MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(), MAX_SHOW_RECENT_USE + 1)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CommonSubscriber<List<UseRecord>>() {
					@Override
					public void onNext(List<UseRecord> useRecordList) {
						super.onNext(useRecordList);
						// With no records, neither showMore nor showRecentList is called, so the
						// view keeps its current state.
						if (ListUtils.isEmpty(useRecordList))
							return;

						view.showMore(useRecordList.size() > MAX_SHOW_RECENT_USE);
						// For example, 4 records give showMore(true) and show the first 3, while 2
						// records give showMore(false) and show both.
						List<UseRecord> showList = useRecordList.size() > MAX_SHOW_RECENT_USE ? useRecordList.subList(0, MAX_SHOW_RECENT_USE) : useRecordList;
						view.showRecentList(showList);
					}
				});
	}

	@Override
	public Observable<List<CommonDataItem>> getCalculateList() {

		// Before any category is chosen, the list gets an empty result without touching the
		// database.
		if (currentCategory == null)
			return Observable.just(new ArrayList<CommonDataItem>());

		// No scheduler is set here, so the database lookup runs on whichever thread the list
		// subscribes from.
		return Observable.just(currentCategory.getId())
				.map(new Func1<Integer, List<CalculatorBean>>() {
					@Override
					public List<CalculatorBean> call(Integer categoryId) {
						return CalculatorDBController.getInstance().getCalculatorsByCategoryID(categoryId);
					}
				}).map(new Func1<List<CalculatorBean>, List<CommonDataItem>>() {
					@Override
					public List<CommonDataItem> call(List<CalculatorBean> calculatorBeanList) {
						List<CommonDataItem> dataItemList = new ArrayList<>();
						if (ListUtils.isEmpty(calculatorBeanList)) {
							return dataItemList;
						}

						for (final CalculatorBean bean : calculatorBeanList) {
							CommonDataItem dataItem = new CommonDataItem(R.layout.item_calculate);
							// Each title is bound to tv_calculate_name. A click asks for storage
							// permission and, only when it is granted, opens the calculator's
							// detail screen with its id as a string and the measure-tool product
							// id.
							dataItem.bindView(R.id.tv_calculate_name, bean.getTitle(), new OnContinuousClickListener() {
								@Override
								public void onContinuousClick(View v) {
									XPermissionUtils.checkAndRequestStoragePermission((Activity) view.context(), new XPermissionUtils.XPermissionCallback() {
										@Override
										public void onGranted() {
											view.context().startActivity(ColumnDetailActivity.getStartIntent(view.context(), String.valueOf(bean.getID()),
													MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(),
													"计量工具列表页")
											);
										}
										
										@Override
										public void onDenied() {
										}
									});

								}
							});
							dataItemList.add(dataItem);
						}
						return dataItemList;
					}
				});
	}

	@Override
	public
	void setCurrentCategory(DepartmentBean department, DepartmentBean subDepartment) {
		// Matching is by reference, so passing the same object again does nothing while an equal
		// copy would reload; null is ignored.
		if (department == currentCategory || department == null)
			return;

		this.currentCategory = department;
		// Stored so initCategoryList can preselect it next time; refreshListView then reruns
		// getCalculateList for the new category.
		CalculatorUtils.storeDefaultCategory(department);
		view.showDepartmentInfo(currentCategory, subDepartment);
		view.refreshListView();
	}

	@Override
	public void destroy() {

	}

	private void initCategoryList() {
		rx.Observable.create(new rx.Observable.OnSubscribe<List<DepartmentBean>>() {
			@Override
			public void call(Subscriber<? super List<DepartmentBean>> subscriber) {
				List<CalculatorCategoryBean> allCategories = CalculatorDBController.getInstance().getAllCategories();

				List<DepartmentBean> departmentBeanList = new ArrayList<>();
				for (CalculatorCategoryBean beanItem : allCategories) {
					// Entries with a parent id of zero or less count as top level, and only their
					// direct children are attached, so the tree is two levels deep.
					if ((beanItem.getParentId() <= 0)) {
						departmentBeanList.add(beanItem.toDepartmentBean());
					}
				}

				for (DepartmentBean beanItem : departmentBeanList) {
					beanItem.setChildList(getChildList(allCategories, beanItem.getId()));
				}
				// Skips delivery when the subscriber has already unsubscribed.
				if (!subscriber.isUnsubscribed()) {
					subscriber.onNext(departmentBeanList);
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CommonSubscriber<List<DepartmentBean>>() {
					@Override
					public void onNext(List<DepartmentBean> departmentBeans) {
						super.onNext(departmentBeans);
						if (ListUtils.isEmpty(departmentBeans))
							return;

						// Fallback when nothing was stored: the first top-level category, or its
						// first child when it has children.
						DepartmentBean defaultSelectBean = CalculatorUtils.getDefaultCategory();
						if (defaultSelectBean == null) {
							defaultSelectBean = departmentBeans.get(0);
							if (!ListUtils.isEmpty(defaultSelectBean.getChildList()))
								defaultSelectBean = defaultSelectBean.getChildList().get(0);
						}
						view.initDepartmentList(departmentBeans, defaultSelectBean);
					}
				});
	}

	/**
	 * Scans all categories once per parent and converts every match to a DepartmentBean.
	 */
	private List<DepartmentBean> getChildList(List<CalculatorCategoryBean> allCategories, int parentID) {
		List<DepartmentBean> childDepartmentBeanList = new ArrayList<>();
		for (CalculatorCategoryBean categoryBeanItem : allCategories) {
			if (categoryBeanItem.getParentId() == parentID) {
				childDepartmentBeanList.add(categoryBeanItem.toDepartmentBean());
			}
		}

		return childDepartmentBeanList;
	}

}
