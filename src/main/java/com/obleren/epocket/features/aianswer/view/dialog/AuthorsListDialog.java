/*
 * Shows a numbered list of authors in a bottom sheet that opens fully expanded at three fifths of
 * the screen height. The constructor filters the given authors into a private list. That list
 * drives both the count in the title and the rows of the nested adapter, which number each author
 * from 1 and join the name parts. Size and sheet behaviour are applied in onStart through a show
 * listener, because the sheet container only exists once the dialog is shown. The static show
 * method is the entry point and does nothing for a missing context or an empty list.
 */
package com.obleren.epocket.features.aianswer.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.aianswer.model.ChunkDetailResponse;

import java.util.ArrayList;
import java.util.List;

public class AuthorsListDialog extends BottomSheetDialog {

    /**
     * Filtered list owned by the dialog; the adapter reads the same instance, so the title count
     * and the row count always agree.
     */
    private final List<ChunkDetailResponse.Author> authors = new ArrayList<>();

    public AuthorsListDialog(@NonNull Context context, List<ChunkDetailResponse.Author> authors) {
        super(context);
        if (authors != null) {
            for (ChunkDetailResponse.Author author : authors) {
                // An author is kept only when it is non-null and has a non-empty forename or last
                // name. A null input list leaves this list empty, and every kept entry yields a
                // non-empty display name.
                if (author != null && ((author.getForeName() != null && !author.getForeName().isEmpty()) ||
                        (author.getLastName() != null && !author.getLastName().isEmpty()))) {
                    this.authors.add(author);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_authors_list);

        // Each view is null-checked before use, so a layout without one of these ids still opens
        // without crashing.
        ImageView btnClose = findViewById(R.id.btn_close);
        TextView tvDialogTitle = findViewById(R.id.tv_dialog_title);
        RecyclerView recyclerAuthors = findViewById(R.id.recycler_authors);

        // 设置关闭按钮点击事件
        if (btnClose != null) {
            btnClose.setOnClickListener(v -> {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        // 设置标题
        if (tvDialogTitle != null) {
            // Counts authors after filtering; for example, five passed in with one nameless gives
            // "作者（4）".
            tvDialogTitle.setText("作者（" + authors.size() + "）");
        }

        // 设置作者列表
        if (recyclerAuthors != null) {
            recyclerAuthors.setLayoutManager(new LinearLayoutManager(getContext()));
            AuthorsAdapter adapter = new AuthorsAdapter(authors);
            recyclerAuthors.setAdapter(adapter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The window is stretched to full size and its padding removed so the sheet can span the
        // full screen width.
        Window window = getWindow();
        if (window != null) {
            // 设置window的大小
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // 清除window的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        // 设置高度为屏幕的3/5
        setOnShowListener(dialog -> {
            // Runs when the dialog is shown, after the bottom-sheet container is in place; if the
            // container is not found, nothing below is applied.
            View bottomSheet = findViewById(com.obleren.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
                // Multiplies before dividing in integer math; for example, 2400 px becomes 2400 *
                // 3 = 7200, then / 5 = 1440 px.
                int peekHeight = screenHeight * 3 / 5;

                // Not hideable and skipping the collapsed state means the sheet opens fully
                // expanded and cannot be swiped away. The same height is written into the layout
                // params and applied by requestLayout, so the expanded sheet is exactly the peek
                // height.
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setPeekHeight(peekHeight);
                behavior.setHideable(false);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                layoutParams.height = peekHeight;
                bottomSheet.setBackgroundResource(R.drawable.dialog_chunk_detail_bg);
                bottomSheet.requestLayout();
            }
        });
    }

    /**
     * 显示作者列表弹窗
     *
     * @param context 上下文
     * @param authors 作者列表
     */
    public static void show(Context context, List<ChunkDetailResponse.Author> authors) {
        // Returns silently on a null context or a null or empty list. A list holding only nameless
        // authors still opens the dialog, with a count of zero and no rows.
        if (context == null || authors == null || authors.isEmpty()) {
            return;
        }

        AuthorsListDialog dialog = new AuthorsListDialog(context, authors);
        dialog.show();
    }

    /**
     * 作者列表适配器
     */
    static class AuthorsAdapter extends RecyclerView.Adapter<AuthorsAdapter.ViewHolder> {

        /**
         * The same list instance the dialog filtered; it is not copied here.
         */
        private final List<ChunkDetailResponse.Author> authors;

        AuthorsAdapter(List<ChunkDetailResponse.Author> authors) {
            this.authors = authors;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_author, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Positions are 0-based, so the displayed index adds one.
            ChunkDetailResponse.Author author = authors.get(position);

            // 设置序号
            holder.tvIndex.setText(String.valueOf(position + 1));

            // 组合姓名
            StringBuilder nameBuilder = new StringBuilder();
            // A single space is added only when both parts are present; for example, "Ada" and
            // "Lovelace" give "Ada Lovelace", and a last name alone gives "Lovelace" with no
            // leading space.
            if (author.getForeName() != null && !author.getForeName().isEmpty()) {
                nameBuilder.append(author.getForeName());
            }
            if (author.getLastName() != null && !author.getLastName().isEmpty()) {
                if (nameBuilder.length() > 0) {
                    nameBuilder.append(" ");
                }
                nameBuilder.append(author.getLastName());
            }
            holder.tvName.setText(nameBuilder.toString());
        }

        @Override
        public int getItemCount() {
            return authors.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvIndex;
            TextView tvName;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvIndex = itemView.findViewById(R.id.tv_index);
                tvName = itemView.findViewById(com.obleren.R.id.tv_name);
            }
        }
    }
}
