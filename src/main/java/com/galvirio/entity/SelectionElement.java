/*
 * An immutable holder: the target text element and the character index are set once in the
 * constructor and only read through getters after that.
 */
package com.galvirio.entity;

/**
 * 复制选择的一端：所在的文字元素和字符位置
 */
public class SelectionElement {
    private final TextElement targetElement;
    private final int index;

    public SelectionElement(TextElement targetElement, int index) {
        this.targetElement = targetElement;
        this.index = index;
    }

    public TextElement getTargetElement() {
        return targetElement;
    }

    public int getIndex() {
        return index;
    }
}
