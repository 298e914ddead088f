/*
 * Draws the AI thinking indicator: a header with title and arrow above three steps (understand,
 * search, reason), each showing a spinner, a success icon or a pending icon. The expanded flag is
 * stored on the ThinkingMessage, so it survives holder recycling. The header click listener is
 * replaced on every bind so that it captures the current message. Both bind and the click path end
 * in refreshStepStates, which chooses icons from the message's completed and stopped flags and its
 * per-step statuses. The click path changes the message and the views directly and does not notify
 * the adapter.
 */
package com.obleren.epocket.features.aianswer.view.adapter;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.Dordara.util.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.aianswer.model.message.ThinkingMessage;

import me.drakeet.multitype.ItemViewBinder;

public class ThinkingIndicatorBinder extends ItemViewBinder<ThinkingMessage, ThinkingIndicatorBinder.ViewHolder> {
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_ai_thinking, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ThinkingMessage thinking) {
        holder.bind(thinking);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutHeader;
        ImageView ivExpandToggle;
        TextView tvTitle;
        LinearLayout layoutSteps;

        ProgressBar progressUnderstand;
        ImageView ivUnderstandSuccess;
        ImageView ivUnderstandPending;

        ProgressBar progressSearch;
        ImageView ivSearchSuccess;
        ImageView ivSearchPending;
        TextView tvStepSearch;

        ProgressBar progressReason;
        ImageView ivReasonSuccess;
        ImageView ivReasonPending;
        TextView tvStepReason;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutHeader = itemView.findViewById(R.id.layout_thinking_header);
            ivExpandToggle = itemView.findViewById(R.id.iv_expand_toggle);
            tvTitle = itemView.findViewById(R.id.tv_thinking_title);
            layoutSteps = itemView.findViewById(R.id.layout_thinking_steps);

            progressUnderstand = itemView.findViewById(R.id.progress_understand);
            ivUnderstandSuccess = itemView.findViewById(R.id.iv_understand_success);
            ivUnderstandPending = itemView.findViewById(R.id.iv_understand_pending);

            progressSearch = itemView.findViewById(R.id.progress_search);
            ivSearchSuccess = itemView.findViewById(R.id.iv_search_success);
            ivSearchPending = itemView.findViewById(R.id.iv_search_pending);
            tvStepSearch = itemView.findViewById(R.id.tv_step_search);

            progressReason = itemView.findViewById(R.id.progress_reason);
            ivReasonSuccess = itemView.findViewById(R.id.iv_reason_success);
            ivReasonPending = itemView.findViewById(R.id.iv_reason_pending);
            tvStepReason = itemView.findViewById(R.id.tv_step_reason);
        }

        void bind(ThinkingMessage thinking) {
            tvTitle.setText(thinking.getTitle());
            boolean isExpanded = thinking.isExpanded();

            // 初始化箭头旋转角度
            ivExpandToggle.setRotation(isExpanded ? -180 : 0);

            // 点击标题栏切换步骤区域的展开状态
            layoutHeader.setOnClickListener(v -> {
                // The flag is read from the message at tap time rather than from the bound
                // isExpanded, so repeated taps keep alternating.
                boolean newExpandedState = !thinking.isExpanded();
                thinking.setExpanded(newExpandedState);

                // 直接设置可见性，切换状态
                layoutSteps.setVisibility(newExpandedState ? View.VISIBLE : View.GONE);

                // 强制重新测量步骤区域
                layoutSteps.requestLayout();
                // This runs after the new visibility is applied, so the wasHidden check in
                // refreshStepStates restores the new state afterwards.
                refreshStepStates(thinking);

                // The arrow animates for 200 ms from its current angle, even if an earlier
                // animation is still running, to -180 when expanding or 0 when collapsing.
                ObjectAnimator.ofFloat(ivExpandToggle, "rotation", ivExpandToggle.getRotation(), newExpandedState ? -180 : 0)
                        .setDuration(200)
                        .start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // 按消息的展开状态恢复步骤区域可见性
            layoutSteps.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

            refreshStepStates(thinking);
        }

        private void refreshStepStates(ThinkingMessage thinking) {
            // Each refresh logs the message flags, the three step statuses and the current
            // visibility of the steps area.
            Log.d("ThinkingBinder", "refresh: completed=" + thinking.isCompleted() + ", stopped=" + thinking.isStopped() + ", understand=" + thinking.getUnderstandStatus() + ", search=" + thinking.getSearchStatus() + ", reason=" + thinking.getReasonStatus() + ", stepsVisibility=" + layoutSteps.getVisibility());

            // 步骤区域隐藏时临时设为可见，更新子视图状态后再恢复隐藏
            boolean wasHidden = layoutSteps.getVisibility() == View.GONE;
            if (wasHidden) {
                layoutSteps.setVisibility(View.VISIBLE);
            }

            // Completed is checked before stopped, so a message with both flags shows every step
            // as successful whatever its step statuses are.
            if (thinking.isCompleted()) {
                progressUnderstand.setVisibility(View.GONE);
                ivUnderstandSuccess.setVisibility(View.VISIBLE);
                ivUnderstandPending.setVisibility(View.GONE);

                progressSearch.setVisibility(View.GONE);
                ivSearchSuccess.setVisibility(View.VISIBLE);
                ivSearchPending.setVisibility(View.GONE);
                tvStepSearch.setVisibility(View.VISIBLE);

                progressReason.setVisibility(View.GONE);
                ivReasonSuccess.setVisibility(View.VISIBLE);
                ivReasonPending.setVisibility(View.GONE);
                tvStepReason.setVisibility(View.VISIBLE);
            } else if (thinking.isStopped()) {
                bindStepStatusStopped(thinking.getUnderstandStatus(), progressUnderstand, ivUnderstandSuccess, ivUnderstandPending);
                bindStepStatusStopped(thinking.getSearchStatus(), progressSearch, ivSearchSuccess, ivSearchPending);
                bindStepStatusStopped(thinking.getReasonStatus(), progressReason, ivReasonSuccess, ivReasonPending);
                tvStepSearch.setVisibility(View.VISIBLE);
                tvStepReason.setVisibility(View.VISIBLE);
            } else {
                bindStepStatus(thinking.getUnderstandStatus(), progressUnderstand, ivUnderstandSuccess, ivUnderstandPending);
                bindStepStatus(thinking.getSearchStatus(), progressSearch, ivSearchSuccess, ivSearchPending);
                tvStepSearch.setVisibility(View.VISIBLE);
                bindStepStatus(thinking.getReasonStatus(), progressReason, ivReasonSuccess, ivReasonPending);
                tvStepReason.setVisibility(View.VISIBLE);
            }

            if (wasHidden) {
                layoutSteps.setVisibility(View.GONE);
            }
        }

        /**
         * PENDING maps to the pending icon, LOADING to the spinner, and any other value, null
         * included, to the success icon. Exactly one of the three views is visible afterwards.
         */
        private void bindStepStatus(ThinkingMessage.StepStatus status, ProgressBar pb, ImageView ivSuc, ImageView ivPen) {
            if (status == ThinkingMessage.StepStatus.PENDING) {
                pb.setVisibility(View.GONE);
                ivSuc.setVisibility(View.GONE);
                ivPen.setVisibility(View.VISIBLE);
            } else if (status == ThinkingMessage.StepStatus.LOADING) {
                pb.setVisibility(View.VISIBLE);
                ivSuc.setVisibility(View.GONE);
                ivPen.setVisibility(View.GONE);
            } else {
                // 其余状态一律显示成功图标
                pb.setVisibility(View.GONE);
                ivSuc.setVisibility(View.VISIBLE);
                ivPen.setVisibility(View.GONE);
            }
        }

        /**
         * Only SUCCESS shows the success icon; every other value, null included, shows the pending
         * icon. The spinner is always hidden.
         */
        private void bindStepStatusStopped(ThinkingMessage.StepStatus status, ProgressBar pb, ImageView ivSuc, ImageView ivPen) {
            if (status == ThinkingMessage.StepStatus.SUCCESS) {
                pb.setVisibility(View.GONE);
                ivSuc.setVisibility(View.VISIBLE);
                ivPen.setVisibility(View.GONE);
            } else {
                // 未达到 SUCCESS 的步骤统一显示为待处理
                pb.setVisibility(View.GONE);
                ivSuc.setVisibility(View.GONE);
                ivPen.setVisibility(View.VISIBLE);
            }
        }
    }
}
