/*
 * RecyclerView adapter whose rows inflate recommend_list_item and get a ViewHolder whose title,
 * publisher and cover fields are filled by ButterKnife. The row count is fixed at two and does not
 * depend on dataList. Binding leaves each row as inflated. A click listener can be stored through
 * setOnRecyclerViewListener.
 */
package com.obleren.epocket.features.search.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendListAdapter extends RecyclerView.Adapter {
    private OnRecyclerViewListener onRecyclerViewListener;
    private List<String> dataList = new ArrayList<>();

    public RecommendListAdapter(List<String> dataList) {
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with no parent drops the layout's own root parameters, so the next line sets
        // full width and content height by hand.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recommend_list_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        // This count is constant and does not depend on the size of dataList.
        return 2;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_recom_list_title)
        TextView title;
        @BindView(R.id.tv_recom_list_publisher)
        TextView publisher;
        @BindView(R.id.img_recom_list_cover)
        ImageView cover;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the three annotated fields from itemView through the generated
            // binding class.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int pos);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }
}
