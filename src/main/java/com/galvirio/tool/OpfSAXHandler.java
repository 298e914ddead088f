/*
 * Fills chapter titles in place on the list passed in. The text of each navLabel is collected, and
 * the src of the next content element, minus any fragment, names the chapter that label belongs
 * to.
 */
package com.galvirio.tool;

import com.galvirio.entity.EpubBook;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.List;

/**
 * toc.ncx：把 navPoint 的标题填进对应的章节；没有目录项的章节沿用前一章的标题
 */
public class OpfSAXHandler extends DefaultHandler {

    private final List<EpubBook.ChapterEntity> chapters;
    private final StringBuilder text = new StringBuilder();
    private boolean inLabel;
    private String label;

    public OpfSAXHandler(List<EpubBook.ChapterEntity> chapters) {
        this.chapters = chapters;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = ContainerSAXHandler.name(localName, qName);
        if ("navLabel".equals(name)) {
            inLabel = true;
            // Clears text left over from the previous label.
            text.setLength(0);
        } else if ("content".equals(name) && label != null) {
            String src = attributes.getValue("src");
            if (src != null) {
                int hash = src.indexOf('#');
                String path = hash >= 0 ? src.substring(0, hash) : src;
                for (EpubBook.ChapterEntity chapter : chapters) {
                    // Only the first label pointing at a file sets its title. Later nav points
                    // into the same file, such as c1.xhtml#sec2, leave it unchanged.
                    if (path.equals(chapter.chapter_shortPath) && chapter.chapter_Title == null) {
                        chapter.chapter_Title = label;
                    }
                }
            }
            // The label is consumed even when src is missing, so it is never reused for a later
            // content element.
            label = null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (inLabel) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("navLabel".equals(ContainerSAXHandler.name(localName, qName))) {
            inLabel = false;
            // Trimmed, so the whitespace and line breaks around the inner text element are
            // dropped.
            label = text.toString().trim();
        }
    }

    @Override
    public void endDocument() {
        // Chapters before the first titled one get an empty title. For example, titles null, A,
        // null become "", A, A.
        String last = "";
        for (EpubBook.ChapterEntity chapter : chapters) {
            if (chapter.chapter_Title == null) {
                chapter.chapter_Title = last;
            }
            last = chapter.chapter_Title;
        }
    }
}
