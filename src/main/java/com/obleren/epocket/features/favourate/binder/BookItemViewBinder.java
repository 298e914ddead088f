/*
 * Shows a favourited book as a single title row and opens the book's details screen when the row
 * is tapped. Each ViewHolder hides the tag, time and publisher views of the shared pure-text
 * layout once, when it is created. Binding stores the bean on the holder. The click listener is
 * attached once in the constructor and reads that stored bean, so a recycled row opens whichever
 * book was last bound to it.
 */
package com.obleren.epocket.features.favourate.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class BookItemViewBinder extends ItemViewBinder<BookIntroduceBean, BookItemViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_templete_pure_text, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BookIntroduceBean item) {
        holder.setData(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textTitle;
        private BookIntroduceBean beanObj;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            textTitle = itemView.findViewById(R.id.text_title);
            // These three views are hidden only here and never shown again, because this binder's
            // rows display nothing but the title.
            itemView.findViewById(R.id.text_tag).setVisibility(View.GONE);
            itemView.findViewById(R.id.text_time).setVisibility(View.GONE);
            itemView.findViewById(R.id.text_publisher).setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean comes from the most recent setData call on this holder, not from
                    // the item the row was created for.
                    int id = beanObj.getId();
                    // The integer id is turned into a string and passed with the same source label
                    // that every binder in this package supplies.
                    v.getContext().startActivity(BookDetailsActivity.getStartIntent(v.getContext(), String.valueOf(id), "收藏"));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        void setData(BookIntroduceBean item) {
            this.beanObj = item;

            // The displayed name is built by BookUtil from both the Chinese and the English title,
            // not from either one alone.
            TextViewUtils.setTextAndVisibility(textTitle, BookUtil.getBookName(item.getCnTitle(), item.getEnTitle()));
        }
    }
}
