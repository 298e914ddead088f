package com.obleren.epocket.features.aianswer.markwon;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.node.Heading;
import org.commonmark.node.Node;
import org.commonmark.node.Paragraph;

/**
 * AI 文本场景的 Markwon 节点归约器。
 * <p>
 * 将 Markwon 解析出的根节点的顶层子节点平铺为列表，供下游 RecyclerView 逐 Node 渲染使用。
 * 紧邻 {@link TableBlock} 之前的 Paragraph 或 Heading 视为表格标题，不单独输出。
 * </p>
 */
public class MarkwonReducer {

    /**
     * 将 Markwon 解析后的根节点归约为顶层节点列表。
     * <p>不修改原节点树结构。</p>
     *
     * @param root Markwon 解析后的根节点，可为 null
     * @return 归约后的节点列表，依原顺序平铺输出
     */
    public List<Node> reduce(Node root) {
        List<Node> result = new ArrayList<>();
        // A null root yields an empty list.
        if (root == null) {
            return result;
        }

        Node child = root.getFirstChild();
        while (child != null) {
            // 保存下一个兄弟节点
            Node next = child.getNext();

            // 紧邻表格之前的标题节点不占用独立位置
            if (isTableTitle(child, next)) {
                child = next;
                continue;
            }

            result.add(child);
            child = next;
        }
        return result;
    }

    /**
     * 判断当前节点是否为表格标题。
     * <p>条件：下一个兄弟节点为 TableBlock，且当前节点为 Paragraph 或 Heading。</p>
     *
     * @param node 当前节点
     * @param next 当前节点的下一个兄弟节点
     * @return {@code true} 表示该节点为表格标题
     */
    private boolean isTableTitle(Node node, Node next) {
        return next != null && next instanceof TableBlock
                && (node instanceof Paragraph || node instanceof Heading);
    }
}
