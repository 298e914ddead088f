/*
 * Popup that lists items as tappable rows and reports the tapped item to a listener.
 * setLayoutContentView inflates a fresh root and adds one row per list entry, in list order, using
 * each item's toString as the label and the item itself as the row tag. A tap dismisses the popup,
 * marks only that row as selected, and calls onChange. setDefaultSelected relies on the row order
 * matching mSelectionList, which holds because rows are rebuilt whenever the list changes.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.Dordara.util.ScreenUtils;
import com.Dordara.view.PopupWindows;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectionListPopupWindow<T> extends PopupWindows {
    OnSelectionChangedListener mListener;
    LinearLayout contentView;
    List<T> mSelectionList = new ArrayList<>();

    public SelectionListPopupWindow(final Context context, OnSelectionChangedListener listener) {
        super(context);
        mListener = listener;
        // The list is still empty here, so the content area gets no rows until setSelectionList is
        // called.
        setLayoutContentView();
        setAnimStyle(5);
    }

    public SelectionListPopupWindow(final Context context, List<T> selectionList, OnSelectionChangedListener listener) {
        super(context);
        // The entries are copied before the layout is built, so the rows exist as soon as the
        // popup is constructed.
        mSelectionList.addAll(selectionList);
        mListener = listener;
        setLayoutContentView();
        setAnimStyle(5);
    }

    public void setLayoutContentView() {
        View viewRoot = LayoutInflater.from(mContext).inflate(R.layout.popup_guide_feature, null);
        contentView = (LinearLayout) viewRoot.findViewById(R.id.panel_content_area);
        // A tap on the root, outside any row, only dismisses the popup.
        viewRoot.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                dismiss();
            }
        });
        for (T selection : mSelectionList) {
            final View selectionView = LayoutInflater.from(mContext).inflate(R.layout.item_guide_feature, null);
            TextView tvSelection = (TextView) selectionView.findViewById(com.obleren.R.id.tv_title);
            tvSelection.setText(selection.toString());
            selectionView.setTag(selection);
            contentView.addView(selectionView);
            selectionView.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    dismiss();
                    // The tag holds the item set for this row, so the listener receives the
                    // original object, not its label.
                    Object selection = selectionView.getTag();

                    // All rows are cleared first, so at most one row is selected at a time.
                    for (int i=0;i<contentView.getChildCount();i++){
                        contentView.getChildAt(i).setSelected(false);
                    }
                    v.setSelected(true);
                    if (mListener != null) {
                        mListener.onChange(selection);
                    }
                }
            });
        }
        setContentView(viewRoot);
    }

    /**
     * The old list is replaced and the whole view tree is inflated again. Any earlier selection
     * state is lost and contentView then points to the new rows.
     */
    public void setSelectionList(List<T> selectionList){
        mSelectionList.clear();
        mSelectionList.addAll(selectionList);
        setLayoutContentView();
    }

    /**
     * Nothing changes when the list is empty or the argument is null.
     */
    public void setDefaultSelected(T defaultSelected){
        if (ListUtils.isEmpty(mSelectionList)){
            return;
        }
        if (defaultSelected == null){
            return;
        }
        for (int i=0;i<contentView.getChildCount();i++){
            contentView.getChildAt(i).setSelected(false);
        }
        // indexOf uses equals, so an equal item selects the row at the same position. An item not
        // in the list clears every row and selects none.
        int index = mSelectionList.indexOf(defaultSelected);
        if (index >= 0) {
            contentView.getChildAt(index).setSelected(true);
        }

    }

    @Override
    protected void setWindowLayoutParam(int height) {
        int panelDefHeight = ScreenUtils.dpToPxInt(mContext, 360f);
        // Heights below a quarter of the screen are replaced by 360 dp in pixels. For example, on
        // a 1920 px tall screen the limit is 480 px, so a requested 300 px is raised.
        if (height < ScreenUtils.getScreenHeight(mContext) / 4) {
            height = panelDefHeight;
        }
        super.setWindowLayoutParam(height);
        mWindow.setWidth(LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show(View parent) {
        int[] locations = new int[2];
        parent.getLocationInWindow(locations);
        super.show(parent);
    }

    /**
     * The popup stores this listener as a raw type, so onChange is called with the row tag as an
     * Object.
     */
    public interface OnSelectionChangedListener<T> {
        void onChange(T selection);
    }
}
