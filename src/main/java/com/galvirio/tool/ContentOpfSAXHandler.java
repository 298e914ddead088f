/*
 * Builds an EpubBook while parsing. Each manifest item maps id to href, and each spine itemref
 * adds a chapter whose short path is the href for that id. When the document ends, the NCX path is
 * chosen from the spine toc id or the media type.
 */
package com.galvirio.tool;

import com.galvirio.entity.EpubBook;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * content.opf：按 spine 顺序列出章节文件，并找出 ncx 目录文件
 */
public class ContentOpfSAXHandler extends DefaultHandler {

    private final Map<String, String> manifest = new HashMap<>();
    private final EpubBook opfContent = new EpubBook();
    private String ncxId;
    private String ncxHref;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = ContainerSAXHandler.name(localName, qName);
        if ("item".equals(name)) {
            // Items must come before the itemrefs that name them, because lookups see only what
            // has been parsed so far; an unknown idref adds no chapter.
            manifest.put(attributes.getValue("id"), attributes.getValue("href"));
            if ("application/x-dtbncx+xml".equals(attributes.getValue("media-type"))) {
                // When several items carry the NCX media type, the last one wins; it is kept as a
                // fallback.
                ncxHref = attributes.getValue("href");
            }
        } else if ("spine".equals(name)) {
            ncxId = attributes.getValue("toc");
        } else if ("itemref".equals(name)) {
            String href = manifest.get(attributes.getValue("idref"));
            if (href != null) {
                EpubBook.ChapterEntity chapter = new EpubBook.ChapterEntity();
                chapter.chapter_shortPath = href;
                opfContent.getChapterEntities().add(chapter);
            }
        }
    }

    @Override
    public void endDocument() {
        // The spine's toc id wins when it names a manifest item; otherwise the media-type match is
        // used, which may be null.
        opfContent.setNcxPath(ncxId != null && manifest.containsKey(ncxId) ? manifest.get(ncxId) : ncxHref);
    }

    public EpubBook getOpfContent() {
        return opfContent;
    }
}
