/*
 * Shows one parent department as a foldable row, with its child departments appearing beneath it
 * as tappable rows. setParentDepartment sets the title and, for six known names, the title colour,
 * the icon and the arrow drawable later used by child rows, so it should run before the list is
 * first shown. Child rows are built lazily on the first show after setChildDepartmentList and
 * reused afterwards. toggleChildItemList flips between showChildItemList and hideChildItemList,
 * and a tap on a child row passes its DepartmentBean to the OnDepartmentSelectedListener.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.List;

public class DepartmentSelectView extends LinearLayout {

    @BindView(R.id.v_unfold_line)
    View vUnfoldLine;
    @BindView(R.id.iv_unfold_flag)
    ImageView ivUnfoldFlag;
    @BindView(R.id.iv_department)
    ImageView ivDepartment;
    @BindView(R.id.tv_department_name)
    TextView tvParentTitle;
    @BindView(R.id.panel_child_content)
    LinearLayout panelChildContent;

    private int tvTitleColor;
    /**
     * Drawable id for each child row's arrow; it stays 0 unless the parent name matched one of the
     * cases in setParentDepartment.
     */
    private int ivArrowSrc;
    private LayoutInflater inflater;
    private DepartmentBean parentDepartment;
    private List<DepartmentBean> childList;

    /**
     * Tracks whether the child panel is open; showChildItemList and hideChildItemList set it, so
     * toggleChildItemList flips from the current state.
     */
    private boolean isShowChildContent = false;
    private OnDepartmentSelectedListener listener;

    public DepartmentSelectView(Context context) {
        super(context);
        initView(context);
    }

    public DepartmentSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DepartmentSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_department_select, this);
        // inflate with this as the root returns this view, so the bound fields are looked up
        // inside this layout.
        ButterKnife.bind(view);
    }

    public void setParentDepartment(DepartmentBean parentDepartment) {
        this.parentDepartment  = parentDepartment;
        // The department is stored even when null, but the views are updated only when it has a
        // name.
        if (parentDepartment == null) return;
        if (parentDepartment.getName() == null) return;

        tvParentTitle.setText(parentDepartment.getName());

        // Names outside these cases keep the title text but leave the colour, icon and ivArrowSrc
        // untouched.
        switch (parentDepartment.getName()) {
            case "内科":
                tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
                ivArrowSrc = R.drawable.unfold_right_grey;
                ivDepartment.setImageResource(R.drawable.pic_nk);
                break;
            case "外科":
                tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
                ivArrowSrc = R.drawable.unfold_right_grey;
                ivDepartment.setImageResource(R.drawable.pic_wk);
                break;
            case "妇产科 & 儿科":
                tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
                ivArrowSrc = R.drawable.unfold_right_grey;
                ivDepartment.setImageResource(R.drawable.pic_fck);
                break;
            case "口腔科":
                tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
                ivArrowSrc = R.drawable.unfold_right_grey;
                ivDepartment.setImageResource(R.drawable.pic_kq);
                break;
            case "中西医结合 & 中医科":
                tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
                ivArrowSrc = R.drawable.unfold_right_grey;
                ivDepartment.setImageResource(R.drawable.pic_zxy);
                break;
            case "其他专科":
                tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
                ivArrowSrc = R.drawable.unfold_right_grey;
                ivDepartment.setImageResource(R.drawable.pic_qt);
                break;
        }
    }

    public void setOnDepartmentSelectedListener(OnDepartmentSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty lists are ignored and any previous children are kept. Otherwise the old rows
     * are removed, so the next showChildItemList rebuilds them from the new list.
     */
    public void setChildDepartmentList(List<DepartmentBean> childList) {
        if (ListUtils.isEmpty(childList)) return;
        this.childList = childList;

        panelChildContent.removeAllViews();
    }

    public void toggleChildItemList() {
        isShowChildContent = !isShowChildContent;
        if (isShowChildContent) {
            showChildItemList();
        } else {
            hideChildItemList();
        }
    }

    private void showChildItemList() {
        vUnfoldLine.setVisibility(View.VISIBLE);
        ivUnfoldFlag.setImageResource(R.drawable.unfold_n);
        tvParentTitle.setTextColor(getResources().getColor(R.color.main_color));
        isShowChildContent = true;
        panelChildContent.setVisibility(View.VISIBLE);
        if (childList == null) return;
        // child rows are already built
        if (childList.size() == panelChildContent.getChildCount()) return;
        for (DepartmentBean child : childList) {
            final View childView = inflater.inflate(R.layout.item_department_child, null);
            TextView tvTitle = (TextView) childView.findViewById(com.obleren.R.id.tv_title);
            ImageView ivArrow = (ImageView) childView.findViewById(com.obleren.R.id.arrow);
            ivArrow.setImageResource(ivArrowSrc);

            tvTitle.setText(child.getName());
            // The tag carries the bean so the click handler can hand it to the listener.
            childView.setTag(child);

            panelChildContent.addView(childView);

            childView.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onContinuousClick(View view) {
                    if (listener != null)
                        listener.onSelected((DepartmentBean) childView.getTag());
                }
            });
        }
    }

    /**
     * Public so callers can fold the row directly; it also resets isShowChildContent, so the next
     * toggle opens the row again.
     */
    public void hideChildItemList() {
        vUnfoldLine.setVisibility(View.GONE);
        ivUnfoldFlag.setImageResource(R.drawable.unfold_right_grey);
        tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
        isShowChildContent = false;
        panelChildContent.setVisibility(View.GONE);
    }

    public interface OnDepartmentSelectedListener {
        void onSelected(DepartmentBean department);
    }
}
