/*
 * Assigns MedicalCaseListByKeyWordFragment's coverView and listView from a given root view. It
 * fails if either id is missing or of the wrong type, and sets both fields back to null on unbind.
 */
package com.obleren.epocket.features.medicalcase.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.lv.RefreshListView;

public class MedicalCaseListByKeyWordFragment_ViewBinding implements Unbinder {
    private MedicalCaseListByKeyWordFragment target;

    public MedicalCaseListByKeyWordFragment_ViewBinding(
            MedicalCaseListByKeyWordFragment target, View source) {
        this.target = target;

        target.coverView = Utils.findRequiredViewAsType(source,
                R.id.cover_view, "field 'coverView'", EPocketCoverView.class);
        target.listView = Utils.findRequiredViewAsType(source,
                R.id.listView, "field 'listView'", RefreshListView.class);
    }


    @Override
    public void unbind() {
        MedicalCaseListByKeyWordFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so calling unbind a second time throws
        // IllegalStateException.
        this.target = null;

        target.coverView = null;
        target.listView = null;
    }
}
