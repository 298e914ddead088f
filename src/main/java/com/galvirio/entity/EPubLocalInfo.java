/*
 * Mutable record of a book's last read page, chapter and place within the chapter, kept by book
 * id.
 */
package com.galvirio.entity;

/**
 * 一本书的阅读位置
 */
public class EPubLocalInfo {
    public String bookId;
    // 全书页码
    public int lastReadIndex;
    public int lastReadChapterIndex;
    // 页面在章节排版单元中的位置
    public int lastReadTagInChapter;
}
