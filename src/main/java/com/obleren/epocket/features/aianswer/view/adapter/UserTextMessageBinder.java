/*
 * Renders a plain-text user chat message: the holder sets the text's start margin once when it is
 * created, and each bind only sets the text.
 */
package com.obleren.epocket.features.aianswer.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.obleren.epocket.features.aianswer.model.message.UserTextMessage;

import me.drakeet.multitype.ItemViewBinder;

public class UserTextMessageBinder extends ItemViewBinder<UserTextMessage, UserTextMessageBinder.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_user_text_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull UserTextMessage message) {
        holder.tvContent.setText(message.getText());
    }

    /**
     * The margin is applied once per created holder, so it holds for every message the row is
     * reused for.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(com.obleren.R.id.tv_content);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvContent.getLayoutParams();
            int screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
            // Truncated to whole pixels; for example, a 720 px wide screen gives a 144 px start
            // margin.
            int start = (int) (screenWidth * 0.2f); // 20% 屏幕宽
            lp.setMarginStart(start);
            tvContent.setLayoutParams(lp);
        }
    }
}
