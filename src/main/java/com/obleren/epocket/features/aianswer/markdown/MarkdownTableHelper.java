/*
 * Rewrites Markdown text while an answer streams in, so that half-written pipe tables do not make
 * the renderer swallow text. escapeIncompleteTables and hasIncompleteTableAtEnd share one scan
 * that finds the last contiguous run of table rows and checks whether the line after its first row
 * is a separator row. ensureBlankLineBeforeTable separately puts a blank line before any table row
 * that directly follows ordinary text and trims table rows. All three split on "\n", and
 * String.split drops trailing empty strings, so trailing blank lines are not kept.
 */
package com.obleren.epocket.features.aianswer.markdown;

/**
 * Markdown 表格处理工具类
 * 用于在流式输出过程中处理不完整的 Markdown 表格语法
 */
public class MarkdownTableHelper {

    /**
     * 检测并转义末尾不完整的表格行。
     * 规则：如果末尾有表格行但没有分隔行（如 |-----|-----|），且内容不是完整表格，
     * 就把这些行中的 | 转义为 \|，防止 Markdown 渲染器把纯文本当表格处理导致丢行。
     * 
     * @param markdown 原始 Markdown 文本
     * @return 处理后的 Markdown 文本
     */
    public static String escapeIncompleteTables(String markdown) {
        // Null and empty input are returned unchanged.
        if (markdown == null || markdown.isEmpty()) {
            return markdown;
        }

        String[] lines = markdown.split("\n");

        // Find the start of incomplete table at the end
        int tableStart = -1;

        // Scan backwards to find trailing table rows
        for (int i = lines.length - 1; i >= 0; i--) {
            // The backward scan finds the last run of table rows anywhere, not only at the very
            // end; lines after that run that are not table rows are still counted in tableRowCount
            // below.
            String trimmed = lines[i].trim();
            if (isTableRow(trimmed)) {
                tableStart = i;
            } else if (tableStart != -1) {
                break;
            }
        }

        if (tableStart == -1) {
            return markdown;
        }

        int tableRowCount = lines.length - tableStart;

        // A table needs header + separator + at least 1 data row to be valid (3 lines)
        boolean hasSeparator = false;
        if (tableRowCount >= 3) {
            String separatorLine = lines[tableStart + 1].trim();
            // A separator must start and end with | and hold only dashes, colons, whitespace and
            // pipes; "|a|" or a partial "|--" fails.
            if (separatorLine.matches("^\\|[\\-\\s:|]+\\|$")) {
                hasSeparator = true;
            }
        }

        // 如果有分隔行，即使是不完整的（因为数据行正在生成），我们也让 Markwon 默认处理
        // 这样可以实现正常的渲染分隔
        if (hasSeparator) {
            return markdown;
        }

        // 如果没有分隔行但是是表格行（如正在逐字输出的 |----，或者 | 开头的）
        // 我们将其转义，防止被视为表格，导致丢掉前面的文字
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String trimmed = line.trim();

            // Only table rows from tableStart on are escaped. Example: "intro\n|a|b|" has one row
            // and no separator, so it becomes "intro\n\|a\|b\|".
            if (i >= tableStart && isTableRow(trimmed)) {
                // 如果还没输出分隔行，把 | 转义为 \|，防止 Markwon 误识别为表格
                line = line.replace("|", "\\|");
            }

            result.append(line);
            // A newline is appended between lines, never after the last one.
            if (i < lines.length - 1) {
                result.append("\n");
            }
        }

        return result.toString();
    }

    /**
     * 检测是否末尾有不完整的表格（用于判断是否每次收到新文字都需要重新渲染表格）
     * @param markdown 原始 Markdown 文本
     * @return 是否有未闭合的表格前沿
     */
    public static boolean hasIncompleteTableAtEnd(String markdown) {
        if (markdown == null || markdown.isEmpty()) {
            return false;
        }

        String[] lines = markdown.split("\n");
        int tableStart = -1;

        for (int i = lines.length - 1; i >= 0; i--) {
            String trimmed = lines[i].trim();
            if (isTableRow(trimmed)) {
                tableStart = i;
            } else if (tableStart != -1) {
                break;
            }
        }

        if (tableStart == -1) {
            return false;
        }

        // With fewer than three lines from tableStart there can be no header, separator and row
        // yet. Example: a lone "|a|b|" header returns true.
        int tableRowCount = lines.length - tableStart;
        if (tableRowCount >= 3) {
            String separatorLine = lines[tableStart + 1].trim();
            return !separatorLine.matches("^\\|[\\-\\s:|]+\\|$");
        }
        
        // 如果只有标题行或者不完整的分隔行，也认为是不完整的
        return true; 
    }

    /**
     * Ensures a table row never directly follows a non-empty, non-table line. Example: "text\n
     * |a|" becomes "text\n\n|a|".
     */
    public static String ensureBlankLineBeforeTable(String markdown) {
        if (markdown == null || markdown.isEmpty()) {
            return markdown;
        }

        StringBuilder sb = new StringBuilder();
        String[] lines = markdown.split("\n");
        
        for (int i = 0; i < lines.length; i++) {
            String currentLine = lines[i];
            String trimmed = currentLine.trim();
            
            // The first line never gets a blank line inserted before it.
            if (isTableRow(trimmed) && i > 0) {
                String prevLine = lines[i - 1].trim();
                // 如果上一行不是空行且不是表格行，强制插入一个空行
                if (!prevLine.isEmpty() && !isTableRow(prevLine)) {
                    sb.append('\n');
                }
            }
            
            // 表格行去掉首尾空白，其他行保持原样
            if (isTableRow(trimmed)) {
                // Table rows lose their surrounding whitespace; all other lines are copied
                // untouched.
                sb.append(trimmed);
            } else {
                sb.append(currentLine);
            }
            
            if (i < lines.length - 1) {
                sb.append('\n');
            }
        }
        return sb.toString();
    }
    
    /**
     * Escaped rows ("\|…\|") count as table rows too, so text already processed by
     * escapeIncompleteTables is still recognised.
     */
    private static boolean isTableRow(String trimmedLine) {
        return (trimmedLine.startsWith("|") && trimmedLine.endsWith("|")) ||
               (trimmedLine.startsWith("\\|") && trimmedLine.endsWith("\\|"));
    }
}
