/*
 * A layout unit whose body is a nested list of tags, filled in place through the getter.
 */
package com.galvirio.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 注释，内容是另一串排版单元
 */
public class RemarkTag extends CommonTag {
    private final List<CommonTag> contentList = new ArrayList<>();

    public List<CommonTag> getContentList() {
        return contentList;
    }
}
