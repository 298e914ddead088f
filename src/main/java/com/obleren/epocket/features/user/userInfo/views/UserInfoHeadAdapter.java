/*
 * Shows a row of tag labels in a RecyclerView and keeps exactly one tag selected after each tap.
 * Each row binds one UserInfoType's description and selected flag to a TextView. A tap rewrites
 * the selected flags across the whole list and tells the owner through onTagClickLister. It then
 * redraws every row. The list passed in is held directly, so the caller's objects carry the
 * selection state.
 */
package com.obleren.epocket.features.user.userInfo.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.user.userInfo.model.UserInfoType;
import com.obleren.epocket.features.user.userInfo.presenter.UserInfoHistoryContract;

import java.util.ArrayList;
import java.util.List;

public class UserInfoHeadAdapter extends RecyclerView.Adapter<UserInfoHeadAdapter.HeadTagViewHolder> {
    private UserInfoHistoryContract.Presenter presenter;
    /**
     * Replaced by the constructor argument, so the caller's list and this adapter share the same
     * UserInfoType objects and their selected flags.
     */
    private List<UserInfoType> tagLists = new ArrayList<>();
    private onTagClickLister onTagClickLister;

    public UserInfoHeadAdapter(List<UserInfoType> tagLists, onTagClickLister onTagClickLister) {
        this.tagLists = tagLists;
        this.presenter = presenter;
        this.onTagClickLister = onTagClickLister;
    }

    @NonNull
    @Override
    public HeadTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.userinfo_typetag_text, parent, false);
        return new HeadTagViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HeadTagViewHolder holder, int position) {
        holder.userInfoType.setText(tagLists.get(position).getDesc());
        holder.userInfoType.setSelected(tagLists.get(position).isSelect());
        // A tap sets the tapped item true and every other item false. For example, with three tags
        // where index 0 was selected, tapping index 2 leaves only index 2 selected.
        holder.userInfoType.setOnClickListener(v -> {
            tagLists.get(position).setSelect(true);
            for (int i = 0; i < tagLists.size(); i++) {
                if (i != position)
                    tagLists.get(i).setSelect(false);
            }
            onTagClickLister.itemOnClick(tagLists.get(position));//点击后 为了刷新界面
            // Rebinding every row is needed because the tap changed flags on rows other than the
            // tapped one, and setSelected only runs during binding.
            notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return tagLists.size();
    }

    /**
     * Holds the single TextView that the tag_text layout provides, so binding avoids a repeated
     * findViewById.
     */
    static class HeadTagViewHolder extends RecyclerView.ViewHolder {
        private TextView userInfoType;

        public HeadTagViewHolder(@NonNull View itemView) {
            super(itemView);
            userInfoType = itemView.findViewById(R.id.tv_userinfo_tag);
        }
    }

    /**
     * Receives the tapped item after the selection flags have been updated, so the item passed in
     * always reports isSelect() true.
     */
    public interface onTagClickLister {
        void itemOnClick(UserInfoType type);
    }
}
