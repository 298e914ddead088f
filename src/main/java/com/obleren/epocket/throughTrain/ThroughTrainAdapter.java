/*
 * Renders a flat list of section headers and selectable entries for the direct-train screen and
 * keeps a single pick among the entries. Each item's type field is its view type, which chooses a
 * header or entry holder and layout. Tapping an unchecked entry, on the row or its check box,
 * checks it and clears every other entry. It then redraws all rows and stores the entry's
 * SectionsItems as the current pick, which the activity reads. The list passed in is kept, not
 * copied, so these flags land in the caller's objects.
 */
package com.obleren.epocket.throughTrain;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.throughTrain.model.SectionsItems;
import com.obleren.epocket.throughTrain.model.ThroughTrainItem;

import java.util.ArrayList;
import java.util.List;

public class ThroughTrainAdapter extends RecyclerView.Adapter<ThroughTrainAdapter.ItemViewHolder> {

    private List<ThroughTrainItem> mItems = new ArrayList<>();
    /**
     * Null until setCurrSectionItem or the first tap on an entry; the activity reads it when the
     * go button is tapped.
     */
    private SectionsItems currSectionItem;

    public ThroughTrainAdapter(List<ThroughTrainItem> list){
        mItems = list;
    }

    public SectionsItems getCurrSectionItem() {
        return currSectionItem;
    }

    public void setCurrSectionItem(SectionsItems currSectionItem) {
        this.currSectionItem = currSectionItem;
    }

    /**
     * getType returns the view type each subclass serves: 0 for headers, 1 for entries.
     */
    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract int getType();
    }

    private  class GroupViewHolder extends ItemViewHolder {

        public TextView groupName;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.throughTrain_group_name);
        }

        @Override
        public int getType() {
            return 0;
        }
    }

    private class ChildViewHolder extends ItemViewHolder {
        public View itemView;
        public TextView childName;
        public CheckBox checkBox;
        public RelativeLayout childView;
        public TextView childDesc;
        public TextView childTag;

        public ChildViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            childName = itemView.findViewById(R.id.throughTrain_child_title);
            checkBox = itemView.findViewById(R.id.throughTrain_child_check);
            childView = itemView.findViewById(R.id.child_view);
            childDesc = itemView.findViewById(R.id.throughTrain_child_desc);
            childTag = itemView.findViewById(R.id.throughTrain_child_tag);
        }

        @Override
        public int getType() {
            return 1;
        }
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 0 or 1 leaves this null. Layouts are inflated without a parent,
        // so their root layout params are not applied, and entry rows get new params in
        // onBindViewHolder.
        ItemViewHolder holder = null;
        switch (viewType) {
            case 0:
                View groupView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .throughtrain_group_item, null);
                holder = new GroupViewHolder(groupView);
                break;
            case 1:
                View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .throughtrain_child_item, null);
                holder = new ChildViewHolder(childView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final ThroughTrainItem item = mItems.get(position);
        // The view type is the same item's type field, so the casts below match the holder that
        // was created for it.
        switch (getItemViewType(position)) {
            case 0:
                final ThroughTrainItem.Group group = (ThroughTrainItem.Group) item;
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                groupViewHolder.groupName.setText(group.title);
                break;
            case 1:
                final ThroughTrainItem.Child child = (ThroughTrainItem.Child) item;
                final ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                // Width is match_parent and height is wrap_content, with an 8dp top
                // margin. New params on every bind mean a recycled view drops an earlier bottom
                // margin.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ScreenUtils.dpToPxInt(childViewHolder.itemView.getContext(),8);
                // Only the final row gets the 8dp bottom margin too, and only when that row is an
                // entry, e.g. position 4 in a five-row list.
                if(position == mItems.size() - 1){
                    layoutParams.bottomMargin = ScreenUtils.dpToPxInt(childViewHolder.itemView.getContext(),8);
                }
                childViewHolder.itemView.setLayoutParams(layoutParams);
                // Entries with extra data show its group name as the title; without it, the
                // description fills both the title and the description.
                if (child.sectionsItems.getExtra() != null) {
                    childViewHolder.childName.setText(child.sectionsItems.getExtra().getGroupName());
                } else {
                    childViewHolder.childName.setText(child.sectionsItems.getDescription());
                }
                childViewHolder.childDesc.setText(child.sectionsItems.getDescription());
                // isCheck is the current pick, shown as both the row's selected state and the
                // check box.
                childViewHolder.itemView.setSelected(child.isCheck);
                childViewHolder.checkBox.setChecked(child.isCheck);
                childViewHolder.childTag.setVisibility(child.isSelect ? View.VISIBLE : View.GONE);

                childViewHolder.itemView.setOnClickListener(v->{
                    // Tapping an entry that is already checked changes nothing, so a pick cannot
                    // be cleared by tapping it again.
                    if(!mItems.get(position).isCheck){
                        mItems.get(position).isCheck = !item.isCheck;
                        //选择其他的条目时，把其他的条目全部置为不选中状态
                        for (int i = 0; i < mItems.size(); i++) {
                            // Only entries are cleared and a header's flag is left as it was, e.g.
                            // with A, A1 checked and A2, tapping A2 checks A2 and clears A1.
                            if(i!=position && mItems.get(i).type == 1){
                                mItems.get(i).isCheck = false;
                            }
                        }
                        notifyDataSetChanged();
                        currSectionItem = child.sectionsItems;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                childViewHolder.checkBox.setOnClickListener(v->{
                    if(!item.isCheck){
                        mItems.get(position).isCheck = !item.isCheck;
                        //选择其他的条目时，把其他的条目全部置为不选中状态
                        for (int i = 0; i < mItems.size(); i++) {
                            if(i!=position && mItems.get(i).type == 1){
                                mItems.get(i).isCheck = false;
                            }
                        }
                        notifyDataSetChanged();
                        currSectionItem = child.sectionsItems;
                    }
                    // A check box toggles itself when clicked; resetting it from isCheck keeps a
                    // checked box checked when it is tapped again.
                    childViewHolder.checkBox.setChecked(child.isCheck);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns whatever type the activity stored: 0 for headers and 1 for entries.
        return mItems.get(position).type;
    }

}
