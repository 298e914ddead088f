/*
 * Screen that lets the user pick a department of interest from a two-level tree parsed from a
 * bundled JSON raw resource. onCreate binds views and starts parsing on the io scheduler; the flat
 * parsed list is kept in a field, and each entry with pid 0 becomes a DepartmentSelectView whose
 * children are the entries whose pid equals its id. Tapping a department collapses the others,
 * toggles its own children and scrolls it into view; picking a child saves it in EPocketStorage
 * and opens the main tab. Skipping or pressing back opens the main tab without saving anything.
 */
package com.obleren.epocket.features.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.io.IOUtils;
import com.obleren.epocket.widget.DepartmentSelectView;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DepartmentSelectActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, DepartmentSelectActivity.class);
    }

    /**
     * Flat parsed list, parents and children together; addDepartmentView scans it for each
     * parent's children, so it must be set before any view is added.
     */
    private List<DepartmentBean> departmentList;

    @BindView(R.id.panel_department_list)
    LinearLayout panelDepartment;

    @BindView(R.id.panel_scrollView)
    ScrollView panelScrollView;

    @BindView(R.id.tv_skip_select_department)
    View tvSkipSelectDepartment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_select);
        // Binding must come before initDepartmentList, whose callback fills panelDepartment.
        ButterKnife.bind(this);
        initDepartmentList();

        tvSkipSelectDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMainTab();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void goMainTab() {
        MainTabActivity.go(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        goMainTab();
    }

    private void initDepartmentList() {
        // The raw resource id is emitted so that reading and JSON parsing run on the io thread
        // while the views are built on the main thread.
        Observable.just(R.raw.department)
                .map(new Func1<Integer, List<DepartmentBean>>() {
                    @Override
                    public List<DepartmentBean> call(Integer resId) {
                        return getDepartmentListFromRaw(resId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<DepartmentBean>>() {
                    @Override
                    public void onNext(List<DepartmentBean> list) {
                        super.onNext(list);
                        departmentList = list;
                        if (ListUtils.isEmpty(list)) {
                            return;
                        }
                        panelDepartment.removeAllViews();

                        for (DepartmentBean parent : list) {
                            // Entries with pid 0 form the top level; all others appear only as
                            // children inside their parent's view.
                            if (parent.getPid() == 0) {
                                addDepartmentView(parent);
                            }
                        }
                    }
                });
    }

    /**
     * 添加组件
     *
     * @param departmentBean
     */
    private void addDepartmentView(DepartmentBean departmentBean) {
        final DepartmentSelectView view = new DepartmentSelectView(this);
        view.setParentDepartment(departmentBean);

        List<DepartmentBean> childList = new ArrayList<>();
        for (DepartmentBean child : departmentList) {
            // Linear scan of the whole list per parent: for a parent with id 5, every entry whose
            // pid is 5 is collected, in file order.
            if (child.getPid() == departmentBean.getId()) {
                childList.add(child);
            }
        }
        view.setChildDepartmentList(childList);
        view.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                //隐藏其他
                hideAllChildDepartment(view);
                //toggle
                view.toggleChildItemList();
                // Posting defers the scroll until after the toggle's layout pass so getTop
                // reflects the new layout; adding panelDepartment's own top turns the row's offset
                // into a position inside the scroll view's content.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        panelScrollView.smoothScrollTo(0, view.getTop() + panelDepartment.getTop());
                    }
                });
            }
        });
        view.setOnDepartmentSelectedListener(new DepartmentSelectView.OnDepartmentSelectedListener() {
            @Override
            public void onSelected(DepartmentBean selectDepartment) {
                //保存
                EPocketStorage.getInstance().setObjectForKey("KEY_INTERESTING_DEPARTMENT", selectDepartment);
                //跳转首页
                MainTabActivity.go(DepartmentSelectActivity.this);
                finish();
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 12dp gap below each department row.
        layoutParams.bottomMargin = ScreenUtils.dpToPxInt(this, 12);
        panelDepartment.addView(view, layoutParams);
    }

    private void hideAllChildDepartment(View except) {
        for (int i = 0; i < panelDepartment.getChildCount(); i++) {
            View childAt = panelDepartment.getChildAt(i);
            // Skips the tapped department, which toggles itself, and any child that is not a
            // DepartmentSelectView.
            if (childAt != except && childAt instanceof DepartmentSelectView) {
                ((DepartmentSelectView) childAt).hideChildItemList();
            }
        }
    }

    private List<DepartmentBean> getDepartmentListFromRaw(int resId) {
        InputStream inR = this.getResources().openRawResource(R.raw.department);
        Reader reader = null;

        List<DepartmentBean> departmentList;
        try {
            reader = new InputStreamReader(inR);
            // The TypeToken keeps the generic element type so Gson builds DepartmentBean instances
            // rather than maps.
            departmentList = new Gson().fromJson(reader, new TypeToken<List<DepartmentBean>>() {
            }.getType());
            return departmentList;
        } finally {
            // The raw stream is closed whether parsing succeeds or throws; a parse exception still
            // leaves map after the close.
            IOUtils.closeQuietly(inR);
        }
    }

}
