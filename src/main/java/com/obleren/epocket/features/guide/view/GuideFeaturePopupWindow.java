/*
 * Shows a drop-down popup that lists guide features, one inflated row per feature, and reports
 * which row the user taps. The constructor copies the features, builds the rows into the content
 * panel and sets the animation style. The rows keep the same order as featureList, and
 * setDefaultSelected relies on that to find a feature's row by index. Tapping a row dismisses the
 * popup, moves the selected mark to that row and passes its feature to the listener. Tapping the
 * popup's root view outside the rows only dismisses it.
 */
package com.obleren.epocket.features.guide.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.Dordara.view.PopupWindows;
import com.obleren.epocket.features.guide.model.GuideFeature;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

public class GuideFeaturePopupWindow extends PopupWindows {

    /**
     * Copy of the features passed in, kept in the same order as the child rows of contentView.
     */
    List<GuideFeature> featureList;

    LinearLayout contentView;

    OnFeatureChangedListener mListener;

    public GuideFeaturePopupWindow(Context context, List<GuideFeature> features, OnFeatureChangedListener listener) {
        super(context);

        // Copying into a new list means later changes to the caller's list cannot shift the
        // mapping from index to row.
        featureList = new ArrayList<>();
        featureList.addAll(features);
        mListener = listener;
        // Must run after featureList is filled, because the rows are built from it.
        setLayoutContentView();
        setAnimStyle(5);
    }

    public void setLayoutContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_guide_feature, null);
        contentView = (LinearLayout) view.findViewById(R.id.panel_content_area);
        view.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                dismiss();
            }
        });
        for (GuideFeature feature : featureList) {
            final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_guide_feature, null);
            TextView tvName = (TextView) itemView.findViewById(com.obleren.R.id.tv_title);
            tvName.setText(feature.getName());
            // The feature is stored as the row's tag so the click handler can read back the
            // feature this row shows.
            itemView.setTag(feature);
            contentView.addView(itemView);
            itemView.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    dismiss();
                    GuideFeature selectedFeature = (GuideFeature) itemView.getTag();
                    // Clearing every row first leaves exactly one row marked selected once the
                    // tapped row is set.
                    for (int i = 0; i < contentView.getChildCount(); i++) {
                        contentView.getChildAt(i).setSelected(false);
                    }
                    v.setSelected(true);
                    // The listener may be null, and then the tap only changes the selected mark.
                    if (mListener != null) {
                        mListener.onChange(selectedFeature);
                    }
                }
            });
        }
        setContentView(view);
    }

    public void setDefaultSelected(GuideFeature feature) {
        if (ListUtils.isEmpty(featureList)) {
            return;
        }
        if (feature == null) {
            return;
        }
        // Clears any earlier selection, whether it came from a tap or from an earlier default.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            contentView.getChildAt(i).setSelected(false);
        }
        // This works because rows were added in featureList order, and indexOf matches with
        // equals. A feature at index 2 selects the third child row.
        contentView.getChildAt(featureList.indexOf(feature)).setSelected(true);
    }

    @Override
    protected void setWindowLayoutParam(int animFlag) {
        super.setWindowLayoutParam(animFlag);
        // Overrides the width set by the base layout params so the popup spans the full width of
        // its window.
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        super.show(anchor);
    }

    public interface OnFeatureChangedListener {
        void onChange(GuideFeature newFeature);
    }

}
