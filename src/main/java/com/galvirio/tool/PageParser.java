/*
 * Lays out an ordered list of parsed tags onto fixed-size pages and records where each chapter
 * begins. The constructor measures one reference glyph at the normal font size. parse() then walks
 * the tags once, moving a cursor made of a left offset, a top offset and the tallest height on the
 * current line. It places images, text runs split into lines with Paint.breakText, round remark
 * markers, and line breaks, and it starts a new page whenever something will not fit. Remark
 * content is laid out by a nested parser that uses the remark sizes. The page and remark sizes
 * must be set before parse(), because they default to 0.
 */
package com.galvirio.tool;

import android.graphics.Paint;

import com.galvirio.entity.BookDirEntity;
import com.galvirio.entity.BrTag;
import com.galvirio.entity.ChapterTag;
import com.galvirio.entity.CharacterTag;
import com.galvirio.entity.CommonTag;
import com.galvirio.entity.ImageElement;
import com.galvirio.entity.ImageTag;
import com.galvirio.entity.LinkTextElement;
import com.galvirio.entity.PageDetail;
import com.galvirio.entity.ReMarkElement;
import com.galvirio.entity.RemarkTag;
import com.galvirio.entity.TextElement;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PageParser {
    /**
     * Base size for text and for the reference glyph. It is converted to pixels with dpToPxInt
     * before measuring.
     */
    public static final int DEFAULT_FONT_SIZE = 18;

    /**
     * Gap in pixels placed above every block image. The same gap is added when checking whether
     * that image fits on the page.
     */
    private static final int DEFAULT_IMAGE_MARGIN = ScreenUtils.dpToPxInt(EPocketApplicationDelegate.getInstance(), 15);
    /**
     * Walked in order by parse(). Positions in this list become the real start and end indexes of
     * each page.
     */
    private List<CommonTag> mTagList;
    private Paint mPaint;
    private int pageWidth;
    private int pageHeight;
    /**
     * Remark width and height are not used for this parser's own layout. They become the page size
     * of the nested parsers that lay out remark content.
     */
    private int remarkWidth;
    private int remarkHeight;
    /**
     * Filled by parse() and never cleared, so calling parse() twice appends the chapter entries
     * again.
     */
    private List<BookDirEntity> bookDirEntityList = new ArrayList<>();

    private float fontScale = 1.0f;
    private float lineScale = 1.0f;
    /**
     * Width and height of one glyph at the normal size. Line-break indents and spacing are counted
     * in these units.
     */
    private float singleTextWidth = 0f;
    private float singleTextHeight = 0f;
    public int normalFontSize = DEFAULT_FONT_SIZE;

    public PageParser(List<CommonTag> list) {
        mTagList = list;
        mPaint = new Paint();
        // The glyph is measured once, here, so changing normalFontSize later does not update
        // singleTextWidth or singleTextHeight.
        singleTextWidth = EpubUtils.getTextWidth("啊", ScreenUtils.dpToPxInt(EPocketApplicationDelegate.getInstance(), normalFontSize) * fontScale, mPaint);
        singleTextHeight = EpubUtils.getTextHeight(ScreenUtils.dpToPxInt(EPocketApplicationDelegate.getInstance(), normalFontSize) * fontScale, mPaint);
    }

    /**
     * Always returns at least one page, even for an empty tag list. Each page break sets the old
     * page's end index and the new page's start index to the tag being placed. The last page gets
     * no end index here.
     */
    public List<PageDetail> parse() {
        List<PageDetail> pages = new ArrayList<>();
        PageDetail pageDetail = new PageDetail();
        pages.add(pageDetail);
        pageDetail.setRealStartIndex(0);
        // Holds the height of the previous text run. It starts at the glyph height so that inline
        // images and remarks placed before any text still have a size.
        float currentTextHeight = singleTextHeight;
        float leftOffset = 0;
        float topOffset = 0;
        // Tallest item on the current line. It is an int, so the lineHeight / 2 terms below use
        // integer division.
        int lineHeight = 0;
        // Carries a line-break indent forward, so a text run that moves to a new page still starts
        // indented.
        float indentOffset = 0f;
        int pageIndex = 0;
        // Pending chapter entry. It is given the page index of the next image, text or remark tag,
        // because line-break and chapter tags skip that step with continue.
        BookDirEntity entity = null;
        for (int index = 0; index < mTagList.size(); index++) {
            CommonTag tag = mTagList.get(index);
            if (tag instanceof ImageTag) {
                ImageTag image = (ImageTag) tag;
                int[] size = EpubUtils.getImageDisplaySize(image.getSrc(), pageWidth, pageHeight);
                int imageHeight = size[1];
                float imageWidth = size[0];
                ImageElement element = new ImageElement();
                element.setTagName(tag.getTagName());
                if (image.getType() == 1) {//行内元素
                    // An inline image is scaled to 80% of the text height and keeps its aspect
                    // ratio. For example, a 200x100 image next to text 30 high becomes 24 high and
                    // 48 wide.
                    imageHeight = (int) (currentTextHeight * 0.8);
                    imageWidth = imageWidth * imageHeight / size[1];
                    size[0] = (int) imageWidth;
                    size[1] = imageHeight;
                    //当前行放不下，换行
                    if (leftOffset + imageWidth >= getPageWidth()) {
                        topOffset += lineHeight;
                        //放不到当前页了
                        if (topOffset + imageHeight > getPageHeight()) {
                            pageIndex++;
                            pageDetail.setRealEndIndex(index);
                            pageDetail = new PageDetail();
                            pageDetail.setRealStartIndex(index);
                            pages.add(pageDetail);
                            topOffset = 0;
                        }
                        lineHeight = 0;
                        leftOffset = 0;
                    }
                    if (currentTextHeight > lineHeight) {
                        lineHeight = (int) currentTextHeight;
                    }
                    element.setCanPreview(false);
                    element.setX(leftOffset);
                    // Sets the top of the image so that its bottom edge sits at the vertical
                    // middle of the line.
                    element.setY(topOffset + lineHeight / 2 - imageHeight);
                    leftOffset += imageWidth;
                } else {//单独占一行
                    // A block image starts half a line below the current top offset.
                    float imageTop = topOffset + lineHeight / 2;
                    if (imageTop + imageHeight + DEFAULT_IMAGE_MARGIN >= getPageHeight()) {
                        // A page break happens only if the current page already holds content, so
                        // an image taller than the page stays on an empty page.
                        if (pageDetail.getContentList().size() > 0) {
                            pageIndex++;
                            pageDetail.setRealEndIndex(index);
                            pageDetail = new PageDetail();
                            pageDetail.setRealStartIndex(index);
                            pages.add(pageDetail);
                            imageTop = 0;
                        }
                    }
                    element.setX((getPageWidth() - imageWidth) / 2);
                    element.setY(DEFAULT_IMAGE_MARGIN + imageTop);
                    // After the image, the cursor moves to its bottom edge. The margin counts
                    // once, above the image only.
                    topOffset = imageTop + (imageHeight + DEFAULT_IMAGE_MARGIN);
                    lineHeight = 0;
                    leftOffset = 0;
                }
                // This replaces the false value set on the inline path, so an inline image is
                // previewable unless it is a single-page image.
                if (image.isSinglePage()){
                    element.setCanPreview(false);
                }else {
                    element.setCanPreview(true);
                }
                element.setTagName(tag.getTagName());
                element.setWidth(size[0]);
                element.setHeight(size[1]);
                element.setSrc(((ImageTag) tag).getSrc());
                pageDetail.addElement(element);
            } else if (tag instanceof CharacterTag) {
                CharacterTag character = (CharacterTag) tag;
                float fontSize = EpubUtils.getFontSize(character, normalFontSize) * fontScale;
                float textHeight = EpubUtils.getTextHeight(character, fontScale, mPaint, normalFontSize);
                // Vertical space for each line of this run: the text height times the tag's
                // line-height factor.
                float textLineHeight = textHeight * character.getLineHeight();

                // The first line is checked before any splitting. When it starts a new page, the
                // pending indent is kept.
                if (topOffset + textLineHeight >= getPageHeight()) {
                    //放不到当前页了
                    pageIndex++;
                    pageDetail.setRealEndIndex(index);
                    pageDetail = new PageDetail();
                    pageDetail.setRealStartIndex(index);
                    pages.add(pageDetail);
                    topOffset = 0;
                    leftOffset = indentOffset;
                }
                int totalIndex = 0;
                while (totalIndex < character.getContent().length()) {
                    if (lineHeight < textLineHeight) {
                        lineHeight = (int) textLineHeight;
                    }
                    float[] out = new float[1];
                    int start = totalIndex;
                    // Counts how many characters from start fit in the remaining width, and writes
                    // their measured width to out[0]. The count is 0 when too little width
                    // remains. The wrap below then retries at full width, so the loop only
                    // advances if the page is at least one character wide.
                    int count = mPaint.breakText(character.getContent(), start, character.getContent().length(), true, getPageWidth() - leftOffset, out);
                    // Clamps the count so that the substring never runs past the end of the
                    // content.
                    count = count > character.getContent().length() - totalIndex ? character.getContent().length() - totalIndex : count;
                    TextElement textElement;
                    // For anchor tags, the tag's own text content is stored as the link.
                    if (character.getTagName().equals("a")) {
                        textElement = new LinkTextElement();
                        ((LinkTextElement) textElement).setLink(character.getContent());
                    } else {
                        textElement = new TextElement();
                    }
                    textElement.setFontSize(fontSize);
                    try {
                        textElement.setContent(character.getContent().substring(start, start + count));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Raises superscript above the line middle. For example, with lineHeight 40,
                    // previous run height 30, textHeight 20 and topOffset 100, y = 20 - 5 - 20 +
                    // 100 = 95.
                    if ((character.getFontStyle() & CharacterTag.STYLE_SUPERSCRIPT) > 0) {
                        textElement.setY(lineHeight / 2 - (lineHeight - currentTextHeight) / 2 - textHeight + topOffset);
                    } else {
                        textElement.setY(topOffset + lineHeight / 2);
                    }

                    textElement.setTagName(tag.getTagName());
                    textElement.setFontStyle(character.getFontStyle());
                    textElement.setX(leftOffset);
                    pageDetail.addElement(textElement);

                    totalIndex += count;
                    // If text remains, the next segment goes on a new line. This check uses >
                    // where the first check uses >=.
                    if (totalIndex < character.getContent().length()) {
                        //放到下一行
                        topOffset += lineHeight;
                        leftOffset = 0;
                        lineHeight = 0;
                        if (topOffset + textLineHeight > getPageHeight()) {
                            //放不到当前页了
                            pageIndex++;
                            pageDetail.setRealEndIndex(index);
                            pageDetail = new PageDetail();
                            pageDetail.setRealStartIndex(index);
                            pages.add(pageDetail);
                            topOffset = 0;
                        }
                    } else {
                        // Only the last segment moves the left offset forward, so the next tag
                        // continues on the same line.
                        leftOffset += out[0];
                    }
                }
                // Later inline images and remarks take their size from this run.
                currentTextHeight = textHeight;
                // The indent applies to one run only.
                indentOffset = 0;

            } else if (tag instanceof BrTag) {
                BrTag brTag = (BrTag) tag;
                brTag.setTagName(tag.getTagName());
                // The indent and the spacing are counted in glyph units. For example, indent 2
                // with glyph width 40 gives a left offset of 80. With a line-height factor of 1,
                // glyph height 45 and a current line of 50, the top offset grows by 95.
                leftOffset = brTag.getIndent() * singleTextWidth;
                topOffset = topOffset + lineHeight + brTag.getLineHeight() * singleTextHeight;
                indentOffset = leftOffset;
                lineHeight = 0;
                continue;
            } else if (tag instanceof RemarkTag) {
                RemarkTag remarkTag = (RemarkTag) tag;
                remarkTag.setTagName("remark");
                ReMarkElement remarkElement = new ReMarkElement();
                // The marker takes up a square whose side is the previous text height. The marker
                // wraps to a new line when that square would pass the page edge.
                if (leftOffset + currentTextHeight > getPageWidth()) {
                    //放到下一行
                    topOffset += lineHeight;
                    leftOffset = 0;
                    lineHeight = 0;
                    //放不到当前页了
                    if (topOffset + currentTextHeight > getPageHeight()) {
                        pageIndex++;
                        pageDetail.setRealEndIndex(index);
                        pageDetail = new PageDetail();
                        pageDetail.setRealStartIndex(index);
                        pages.add(pageDetail);
                        topOffset = 0;
                    }
                }

                if (currentTextHeight > lineHeight) {
                    lineHeight = (int) currentTextHeight;
                }
                // For example, text 30 high gives 24 here, and both the drawn radius and the font
                // size are 12.
                int radius = (int) (currentTextHeight * 0.8);
                remarkElement.setX((float) (leftOffset + currentTextHeight * 0.1));
                remarkElement.setY(topOffset + lineHeight / 2 - radius);
                remarkElement.setRadius(radius / 2);
                remarkElement.setFontSize(radius / 2);
                leftOffset += currentTextHeight;
                // The nested parser measures its glyph with its own default font size. The chapter
                // entries it collects stay in that parser.
                PageParser remarkParser = new PageParser(remarkTag.getContentList());
                remarkParser.setPageWidth(getRemarkWidth());
                remarkParser.setRemarkWidth(getRemarkWidth());

                remarkParser.setPageHeight(getRemarkHeight());
                remarkParser.setRemarkHeight(getRemarkHeight());
                List<PageDetail> list = remarkParser.parse();
                if (!ListUtils.isEmpty(list)) {
                    remarkElement.setContentList(list);
                }
                pageDetail.addElement(remarkElement);
            } else if (tag instanceof ChapterTag) {
                // Back-to-back chapter tags share one entry, and the last name set wins.
                if (entity == null) {
                    entity = new BookDirEntity();
                }
                entity.setTagName(tag.getTagName());
                entity.setDirName(((ChapterTag) tag).getContent());
                continue;
            }
            // Uses the page index after any break caused by this tag, so the chapter points at the
            // page where the element was placed.
            if (entity != null) {
                entity.setPageIndex(pageIndex);
                bookDirEntityList.add(entity);
                entity = null;
            }
        }
        return pages;
    }


    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    /**
     * parse() reads the width through this getter on every fit check.
     */
    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    /**
     * Returns the live list that parse() appends to.
     */
    public List<BookDirEntity> getBookDirEntityList() {
        return bookDirEntityList;
    }

    /**
     * Used only to size the nested parsers that lay out remark content.
     */
    public int getRemarkWidth() {
        return remarkWidth;
    }

    public void setRemarkWidth(int remarkWidth) {
        this.remarkWidth = remarkWidth;
    }

    public int getRemarkHeight() {
        return remarkHeight;
    }

    public void setRemarkHeight(int remarkHeight) {
        this.remarkHeight = remarkHeight;
    }
}
