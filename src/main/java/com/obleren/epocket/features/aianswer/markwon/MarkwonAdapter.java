/*
 * Turns a Markdown string into RecyclerView items, one item per top-level block. Each update
 * parses the whole string with Markwon, then MarkwonReducer flattens the root's children and drops
 * any Paragraph or Heading directly before a table, then buildDisplayNodes folds each run of
 * adjacent TableBlocks into one item keyed by its first block, with the merged TableData kept in
 * mergedTableData. setMarkdown refreshes fully, while setMarkdownFast, meant for streaming,
 * notifies only by how the item count changed plus the last item. Binding reads the stored markwon
 * field, so a setter must run before the first bind; text items render one node to a trimmed
 * Spanned, table items build a TableLayout of styled cells.
 */
package com.obleren.epocket.features.aianswer.markwon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.aianswer.markwon.table.TableBlockExtractor;
import com.obleren.epocket.features.aianswer.markwon.table.TableData;

import io.noties.markwon.Markwon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.node.Heading;
import org.commonmark.node.Node;

/**
 * AI 问答消息 Markdown RecyclerView 适配器
 * <p>
 * 使用 {@link MarkwonReducer} 做 Node 级归约，每个顶层节点对应一个 item。
 * 表格通过 {@link TableBlockExtractor} 提取为 {@link TableData}，相邻表格逻辑合并为一个 item。
 * </p>
 * <p>增量更新：流式过程中 {@link #setMarkdownFast} 只通知新增/删除的 item 并刷新末尾 item，
 * 配合 setHasStableIds 复用 ViewHolder。</p>
 */
public class MarkwonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 文本节点类型标识 */
    private static final int TYPE_TEXT = 0;

    /** 表格节点类型标识 */
    private static final int TYPE_TABLE = 1;

    /** Markwon 节点级归约器 */
    private final MarkwonReducer reducer = new MarkwonReducer();

    /** 当前展示的归约后节点列表 */
    private List<Node> displayNodes = new ArrayList<>();

    /** 记录每个 TableBlock 被合并后的完整 TableData */
    private final Map<Node, TableData> mergedTableData = new HashMap<>();

    /** Markwon 渲染器（由 setMarkdown / setMarkdownFast 传入） */
    private Markwon markwon;

    /** 上次设置的原始 Markdown 字符串（用于相同内容检测） */
    private String lastMarkdown;

    /** 标记上次更新是否为 fast 模式（为 true 时 setMarkdown 即使内容相同也会重新绑定） */
    private boolean lastUpdateWasFast;

    /**
     * 构造方法。
     * <p>启用 stableIds 以支持增量更新时的 ViewHolder 复用。</p>
     */
    public MarkwonAdapter() {
        // Because getItemId returns the position, an item's id stays the same for as long as its
        // position does, which matches the append-at-the-end pattern that setMarkdownFast
        // notifies.
        setHasStableIds(true);
    }

    /**
     * 设置 Markdown 内容（完整更新）。
     *
     * @param markwon 已配置的 Markwon 实例
     * @param markdown 完整 Markdown 字符串
     */
    public void setMarkdown(Markwon markwon, String markdown) {
        // After a fast update, identical text is still rebound here, so the final full call for a
        // streamed message replaces the incremental notifications with a full refresh; for
        // example, fast("abc") followed by setMarkdown("abc") goes on past this check.
        if (isSameContent(markdown) && !lastUpdateWasFast) {
            return;
        }

        // The instance is stored before parsing because onBindViewHolder and the table fallback
        // extraction both read this field rather than taking it as a parameter.
        this.markwon = markwon;
        this.lastMarkdown = markdown;
        this.lastUpdateWasFast = false;

        // Null and empty input clear both collections; removal is only notified when items
        // existed, so an already empty list gets no notification.
        if (markdown == null || markdown.isEmpty()) {
            int oldSize = displayNodes.size();
            displayNodes.clear();
            mergedTableData.clear();
            if (oldSize > 0) {
                notifyItemRangeRemoved(0, oldSize);
            }
            return;
        }

        // The whole string is parsed on every call, so the item list always reflects the full text
        // and not only the part that changed.
        Node root = markwon.parse(markdown);
        List<Node> rawNodes = reducer.reduce(root);

        // The size must be read before buildDisplayNodes, because that method clears and refills
        // the same displayNodes list.
        int oldSize = displayNodes.size();
        buildDisplayNodes(markwon, rawNodes);
        int newSize = displayNodes.size();

        // Input that parses to no top-level blocks, such as only blank lines, yields zero nodes;
        // with nothing shown before either, no notification is needed.
        if (oldSize == 0 && newSize == 0) {
            return;
        }
        if (oldSize == 0) {
            notifyItemRangeInserted(0, newSize);
        } else if (newSize == 0) {
            notifyItemRangeRemoved(0, oldSize);
        } else {
            // When both the old and the new list have items, any node may have changed, so the
            // whole list is rebound.
            notifyDataSetChanged();
        }
    }

    /**
     * 设置 Markdown 内容 —— 增量通知更新。
     * <p>重新解析完整内容后与旧列表比较数量，只通知新增/删除的 item 并刷新末尾 item，
     * 适用于流式渲染。</p>
     *
     * @param markwon 已配置的 Markwon 实例
     * @param markdown 完整 Markdown 字符串
     */
    public void setMarkdownFast(Markwon markwon, String markdown) {
        // Unlike setMarkdown, identical text always returns here, whatever the previous mode was.
        if (isSameContent(markdown)) {
            return;
        }

        this.markwon = markwon;
        this.lastMarkdown = markdown;

        // This branch leaves lastUpdateWasFast unchanged, so the next full call with the same text
        // depends on what the previous update was.
        if (markdown == null || markdown.isEmpty()) {
            int oldSize = displayNodes.size();
            displayNodes.clear();
            mergedTableData.clear();
            if (oldSize > 0) {
                notifyItemRangeRemoved(0, oldSize);
            }
            return;
        }

        // 解析并归约
        Node root = markwon.parse(markdown);
        // The reducer works on the fresh tree, so the nodes in displayNodes are new objects after
        // every call and never the ones bound before.
        List<Node> rawNodes = reducer.reduce(root);

        // 记录旧列表用于精细化 diff
        int oldSize = displayNodes.size();
        // A copy is taken because buildDisplayNodes refills the same list instance, and the
        // equal-size branch still needs the old node types.
        List<Node> oldNodes = new ArrayList<>(displayNodes);
        buildDisplayNodes(markwon, rawNodes);
        int newSize = displayNodes.size();

        // 标记为 fast 模式更新
        lastUpdateWasFast = true;

        // 精细化增量 diff
        if (oldSize == 0) {
            // From an empty list everything is an insertion; when newSize is also 0 this notifies
            // an empty range.
            notifyItemRangeInserted(0, newSize);
        } else if (newSize > oldSize) {
            // 新 item 追加
            int insertCount = newSize - oldSize;
            // Example: old size 3 and new size 5 inserts positions 3 and 4, then rebinds position
            // 2, because the block that was last may have grown while streaming; earlier positions
            // are not rebound.
            notifyItemRangeInserted(oldSize, insertCount);
            // 末尾旧 item 内容可能变化（如 Paragraph 变 Table）
            notifyItemChanged(oldSize - 1);
        } else if (newSize < oldSize) {
            // item 减少（如流式中间态），删除多余的，刷新末尾
            notifyItemRangeRemoved(newSize, oldSize - newSize);
            // Example: old size 5 and new size 3 removes positions 3 and 4, then rebinds position
            // 2, the new last item; when everything is gone there is no item to rebind.
            if (newSize > 0) {
                notifyItemChanged(newSize - 1);
            }
        } else {
            // 同数量：类型不变时刷新末尾即可
            if (newSize > 0) {
                // 检查各 item 类型是否变化
                boolean typeChanged = false;
                // Positions are compared one by one because a table where text used to be, or the
                // reverse, needs a different view type and so a new ViewHolder; rebinding only the
                // last item would leave a wrong holder type at that position.
                for (int i = 0; i < oldSize; i++) {
                    boolean oldIsTable = oldNodes.get(i) instanceof TableBlock;
                    boolean newIsTable = displayNodes.get(i) instanceof TableBlock;
                    if (oldIsTable != newIsTable) {
                        typeChanged = true;
                        break;
                    }
                }
                if (typeChanged) {
                    notifyDataSetChanged();
                } else {
                    notifyItemChanged(newSize - 1);
                }
            }
        }
    }

    /**
     * 基于归约后的节点构建显示列表。
     * <p>将相邻的 TableBlock 合并为逻辑表格，只保留第一个 TableBlock 作为显示节点，
     * 合并后的数据记录在 mergedTableData 中。</p>
     *
     * @param markwon Markwon 实例
     * @param rawNodes 归约后的节点列表
     */
    private void buildDisplayNodes(Markwon markwon, List<Node> rawNodes) {
        // Both collections are rebuilt from scratch, so merged data from an earlier parse never
        // survives into this one.
        displayNodes.clear();
        mergedTableData.clear();

        // The index is advanced by hand because the inner loop consumes a whole run of tables, and
        // the i++ at the bottom then steps past the last table it took.
        int i = 0;
        while (i < rawNodes.size()) {
            Node node = rawNodes.get(i);

            if (node instanceof TableBlock) {
                // 收集连续的 TableBlock
                List<TableBlock> tables = new ArrayList<>();
                tables.add((TableBlock) node);
                // Example: raw [P, T1, T2, T3, P2] stops the inner loop with i at T3; displayNodes
                // becomes [P, T1, P2] and mergedTableData maps T1 to the merged table.
                while (i + 1 < rawNodes.size() && rawNodes.get(i + 1) instanceof TableBlock) {
                    i++;
                    tables.add((TableBlock) rawNodes.get(i));
                }

                // 逻辑合并
                if (tables.size() > 1) {
                    // Only runs of two or more tables get an entry; a lone table has none and is
                    // extracted at bind time instead.
                    TableData merged = mergeTableGroup(markwon, tables);
                    mergedTableData.put(node, merged);
                }

                // Only the first block of a run is shown, so the later blocks exist only through
                // the merged TableData stored under this node.
                displayNodes.add(node);
            } else {
                displayNodes.add(node);
            }
            i++;
        }
    }

    /**
     * 逻辑合并一组相邻 TableBlock 为一个 TableData。
     * <ul>
     *   <li>第一个表格的 Header 作为合并后的 Header</li>
     *   <li>后续表格的 Header 作为 data row 插入</li>
     *   <li>所有 data row 依次收集</li>
     * </ul>
     */
    private TableData mergeTableGroup(Markwon markwon, List<TableBlock> tables) {
        // Headers start empty and stay empty if no table in the group has headers.
        List<Spanned> columnHeaders = new ArrayList<>();
        List<List<Spanned>> allDataRows = new ArrayList<>();
        String title = null;
        boolean firstHeadersCaptured = false;

        for (TableBlock tb : tables) {
            // Each block is extracted on its own, and the results are combined in order below.
            TableData td = TableBlockExtractor.extract(markwon, tb);

            // 标题：取第一个有标题的
            if (title == null && td.hasTitle()) {
                // The title is the first one found in the group; titles of later tables are
                // dropped.
                title = td.getTitle();
            }

            // Header：仅用第一个表格的
            if (!firstHeadersCaptured && !td.getHeaders().isEmpty()) {
                // Example: T1 with headers [A, B] and row r1, then T2 with headers [C, D] and row
                // r2, merges to headers [A, B] and rows [r1, [C, D], r2].
                columnHeaders = new ArrayList<>(td.getHeaders());
                firstHeadersCaptured = true;
            } else if (!td.getHeaders().isEmpty()) {
                // 后续表格的 header 作为数据行
                allDataRows.add(new ArrayList<>(td.getHeaders()));
            }

            // Data rows
            if (td.getRows() != null) {
                // The row lists are added as the same objects TableData returned; only the outer
                // list is new.
                allDataRows.addAll(td.getRows());
            }
        }

        // Title, headers and rows are the merged parts; a title that appears in no table stays
        // null.
        return new TableData(title, columnHeaders, allDataRows);
    }

    /**
     * 判断新旧内容是否相同。
     */
    private boolean isSameContent(String markdown) {
        // Both values null count as the same, so a first call with null returns before markwon is
        // ever stored.
        if (lastMarkdown == null) return markdown == null;
        return lastMarkdown.equals(markdown);
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow a node that moves to another position.
        return position;
    }

    /**
     * 返回当前节点的 item 类型。
     * <p>根据节点类型返回：
     * <ul>
     *   <li>{@link TableBlock} → {@link #TYPE_TABLE}</li>
     *   <li>其他所有节点（Heading、Paragraph 等） → {@link #TYPE_TEXT}</li>
     * </ul>
     * RecyclerView 据此为不同类型分配独立的回收池，
     * 避免大表格 item 和小文本 item 相互污染缓存。</p>
     */
    @Override
    public int getItemViewType(int position) {
        // This must agree with the checks in onBindViewHolder, which only bind a table holder with
        // a TableBlock node.
        return displayNodes.get(position) instanceof TableBlock ? TYPE_TABLE : TYPE_TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each view type has its own layout, and the view type decides which holder class
        // onBindViewHolder receives.
        if (viewType == TYPE_TABLE) {
            View tableItem = inflater.inflate(R.layout.item_markwon_table, parent, false);
            return new TableViewHolder(tableItem);
        }
        View textItem = inflater.inflate(R.layout.item_markwon_node, parent, false);
        return new TextViewHolder(textItem);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Node node = displayNodes.get(position);

        if (holder instanceof TableViewHolder && node instanceof TableBlock) {
            // A merged entry exists only for the first block of a run; a lone table is extracted
            // again on each bind.
            TableData tableData = mergedTableData.get(node);
            if (tableData == null) {
                tableData = TableBlockExtractor.extract(markwon, (TableBlock) node);
            }
            ((TableViewHolder) holder).bind(tableData, markwon);
        } else if (holder instanceof TextViewHolder) {
            // 渲染单个节点为 Spanned，然后通过 markwon.setParsedMarkdown() 设置到 TextView
            Spanned nodeSpanned = markwon.render(node);
            // 去除两端多余换行和空格（各 block 渲染后会追加换行符）
            nodeSpanned = trimWhitespace(nodeSpanned);
            // The text holder's TextView is reused across nodes, so every property set below must
            // be set on every bind.
            TextView tv = ((TextViewHolder) holder).textView;

            // 标题节点：添加上下间距，拉开与相邻段落的距离
            if (node instanceof Heading) {
                // Example: at density 3, 10dp is 30px of top and bottom padding.
                int paddingV = dp2px(tv.getContext(), 10);
                tv.setPadding(0, paddingV, 0, paddingV);
            } else {
                // Padding is reset for other nodes because a recycled holder may still carry the
                // padding of a heading it showed before.
                tv.setPadding(0, 0, 0, 0);
            }

            // The trimmed Spanned is handed to Markwon so its span handling applies to this
            // TextView.
            markwon.setParsedMarkdown(tv, nodeSpanned);
        }
    }

    /**
     * 去除 Spanned 两端的空白字符（空格、换行符、制表符、回车），
     * 防止节点间产生多余的空行。
     *
     * @param spanned 原始 Spanned
     * @return 去除首尾空白后的 Spanned
     */
    private Spanned trimWhitespace(Spanned spanned) {
        // Null passes through; otherwise the bounds are found on a plain String copy and the spans
        // are kept by trimming a builder.
        if (spanned == null) return null;
        String str = spanned.toString();
        int start = 0;
        int end = str.length();

        // Example: "Hello\n\n" leaves start 0 and end 5, so the trailing range from 5 to 7 is cut.
        while (start < end && isWhitespace(str.charAt(start))) {
            start++;
        }
        while (end > start && isWhitespace(str.charAt(end - 1))) {
            end--;
        }

        // Nothing to trim returns the original object without copying it.
        if (start == 0 && end == str.length()) {
            return spanned;
        }

        // A string made only of these whitespace characters becomes an empty builder.
        if (start >= end) {
            return new android.text.SpannableStringBuilder();
        }

        android.text.SpannableStringBuilder sb = new android.text.SpannableStringBuilder(spanned);
        // The tail is deleted first so that the start index is still valid for the second delete.
        sb.delete(end, sb.length());
        sb.delete(0, start);
        return sb;
    }

    /**
     * 判断是否为需要去除的空白字符。
     *
     * @param c 字符
     * @return true 表示为空白字符
     */
    private static boolean isWhitespace(char c) {
        // Only these four characters are trimmed; other Unicode whitespace stays.
        return c == '\n' || c == ' ' || c == '\t' || c == '\r';
    }

    /**
     * dp 转 px 工具方法。
     */
    private static int dp2px(Context ctx, float dp) {
        // Example: at density 2.75, 10dp is 27.5, which Math.round turns into 28px.
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    // ─────────────────────────────────────────────
    //  文本节点 ViewHolder
    // ─────────────────────────────────────────────

    static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_markdown_node);
        }
    }

    // ─────────────────────────────────────────────
    //  表格 ViewHolder
    // ─────────────────────────────────────────────

    static class TableViewHolder extends RecyclerView.ViewHolder {
        /**
         * These views are looked up once per holder and reused on every bind.
         */
        TableLayout tableLayout;
        LinearLayout titleBar;
        TextView titleView;
        View divider;
        ImageView btnFullscreen;

        /**
         * Set by bind and read by showFullscreenDialog, which does nothing until bind has run.
         */
        TableData currentData;
        Markwon currentMarkwon;

        TableViewHolder(@NonNull View itemView) {
            super(itemView);
            tableLayout = itemView.findViewById(R.id.table_layout);
            titleBar = itemView.findViewById(R.id.layout_table_title_bar);
            titleView = itemView.findViewById(R.id.tv_table_title);
            divider = itemView.findViewById(R.id.divider_title_table);
            btnFullscreen = itemView.findViewById(R.id.btn_table_fullscreen);
            //隐藏全屏图标
            btnFullscreen.setVisibility(View.GONE);
        }

        /**
         * 全屏模式弹出 Dialog，横向展示表格。
         * <p>点击对话框内的关闭按钮或返回键关闭，并恢复原屏幕方向。</p>
         */
        private void showFullscreenDialog() {
            // Without a bound table there is nothing to show, so no dialog opens and the
            // orientation is left alone.
            if (currentData == null || currentMarkwon == null) {
                return;
            }

            Context context = itemView.getContext();

            // 获取当前 Activity 引用，用于设置横屏旋转
            Activity activity = unwrapActivity(context);
            // -1 marks that no Activity was found, in which case the orientation is neither
            // changed nor restored.
            int originalOrientation = -1;
            if (activity != null) {
                originalOrientation = activity.getRequestedOrientation();
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            // The dialog inflates its own layout, and buildTable fills it from the same data that
            // bind used.
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setCancelable(true);

            View fullscreenView = LayoutInflater.from(context).inflate(
                    R.layout.dialog_table_fullscreen, null);
            TableLayout fsTableLayout = fullscreenView.findViewById(R.id.fullscreen_table_layout);
            TextView fsTitle = fullscreenView.findViewById(R.id.fullscreen_title);
            View fsClose = fullscreenView.findViewById(R.id.fullscreen_close);

            // 设置标题
            if (currentData.hasTitle()) {
                fsTitle.setText(currentData.getTitle());
            } else {
                fsTitle.setVisibility(View.GONE);
            }

            // 填充表格
            buildTable(fsTableLayout, currentData, currentMarkwon);

            // 关闭按钮
            fsClose.setOnClickListener(v -> {
                dialog.dismiss();
                // Tracking runs after dismiss, which restores the orientation through the listener
                // below.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Dismiss 时恢复屏幕方向
            final int finalOriginalOrientation = originalOrientation;
            // Any dismiss, including back or cancel since the dialog is cancelable, restores the
            // orientation saved above.
            dialog.setOnDismissListener(d -> {
                if (activity != null) {
                    activity.setRequestedOrientation(finalOriginalOrientation);
                }
            });

            dialog.setContentView(fullscreenView);
            dialog.show();
        }

        /**
         * 从 Context 中解包 Activity。
         * <p>ContextWrapper 可能被多层包装，需要递归查找。</p>
         *
         * @param context 可能为 Activity 或 ContextWrapper 的上下文
         * @return Activity 实例，未找到返回 null
         */
        private Activity unwrapActivity(Context context) {
            // Walks down the base contexts until it finds an Activity, and returns null when the
            // chain ends at a context that is not a ContextWrapper.
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof android.content.ContextWrapper) {
                return unwrapActivity(((android.content.ContextWrapper) context).getBaseContext());
            }
            return null;
        }

        /**
         * 将 TableData 渲染为 TableLayout 表格。
         *
         * @param layout  目标 TableLayout
         * @param data    表格数据
         * @param markwon Markwon 实例（用于设置单元格内容）
         */
        private void buildTable(TableLayout layout, TableData data, Markwon markwon) {
            // Old rows are removed first so that building again does not pile up rows.
            layout.removeAllViews();

            // With no columns the table stays empty.
            if (data.getColumnCount() == 0) return;

            Context ctx = layout.getContext();
            TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Header 行
            if (data.getHeaders() != null && !data.getHeaders().isEmpty()) {
                TableRow headerRow = new TableRow(ctx);

                List<Spanned> headers = data.getHeaders();
                for (int colIdx = 0; colIdx < headers.size(); colIdx++) {
                    TextView cell = createCell(ctx, true, colIdx == 0);
                    // 使用已渲染的 Spanned 设置 TextView 文本，
                    // BufferType.SPANNABLE 保证 Markwon 能处理 span 行为
                    cell.setText(headers.get(colIdx), TextView.BufferType.SPANNABLE);
                    headerRow.addView(cell);
                }
                // The header row is added first, so it is row 0 of the layout.
                layout.addView(headerRow, tableParams);
            }

            // Data 行
            if (data.getRows() != null) {
                // A row may have a different number of cells than the header; each row takes only
                // the cells it has.
                for (List<Spanned> rowData : data.getRows()) {
                    TableRow row = new TableRow(ctx);
                    for (int colIdx = 0; colIdx < rowData.size(); colIdx++) {
                        TextView cell = createCell(ctx, false, colIdx == 0);
                        // 使用已渲染的 Spanned 设置 TextView 文本，
                        // BufferType.SPANNABLE 保证 Markwon 能处理 span 行为
                        cell.setText(rowData.get(colIdx), TextView.BufferType.SPANNABLE);
                        row.addView(cell);
                    }
                    layout.addView(row, tableParams);
                }
            }

            // 对每个单元格 TextView 调用 setParsedMarkdown，交由 Markwon 处理 span 和链接点击行为。
            for (int i = 0; i < layout.getChildCount(); i++) {
                // The casts hold because this method adds only TableRows holding TextViews.
                TableRow tr = (TableRow) layout.getChildAt(i);
                for (int j = 0; j < tr.getChildCount(); j++) {
                    TextView tv = (TextView) tr.getChildAt(j);
                    // The cast holds because every cell's text was set with BufferType.SPANNABLE.
                    markwon.setParsedMarkdown(tv, (Spanned) tv.getText());
                }
            }
        }

        /**
         * 绑定表格数据到 ViewHolder 的 TableLayout。
         * <p>根据 TableData 构建 TableRow 和 TextView cell，
         * Header 行使用浅灰背景和粗体文字。
         * 表格 title 显示在 titleBar 中，不渲染到 TableLayout。</p>
         *
         * @param data    表格数据
         * @param markwon Markwon 实例（用于设置单元格内容）
         */
        void bind(TableData data, Markwon markwon) {
            // Stored for the fullscreen dialog, which rebuilds the table from these fields.
            this.currentData = data;
            this.currentMarkwon = markwon;
            // The holder is recycled, so rows from an earlier table must go before new ones are
            // added.
            tableLayout.removeAllViews();

            // 表格标题显示在 titleBar 区域
            if (data.hasTitle()) {
                // Visibility is set in both branches because a recycled holder may have shown a
                // titled table before.
                titleBar.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                titleView.setText(data.getTitle());
            } else {
                titleBar.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

            // This check comes after the title handling, so a table with no columns still shows
            // its title bar.
            if (data.getColumnCount() == 0) return;

            Context ctx = itemView.getContext();
            TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // ── Header 行 ──
            if (data.getHeaders() != null && !data.getHeaders().isEmpty()) {
                TableRow headerRow = new TableRow(ctx);

                List<Spanned> headers = data.getHeaders();
                for (int colIdx = 0; colIdx < headers.size(); colIdx++) {
                    TextView cell = createCell(ctx, true, colIdx == 0);
                    // 使用已渲染的 Spanned 设置 TextView 文本，
                    // BufferType.SPANNABLE 保证 Markwon 能处理 span 行为
                    cell.setText(headers.get(colIdx), TextView.BufferType.SPANNABLE);
                    headerRow.addView(cell);
                }
                tableLayout.addView(headerRow, tableParams);
            }

            // ── Data 行 ──
            if (data.getRows() != null) {
                for (List<Spanned> rowData : data.getRows()) {
                    TableRow row = new TableRow(ctx);
                    for (int colIdx = 0; colIdx < rowData.size(); colIdx++) {
                        TextView cell = createCell(ctx, false, colIdx == 0);
                        // 使用已渲染的 Spanned 设置 TextView 文本，
                        // BufferType.SPANNABLE 保证 Markwon 能处理 span 行为
                        cell.setText(rowData.get(colIdx), TextView.BufferType.SPANNABLE);
                        row.addView(cell);
                    }
                    // Rows follow the header in data order, so a merged table's later headers show
                    // up as plain rows.
                    tableLayout.addView(row, tableParams);
                }
            }

            // 对每个单元格 TextView 调用 setParsedMarkdown，交由 Markwon 处理 span 和链接点击行为。
            for (int i = 0; i < tableLayout.getChildCount(); i++) {
                TableRow tr = (TableRow) tableLayout.getChildAt(i);
                for (int j = 0; j < tr.getChildCount(); j++) {
                    TextView tv = (TextView) tr.getChildAt(j);
                    // Same second pass as in buildTable, so links and spans in cells work in the
                    // list as well as in fullscreen.
                    markwon.setParsedMarkdown(tv, (Spanned) tv.getText());
                }
            }
        }

        /**
         * 创建表格单元格 TextView。
         * <p>首列收紧宽度，其余列放宽（约 100×1.618）——短内容不浪费单元格空间。</p>
         * <ul>
         *   <li>首列：maxWidth=100dp，短内容靠内容，超出换行</li>
         *   <li>其余列：maxWidth=160dp</li>
         *   <li>Header 行和首列文字加粗</li>
         * </ul>
         *
         * @param ctx          Context，用于创建 TextView
         * @param isHeader     是否为 Header 行（加粗、浅灰背景）
         * @param isFirstColumn 是否为首列（加粗、收紧宽度）
         * @return 配置好的 TextView
         */
        private TextView createCell(Context ctx, boolean isHeader, boolean isFirstColumn) {
            TextView cell = new TextView(ctx);

            // Matching the parent height lets every cell in a row stretch to the tallest cell, so
            // the borders line up.
            TableRow.LayoutParams lp = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            cell.setLayoutParams(lp);

            // 最大宽度仅取决于是否为首列
            int maxWidth = (isFirstColumn)
                    ? 100 // 首列 100dp，短内容靠内容，超100dp换行
                    : 160; // 其余列 100×1.618≈160dp
            // Example: at density 3, the first column is capped at 300px and the other columns at
            // 480px.
            cell.setMaxWidth(dp2px(ctx, maxWidth));

            cell.setPadding(dp2px(ctx, 12), dp2px(ctx, 10), dp2px(ctx, 12), dp2px(ctx, 10));
            // The float overload of setTextSize uses scaled pixels, so this follows the user's
            // font scale.
            cell.setTextSize(14);
            cell.setTextColor(ctx.getResources().getColor(R.color.item_title_color));
            // The extra 2dp is added to each line height on top of the 1.3 multiplier.
            cell.setLineSpacing(dp2px(ctx, 2), 1.3f);
            cell.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            if (isHeader || isFirstColumn) {
                // In the header row every cell is bold, because isHeader alone is enough here.
                cell.setTypeface(null, Typeface.BOLD);
            }

            // 使用细网格线 + 极浅灰色背景区分区域
            GradientDrawable bg = new GradientDrawable();
            // Each cell draws its own 1px border, so where two cells meet the line is two pixels
            // wide.
            int strokeColor = Color.parseColor("#D0D0D0");
            int lightGray = Color.parseColor("#F0F0F0");
            // The header cells differ only by their light grey fill; all cells share the same
            // border.
            if (isHeader) {
                // 表头：细线框 + 极浅灰背景
                bg.setStroke(1, strokeColor);
                bg.setColor(lightGray);
            } else {
                // 单元格：细线框 + 白色背景
                bg.setStroke(1, strokeColor);
                bg.setColor(Color.WHITE);
            }
            cell.setBackground(bg);

            return cell;
        }

        /**
         * dp 转 px 工具方法。
         */
        private static int dp2px(Context ctx, float dp) {
            // Same conversion as the outer dp2px, rounded to the nearest pixel.
            return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
        }

    }
}
