/*
 * Binds LaunchActivity's loading-status TextView from a root view in the ButterKnife style and
 * clears it again on unbind.
 */
package com.obleren.epocket.features.launch;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class LaunchActivity_ViewBinding implements Unbinder {

    private LaunchActivity target;
    public LaunchActivity_ViewBinding(LaunchActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public LaunchActivity_ViewBinding(LaunchActivity target, View source) {
        this.target = target;
       target.tvLoadingStatus = Utils.findRequiredViewAsType(source, R.id.tv_loading_status, "field 'tvLoadingStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        LaunchActivity  target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if(target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;
        target.tvLoadingStatus = null;
    }
}
