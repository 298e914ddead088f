/*
 * Converts a parsed GFM table node into TableData: a title taken from the block right before the
 * table, one flat list of header cells and a list of body rows. extract walks the head and body
 * sections, extractRows walks their rows, and extractRowCells walks the cells. renderCellContent
 * turns each cell into styled text through renderInlineNodes, which recurses into bold, italic and
 * link nodes. Any other inline node goes to markwon.render, with extractPlainText as the fallback.
 * All methods are static and keep no state between calls.
 */
package com.obleren.epocket.features.aianswer.markwon.table;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import io.noties.markwon.Markwon;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.ext.gfm.tables.TableBody;
import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.ext.gfm.tables.TableHead;
import org.commonmark.ext.gfm.tables.TableRow;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.Image;
import org.commonmark.node.Link;
import org.commonmark.node.Node;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;

/**
 * 从 Markdown 的 TableBlock AST 节点提取表格数据。
 *
 * <p>单元格内的段落逐个处理其内联节点（保留加粗/斜体等样式），
 * 不识别的内联节点通过 {@code markwon.render()} 渲染后合并进来，
 * 其他子节点以纯文本追加。
 */
public class TableBlockExtractor {

    /**
     * 从解析好的 AST TableBlock 节点提取表格数据
     */
    public static TableData extract(Markwon markwon, TableBlock tableNode) {
        // The cells of every head row land in this one list; for example, two head rows of 3 cells
        // give 6 headers.
        List<Spanned> headerCells = new ArrayList<>();
        List<List<Spanned>> bodyRows = new ArrayList<>();
        
        // 提取标题（从表格前面的段落或标题）
        String title = extractTitle(tableNode);

        // 遍历表格的子节点
        Node child = tableNode.getFirstChild();
        // Children other than TableHead and TableBody are skipped. A table with no body gives an
        // empty row list, not null.
        while (child != null) {
            if (child instanceof TableHead) {
                extractRows(markwon, (TableHead) child, headerCells, null);
            } else if (child instanceof TableBody) {
                extractRows(markwon, (TableBody) child, null, bodyRows);
            }
            child = child.getNext();
        }

        return new TableData(title, headerCells, bodyRows);
    }

    /**
     * 提取行节点中的所有单元格
     */
    private static void extractRows(Markwon markwon, Node parent, 
                                     List<Spanned> headerCells, List<List<Spanned>> bodyRows) {
        // Callers pass exactly one non-null list. The header list wins if both are set, and if
        // both are null the rows are read and then dropped.
        Node child = parent.getFirstChild();
        while (child != null) {
            if (child instanceof TableRow) {
                List<Spanned> rowCells = extractRowCells(markwon, (TableRow) child);
                if (headerCells != null) {
                    // 表头行
                    headerCells.addAll(rowCells);
                } else if (bodyRows != null) {
                    // 表体行
                    bodyRows.add(rowCells);
                }
            }
            child = child.getNext();
        }
    }

    /**
     * 提取一行中的所有单元格
     */
    private static List<Spanned> extractRowCells(Markwon markwon, TableRow tableRow) {
        List<Spanned> cells = new ArrayList<>();
        Node child = tableRow.getFirstChild();
        while (child != null) {
            // Each row gets one entry per TableCell child and nothing pads short rows, so a row
            // may hold fewer or more cells than the header.
            if (child instanceof TableCell) {
                Spanned cellContent = renderCellContent(markwon, (TableCell) child);
                cells.add(cellContent);
            }
            child = child.getNext();
        }
        return cells;
    }

    /**
     * 渲染单元格内容：首个子节点不是 Paragraph 时（表格扩展的单元格直接含内联节点），整体按内联节点渲染；否则逐子节点处理：
     * <ul>
     *   <li>Paragraph：跳过段落包裹容器，仅处理其内部的内联子节点</li>
     *   <li>其他子节点：提取纯文本追加</li>
     * </ul>
     */
    private static Spanned renderCellContent(Markwon markwon, TableCell tableCell) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        Node child = tableCell.getFirstChild();
        // An empty cell has no child, so it also skips the loop below and returns an empty result.
        if (child != null && !(child instanceof Paragraph)) {
            // 单元格的子节点直接是内联节点，整体按内联节点处理
            renderInlineNodes(markwon, tableCell, builder);
            return builder;
        }
        // A space goes in only after output that is not empty, so paragraphs "a" and "b" give "a
        // b" with no leading space.
        while (child != null) {
            // 在连续的子节点之间插入空格
            if (builder.length() > 0) {
                builder.append(' ');
            }

            if (child instanceof Paragraph) {
                // 段落是包裹容器，逐个处理其内部的内联子节点
                renderInlineNodes(markwon, child, builder);
            } else {
                // Blocks that are not paragraphs lose their styling here; only their Text literals
                // and line breaks survive.
                builder.append(extractPlainText(child));
            }

            child = child.getNext();
        }

        return builder;
    }

    /**
     * 遍历段落的内联子节点并追加到 builder。
     * 对于不识别的节点类型，尝试通过 markwon.render() 渲染后合并。
     */
    private static void renderInlineNodes(Markwon markwon, Node parent, SpannableStringBuilder builder) {
        Node child = parent.getFirstChild();
        while (child != null) {
            if (child instanceof Text) {
                builder.append(((Text) child).getLiteral());

            } else if (child instanceof SoftLineBreak) {
                // Both kinds of line break become one space so the cell stays on a single line.
                // extractTextRecursive instead turns a hard break into a newline.
                builder.append(' ');

            } else if (child instanceof HardLineBreak) {
                builder.append(' ');

            } else if (child instanceof StrongEmphasis) {
                // start is taken before recursing so the bold span covers all nested text; for **a
                // *b***, bold spans 0–2 and the inner italic spans 1–2. EXCLUSIVE_EXCLUSIVE keeps
                // text appended later outside the span.
                int start = builder.length();
                renderInlineNodes(markwon, child, builder);
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (child instanceof Emphasis) {
                int start = builder.length();
                renderInlineNodes(markwon, child, builder);
                builder.setSpan(new StyleSpan(Typeface.ITALIC), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (child instanceof Code) {
                // Inline code keeps its literal unparsed and gets a monospace face plus a light
                // gray background over the same range.
                int start = builder.length();
                String code = ((Code) child).getLiteral();
                builder.append(code);
                builder.setSpan(new TypefaceSpan("monospace"), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new BackgroundColorSpan(Color.parseColor("#f5f5f5")), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (child instanceof Link) {
                int start = builder.length();
                renderInlineNodes(markwon, child, builder);
                String destination = ((Link) child).getDestination();
                // A null or empty destination leaves the link text in place but unlinked.
                if (destination != null && !destination.isEmpty()) {
                    builder.setSpan(new URLSpan(destination), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else if (child instanceof Image) {
                // Falls back from the image title to its destination, then to a fixed placeholder.
                // An empty title is not null, so it is kept and nothing visible is added.
                String alt = ((Image) child).getTitle();
                if (alt == null) {
                    alt = ((Image) child).getDestination();
                }
                if (alt == null) {
                    alt = "[图片]";
                }
                builder.append(alt);

            } else {
                // 尝试通过 markwon.render() 处理未知节点类型
                Spanned rendered = null;
                // Any exception from render is swallowed. A null or empty result then falls back
                // to the node's plain text.
                try {
                    rendered = markwon.render(child);
                } catch (Exception ignored) {
                }
                if (rendered != null && rendered.length() > 0) {
                    builder.append(rendered);
                } else {
                    // 回退到纯文本提取
                    builder.append(extractPlainText(child));
                }
            }
            child = child.getNext();
        }
    }

    /**
     * 从表格前面的段落或标题中提取表格标题
     */
    private static String extractTitle(TableBlock tableNode) {
        // Only the immediate previous sibling counts, and its trimmed text must reach 3
        // characters. So "Results" becomes the title, while "ab" gives null.
        Node previous = tableNode.getPrevious();
        if (previous instanceof Paragraph || previous instanceof Heading) {
            String text = extractPlainText(previous).trim();
            // 标题长度至少 3 个字符才识别
            if (text.length() >= 3) {
                return text;
            }
        }
        return null;
    }

    /**
     * 从 AST 节点中递归提取纯文本
     */
    private static String extractPlainText(Node node) {
        StringBuilder sb = new StringBuilder();
        extractTextRecursive(node, sb);
        return sb.toString();
    }

    /**
     * Depth-first: a node's own text is added before its children's, so nested emphasis just
     * contributes its Text literals.
     */
    private static void extractTextRecursive(Node node, StringBuilder sb) {
        if (node instanceof Text) {
            sb.append(((Text) node).getLiteral());
        } else if (node instanceof SoftLineBreak) {
            sb.append(' ');
        } else if (node instanceof HardLineBreak) {
            sb.append('\n');
        }
        Node child = node.getFirstChild();
        while (child != null) {
            extractTextRecursive(child, sb);
            child = child.getNext();
        }
    }
}
