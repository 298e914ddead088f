/*
 * Holds one book as read from its OPF package file: the path of its NCX table-of-contents file and
 * its chapters in spine order, each chapter carrying a title, paths, directory entries and
 * laid-out pages.
 */
package com.galvirio.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析 opf 得到的书：按阅读顺序排列的章节和 ncx 目录文件路径
 */
public class EpubBook {
    private String ncxPath;
    /**
     * The list is final and handed out by its getter, so parsers add chapters to it in place.
     */
    private final List<ChapterEntity> chapterEntities = new ArrayList<>();

    public String getNcxPath() {
        return ncxPath;
    }

    public void setNcxPath(String ncxPath) {
        this.ncxPath = ncxPath;
    }

    public List<ChapterEntity> getChapterEntities() {
        return chapterEntities;
    }

    public static class ChapterEntity implements Serializable {
        public int index;
        public String chapter_Title;
        // 相对 opf 所在目录的路径
        public String chapter_shortPath;
        public String chapter_FullPath;
        public boolean isFromCache;
        public List<BookDirEntity> bookDirList = new ArrayList<>();
        public List<PageDetail> pageDetailList;
    }
}
