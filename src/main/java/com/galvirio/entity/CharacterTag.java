/*
 * Immutable run of text that shares one style, one scale and one line height.
 */
package com.galvirio.entity;

/**
 * 一段同样式的文字
 */
public class CharacterTag extends CommonTag {
    /**
     * Style flags are separate bits combined with OR: bold plus italic is 0x3, and superscript
     * sits alone at 0x1000, so a check uses fontStyle & flag.
     */
    public static final int STYLE_BOLD = 0x1;
    public static final int STYLE_ITALIC = 0x2;
    public static final int STYLE_SUPERSCRIPT = 0x1000;

    private final String content;
    // STYLE_* 的组合
    private final int fontStyle;
    // 相对正文字号的倍数
    private final float fontScale;
    // 行高是字高的倍数
    private final float lineHeight;

    public CharacterTag(String tagName, String content, int fontStyle, float fontScale, float lineHeight) {
        setTagName(tagName);
        this.content = content;
        this.fontStyle = fontStyle;
        this.fontScale = fontScale;
        this.lineHeight = lineHeight;
    }

    public String getContent() {
        return content;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public float getFontScale() {
        return fontScale;
    }

    public float getLineHeight() {
        return lineHeight;
    }
}
