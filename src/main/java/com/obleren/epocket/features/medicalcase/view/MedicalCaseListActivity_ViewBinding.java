/*
 * Connects MedicalCaseListActivity's three view fields and its showCategory click handler to views
 * found under a root view, and undoes that on unbind. The one-argument constructor searches the
 * activity window's decor view. Each lookup is required and fails if the id is missing or has the
 * wrong type. unbind may run only once.
 */
package com.obleren.epocket.features.medicalcase.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class MedicalCaseListActivity_ViewBinding implements Unbinder {

    private MedicalCaseListActivity target;

    /**
     * Kept so unbind can detach the click listener attached below.
     */
    private View viewPanelCategoryArea;


    public MedicalCaseListActivity_ViewBinding(
            MedicalCaseListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MedicalCaseListActivity_ViewBinding(
            final MedicalCaseListActivity target, View source) {
        this.target = target;

        target.ivCategoryIcon = Utils.findRequiredViewAsType(source,
                R.id.iv_category_icon, "field 'ivCategoryIcon'", ImageView.class);
        target.tvCategoryName = Utils.findRequiredViewAsType(source,
                R.id.tv_category_name, "field 'tvCategoryName'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source,
                R.id.listView, "field 'listView'", RefreshListView.class);

        viewPanelCategoryArea = Utils.findRequiredView(source, R.id.panel_category_area, "method 'showCategory'");
        // A debouncing listener, so quick repeated taps on the panel result in a single
        // showCategory call.
        viewPanelCategoryArea.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showCategory();
            }
        });
    }

    @Override
    public void unbind() {
        MedicalCaseListActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second unbind hits the check above and
        // throws.
        this.target = null;

        target.ivCategoryIcon = null;
        target.tvCategoryName = null;
        target.listView = null;

        // Detaching the listener drops the panel's reference to the anonymous class, which holds
        // the activity.
        viewPanelCategoryArea.setOnClickListener(null);
        viewPanelCategoryArea = null;
    }


}
