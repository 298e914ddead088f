/*
 * Shows a two-level department picker as a popup: a left list of parent departments and a right
 * list of the children of the highlighted parent. Both adapters read the window's own groupList
 * and childList objects. Those lists are refilled in place and redrawn through
 * setSelectedPosition, which is how the screen changes. A choice reaches the caller through
 * SelectDepartmentCallback, either from a tap or from setDefaultSelected, which highlights and
 * reports an initial department. Taps that end in a choice also dismiss the popup.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.R;
import com.Dordara.util.ScreenUtils;
import com.Dordara.view.PopupWindows;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

public class DepartmentWindow extends PopupWindows {

    View contentView;
    ListView groupListView;
    ListView childListView;
    List<DepartmentBean> groupList = new ArrayList<>();
    /**
     * Shared with childFilterAdapter, so it is always cleared and refilled in place rather than
     * reassigned; a new list object would not be seen by the adapter.
     */
    List<DepartmentBean> childList = new ArrayList<>();
    DepartmentAdapter groupFilterAdapter;
    DepartmentAdapter childFilterAdapter;

    /**
     * May be null; every call site checks it before use.
     */
    SelectDepartmentCallback mCallback;

    /**
     * Copies the given groups into this window's own list and preloads the children of the first
     * group, so the right list is filled on first show. A null or empty list leaves both lists
     * empty. setLayoutContentView runs here because the adapters must exist before
     * setDefaultSelected or any click.
     */
    public DepartmentWindow(Context context, List<DepartmentBean> groupList, SelectDepartmentCallback callback) {
        super(context);
        if (!ListUtils.isEmpty(groupList)) {
            this.groupList.addAll(groupList);
            DepartmentBean departmentBean = this.groupList.get(0);
            if (departmentBean != null) {
                if (!ListUtils.isEmpty(departmentBean.getChildList())) {
                    this.childList.addAll(departmentBean.getChildList());
                }
            }
        }
        mCallback = callback;
        setLayoutContentView();
        setAnimStyle(5);
    }

    /**
     * Inflates the popup and wires both lists to adapters that start with no highlighted row (-1).
     * A click that lands on the root view itself dismisses the popup; panel_content_area holds the
     * two lists.
     */
    public void setLayoutContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_department_list, null);
        view.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                dismiss();
            }
        });
        contentView = view.findViewById(R.id.panel_content_area);
        groupListView = view.findViewById(R.id.lv_parent_department);
        groupFilterAdapter = new DepartmentAdapter(mContext, groupList, -1);
        groupListView.setAdapter(groupFilterAdapter);
        groupFilterAdapter.notifyDataSetChanged();
        groupListView.setOnItemClickListener(groupItemClickListener);
        childListView = view.findViewById(R.id.lv_child_department);
        childFilterAdapter = new DepartmentAdapter(mContext, childList, -1);
        childListView.setAdapter(childFilterAdapter);
        childFilterAdapter.notifyDataSetChanged();
        childListView.setOnItemClickListener(childItemClickListener);
        setContentView(view);
    }

    /**
     * Highlights the row for selectedDepartment and reports it. A department with pid <= 0 is
     * matched as a top-level group by id. Otherwise the group whose id equals its pid is found,
     * and the child is located with indexOf, which relies on DepartmentBean equality. Example:
     * groups with ids [1, 3, 5], where group 3 has children [6, 7], and selection {id 7, pid 3}
     * give groupPosition 1 and childPosition 1. If nothing matches, group 0 is used with no child
     * highlighted. A null selection picks group 0 and its first child.
     */
    public void setDefaultSelected(DepartmentBean selectedDepartment) {
        if (ListUtils.isEmpty(groupList)) {
            return;
        }
        int groupPosition = 0;
        int childPosition = -1;
        // onDepartmentSelected appends the chosen group's children, so the old children are
        // removed first.
        childList.clear();
        if (selectedDepartment == null) {
            groupPosition = 0;
            childPosition = 0;
            onDepartmentSelected(groupPosition, childPosition);
            return;
        }
        DepartmentBean tempDepartment;
        for (int i = 0; i < groupList.size(); i++) {
            tempDepartment = groupList.get(i);
            if (tempDepartment == null) {
                continue;
            }
            if (selectedDepartment.getPid() <= 0) {
                if (tempDepartment.getId() == selectedDepartment.getId()) {
                    groupPosition = i;
                    break;
                }
            } else if (tempDepartment.getId() == selectedDepartment.getPid()) {
                if (!ListUtils.isEmpty(tempDepartment.getChildList())) {
                    if (tempDepartment.getChildList().indexOf(selectedDepartment) >= 0) {
                        groupPosition = i;
                        childPosition = tempDepartment.getChildList().indexOf(selectedDepartment);
                    }
                }
                // Stops at the first group whose id equals the pid even when the child is not in
                // its list; the positions then stay at 0 and -1.
                break;
            }
        }
        onDepartmentSelected(groupPosition, childPosition);
    }

    /**
     * Expects childList to be empty on entry. It refills the right list, sets both highlights,
     * then reports. A group without children is reported as both the selection and its parent.
     * Otherwise the child at childPosition is reported; when childPosition is -1 it falls back to
     * the first child, while the on-screen child highlight stays at -1.
     */
    private void onDepartmentSelected(int groupPosition, int childPosition) {
        if (!ListUtils.isEmpty(groupList.get(groupPosition).getChildList())) {
            childList.addAll(groupList.get(groupPosition).getChildList());
        }
        groupFilterAdapter.setSelectedPosition(groupPosition);
        childFilterAdapter.setSelectedPosition(childPosition);
        DepartmentBean departmentBean = groupList.get(groupPosition);
        if (ListUtils.isEmpty(departmentBean.getChildList())) {
            if (mCallback != null) {
                mCallback.onDepartmentSelectedListener(departmentBean, departmentBean);
            }
            return;
        }
        if (childPosition < 0) {
            childPosition = 0;
        }
        DepartmentBean selectedDepartment = departmentBean.getChildList().get(childPosition);
        if (mCallback != null) {
            mCallback.onDepartmentSelectedListener(selectedDepartment, departmentBean);
        }
    }

    /**
     * Tapping a parent highlights it. If the parent has children, they replace the right list and
     * the popup stays open for a child tap. If it has none, the popup closes and the parent is
     * reported with null as the parent argument.
     */
    AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            groupFilterAdapter.setSelectedPosition(position);
            groupFilterAdapter.notifyDataSetChanged();
            DepartmentBean departmentBean = (DepartmentBean) parent.getItemAtPosition(position);
            if (!ListUtils.isEmpty(departmentBean.getChildList())) {
                childListView.setVisibility(View.VISIBLE);
                childList.clear();
                childList.addAll(departmentBean.getChildList());
                childFilterAdapter.setSelectedPosition(-1);
            } else {
                childList.clear();
                childFilterAdapter.setSelectedPosition(-1);
                dismiss();
                if (mCallback != null) {
                    mCallback.onDepartmentSelectedListener(departmentBean, null);
                }
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * Tapping a child closes the popup and reports the child with its parent, found by matching
     * the child's pid against group ids. The loop has no break, so if several groups share that id
     * the last one is used; if none match, the parent argument is null. Analytics is recorded
     * whether or not a callback is set.
     */
    AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DepartmentBean childDepartment = (DepartmentBean) parent.getItemAtPosition(position);
            childFilterAdapter.setSelectedPosition(position);
            dismiss();
            if (mCallback == null) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            DepartmentBean parentDepartmentBean = null;
            for (DepartmentBean departmentBean : groupList) {
                if (childDepartment.getPid() == departmentBean.getId()) {
                    parentDepartmentBean = departmentBean;
                }
            }
            mCallback.onDepartmentSelectedListener(childDepartment, parentDepartmentBean);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * A requested height below a quarter of the screen is replaced by dialogMaxHeight, and the
     * content panel is capped at dialogMaxHeight. Example: with screenHeight 2000 and
     * dialogMaxHeight 1080, a request of 400 becomes 1080. A request of 1500 keeps the window at
     * 1500 while the panel gets 1080. This needs contentView, which setLayoutContentView assigns.
     */
    @Override
    protected void setWindowLayoutParam(int windowHeight) {
        int dialogMaxHeight = ScreenUtils.dpToPxInt(mContext, 360);
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        int minHeight = screenHeight / 4;
        if (windowHeight < minHeight) {
            windowHeight = dialogMaxHeight;
        }
        super.setWindowLayoutParam(windowHeight);
        if (windowHeight > dialogMaxHeight) {
            contentView.getLayoutParams().height = dialogMaxHeight;
        } else {
            contentView.getLayoutParams().height = windowHeight;
        }
    }

    @Override
    public void show(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        super.show(view);
    }

    /**
     * Row adapter used by both lists. It keeps the list it is given rather than a copy, so the
     * window's in-place edits appear on the next redraw. A selectedPosition of -1 highlights no
     * row.
     */
    private static class DepartmentAdapter extends BaseAdapter {

        private Context context;
        private List<DepartmentBean> departmentList;
        private int selectedPosition = -1;

        public DepartmentAdapter(Context context, List<DepartmentBean> departmentList, int selectedPosition) {
            this.departmentList = departmentList;
            this.selectedPosition = selectedPosition;
            this.context = context;
        }

        @Override
        public int getCount() {
            return departmentList.size();
        }

        @Override
        public Object getItem(int position) {
            return departmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            DepartmentBean departmentBean = departmentList.get(position);
            return departmentBean.getId();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Redraws the list straight away, so callers need not call notifyDataSetChanged
         * afterwards.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        /**
         * Reuses convertView when one is supplied. The background is set before the null check, so
         * a recycled row is always given the right highlight state. The logo shows only for a
         * non-empty image URL, and the arrow only when the department has children.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_department, null);
            }
            TextView textView = convertView
                    .findViewById(R.id.tv_department_name);
            ImageView imageView = convertView
                    .findViewById(R.id.iv_right_arrow);
            ImageView ivLogo = convertView
                    .findViewById(R.id.iv_logo);
            if (position == selectedPosition) {
                convertView.setBackgroundResource(R.color.listSelector_s);
            } else {
                convertView.setBackgroundResource(R.drawable.listitem_basebg);
            }
            DepartmentBean departmentBean = departmentList.get(position);
            if (departmentBean == null) {
                return convertView;
            }

            ivLogo.setVisibility(TextUtils.isEmpty(departmentBean.getImageUrl()) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(departmentBean.getImageUrl())) { //加载图片
                ImageLoaderUtils.displayImageForIv(ivLogo, departmentBean.getImageUrl(), ImageLoaderUtils.defaultBookCatalogOpts);
            }

            imageView.setVisibility((departmentBean.getChildList() == null || departmentBean.getChildList().size() == 0) ?
                    View.GONE : View.VISIBLE);
            convertView.setPressed(selectedPosition == position);

            textView.setText(departmentBean.getName());
            return convertView;
        }
    }

    /**
     * parentDepartment is null when a childless group is tapped or no group matches a child's pid.
     * It equals selectedDepartment when setDefaultSelected lands on a childless group.
     */
    public interface SelectDepartmentCallback {
        void onDepartmentSelectedListener(DepartmentBean selectedDepartment, DepartmentBean parentDepartment);
    }
}
