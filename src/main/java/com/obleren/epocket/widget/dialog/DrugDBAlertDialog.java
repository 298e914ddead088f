/*
 * A non-cancellable EPDialog with a single button that dismisses it, sized to the full screen
 * height with zero margins. It is shown only through showIfNeed, at most once per activity class
 * name for as long as the process lives.
 */
package com.obleren.epocket.widget.dialog;

import android.graphics.Point;
import android.view.View;
import android.view.Window;

import com.Dordara.R;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.storage.db.DrugDB;

import java.util.ArrayList;
import java.util.List;

public class DrugDBAlertDialog extends EPDialog {

    /**
     * Holds activity class names; it is static and never cleared, so a class that has shown the
     * dialog won't show it again until the process restarts.
     */
    private static List<String> alreadyShowList = new ArrayList<>();

    // Shown at most once per activity class, and only when the drug database failed to open
    public static void showIfNeed(BaseActivity activity) {
        // Only a status of exactly -1 shows the dialog; any other value returns at once.
        if (DrugDB.getInstance().getDatabaseStatus() != -1) {
            return;
        }
        if (alreadyShowList.contains(activity.getClass().getName())) {
            return;
        }
        alreadyShowList.add(activity.getClass().getName());
        // The class name doubles as the fragment tag.
        new DrugDBAlertDialog().show(activity.getSupportFragmentManager(), activity.getClass().getName());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_drug_dbalert;
    }

    @Override
    protected int getMargins() {
        return 0;
    }

    @Override
    protected void initViews() {
        // Back press and outside taps can't close it, so the button is the only way out.
        setCancelable(false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        contentView.findViewById(R.id.btn_known_db_failed).setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                DrugDBAlertDialog.this.dismiss();
            }
        });
    }

    @Override
    protected int getHeight() {
        // Uses the full screen height from ScreenUtils as the dialog height.
        Point screenSize = ScreenUtils.getScreenSize(getActivity());
        return screenSize.y;
    }

}
