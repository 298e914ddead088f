/*
 * Renders a Header as a fixed feed header row: each holder inflates the layout once, and binding
 * changes nothing, so every Header looks the same.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;

import me.drakeet.multitype.ItemViewBinder;

public class HeaderViewBinder extends ItemViewBinder<Header, HeaderViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_feed_head, parent, false));
    }

    /**
     * No Header data is read; the row depends only on the layout.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
            @NonNull Header header) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
