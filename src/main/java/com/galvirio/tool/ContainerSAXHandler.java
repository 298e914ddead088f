/*
 * Parses container.xml with SAX. It keeps the first value found, and getContainerFullPath returns
 * null until the parse reaches a rootfile element, or if there is none.
 */
package com.galvirio.tool;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * META-INF/container.xml：取第一个 rootfile 的 full-path，即 opf 路径
 */
public class ContainerSAXHandler extends DefaultHandler {

    private String containerFullPath;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (containerFullPath == null && "rootfile".equals(name(localName, qName))) {
            containerFullPath = attributes.getValue("full-path");
        }
    }

    public String getContainerFullPath() {
        return containerFullPath;
    }

    /**
     * Prefers localName and falls back to qName when the parser is not namespace-aware, then
     * strips any prefix, so opf:item gives item. The other handlers here share it.
     */
    static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }
}
