/*
 * Renders a Footer with the same feed footer layout as the animated binder but binds nothing, so
 * the row shows only what the layout defines and ignores the Footer's text.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;

import me.drakeet.multitype.ItemViewBinder;

public class FooterViewBinder extends ItemViewBinder<Footer, FooterViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_feed_foot, parent, false));
    }

    /**
     * Left empty, so every footer shows the inflated layout unchanged.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Footer footer) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
