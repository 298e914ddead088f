/*
 * Renders a Footer as a list row by inflating the feed footer layout and copying the footer's
 * loading text into it on each bind. Changing the Footer's text and rebinding therefore updates
 * the row.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;

import me.drakeet.multitype.ItemViewBinder;

public class FooterAnimationViewBinder
        extends ItemViewBinder<Footer, FooterAnimationViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_feed_foot, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
            @NonNull Footer footer) {
        holder.setData(footer);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textLoading;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textLoading = itemView.findViewById(R.id.text_loading);
        }

        void setData(@NonNull Footer footer) {
            // Goes through getLoadingText, so a footer with no text shows the default loading
            // message.
            textLoading.setText(footer.getLoadingText());
        }
    }

}
