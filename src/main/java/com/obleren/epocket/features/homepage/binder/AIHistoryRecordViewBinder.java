/*
 * Binds each chat history record to a row showing its title and marks the row selected when its id
 * matches the id given to setSelectedItemId. It forwards clicks and long clicks, with the row's
 * adapter position, to the listeners passed to the constructor. The history adapter pushes the
 * selected id here and then refreshes all rows, which moves the highlight.
 */
package com.obleren.epocket.features.homepage.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.homepage.model.AIChatHistoryItem;

import me.drakeet.multitype.ItemViewBinder;

// 对应具体的一条记录
public class AIHistoryRecordViewBinder
    extends ItemViewBinder<AIChatHistoryItem, AIHistoryRecordViewBinder.ViewHolder> {

  private final OnItemClickListener clickListener;
  private final OnItemLongClickListener longClickListener;
  /**
   * Compared in onBindViewHolder; a record with a null id is never selected.
   */
  private String selectedItemId;

  public interface OnItemClickListener {
    void onItemClick(AIChatHistoryItem item, int position);
  }

  public interface OnItemLongClickListener {
    void onItemLongClick(AIChatHistoryItem item, View itemView, int position);
  }

  public AIHistoryRecordViewBinder(
      OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
    this.clickListener = clickListener;
    this.longClickListener = longClickListener;
  }

  public void setSelectedItemId(String selectedItemId) {
    this.selectedItemId = selectedItemId;
  }

  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_ai_history_record, parent, false);
    return new ViewHolder(view);
  }

  @Override
  protected void onBindViewHolder(
      @NonNull ViewHolder holder, @NonNull AIChatHistoryItem item) {
    holder.tvTitle.setText(item.getTitle());
    holder.itemView.setSelected(item.getId() != null && item.getId().equals(selectedItemId));

    // Listeners are set again on each bind so the lambdas capture the record a recycled holder
    // shows now; the click is reported to the auto-tracking helper whether or not a listener
    // exists.
    holder.itemView.setOnClickListener(
        v -> {
          if (clickListener != null) {
            // 获取当前 ViewHolder 在适配器中的位置
            clickListener.onItemClick(item, getPosition(holder));
          }
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    holder.itemView.setOnLongClickListener(
        v -> {
          // Returning true consumes the long press, so the click listener does not also fire; with
          // no listener the press falls through.
          if (longClickListener != null) {
            longClickListener.onItemLongClick(item, holder.itemView, getPosition(holder));
            return true;
          }
          return false;
        });
  }

  // 辅助方法：获取实际位置
  private int getPosition(ViewHolder holder) {
    // Read when the row is tapped, not when it is bound, because rows can shift position after
    // binding.
    int position = holder.getAdapterPosition();
    if (position == RecyclerView.NO_POSITION) {
      // 某些回调时机下 getAdapterPosition 可能返回 -1，尝试用 getLayoutPosition
      position = holder.getLayoutPosition();
    }
    return position;
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    private final TextView tvTitle;

    ViewHolder(View itemView) {
      super(itemView);
      tvTitle = itemView.findViewById(R.id.tv_record_title);
    }
  }
}
