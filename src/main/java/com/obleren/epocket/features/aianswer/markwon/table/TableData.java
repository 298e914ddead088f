/*
 * Holds one extracted table: an optional title, the header cells and the body rows. The lists are
 * stored and returned as given, not copied.
 */
package com.obleren.epocket.features.aianswer.markwon.table;

import android.text.Spanned;

import java.util.List;

/**
 * 表格数据模型，用于存储从 Markdown TableBlock AST 中提取的表格信息
 */
public class TableData {
    private final String title; // 表格标题（可选）
    private final List<Spanned> headers; // 表头单元格（支持内联 Markdown 格式）
    private final List<List<Spanned>> rows; // 数据行，每行是一列表的单元格

    public TableData(List<Spanned> headers, List<List<Spanned>> rows) {
        this(null, headers, rows);
    }

    public TableData(String title, List<Spanned> headers, List<List<Spanned>> rows) {
        this.title = title;
        this.headers = headers;
        this.rows = rows;
    }

    public String getTitle() {
        return title;
    }

    /**
     * False for null or empty; the extractor only sets a title of 3 or more characters.
     */
    public boolean hasTitle() {
        return title != null && !title.isEmpty();
    }

    public List<Spanned> getHeaders() {
        return headers;
    }

    public List<List<Spanned>> getRows() {
        return rows;
    }

    /**
     * Counts header cells only. Body rows are not checked against this count, and null headers
     * give 0.
     */
    public int getColumnCount() {
        return headers != null ? headers.size() : 0;
    }

    public int getRowCount() {
        return rows != null ? rows.size() : 0;
    }
}
