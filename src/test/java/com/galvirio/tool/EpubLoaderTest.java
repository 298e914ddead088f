/*
 * Builds a small two-chapter EPUB zip in a temporary folder, then loads it with EpubLoader. The
 * tests check the parsed chapters, pagination, catalogue page numbers, search results and the
 * restored reading position. writeEpub writes the container, OPF, NCX and two XHTML chapters. load
 * sets the page and remark sizes, starts loadEpub with a Result callback, and polls the main
 * looper until the loader reports the book or an error. The first test saves progress, destroys
 * the loader and opens the same file again to read the restored page.
 */
package com.galvirio.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvirio.entity.BookDirEntity;
import com.galvirio.entity.EpubBook;
import com.galvirio.entity.PageDetail;
import com.galvirio.entity.SearchResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Opens a real .epub made from seed text: chapters from the OPF spine with NCX titles, pages,
 * the catalogue, in-book search and the saved reading position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EpubLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static File writeEpub(File dir) throws Exception {
        StringBuilder longText = new StringBuilder();
        // Forty paragraphs make chapter one long enough to need more than one 300 by 400 page,
        // which the first test asserts.
        for (int i = 0; i < 40; i++) {
            longText.append("<p>高血压是以体循环动脉压升高为主要特征的临床综合征，第").append(i).append("段。</p>");
        }
        // mimetype is the first entry, as EPUB places it. container.xml points to
        // OEBPS/content.opf, whose spine orders c1 then c2, and the NCX gives their titles.
        // Chapter two's NCX src carries a #top anchor, so it does not name the file exactly. The
        // bold run in chapter two splits its paragraph into separate text pieces, which the second
        // test searches across.
        String[][] entries = {
                {"mimetype", "application/epub+zip"},
                {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                        + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                {"OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><manifest>"
                        + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                        + "<item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"c2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"},
                {"OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                        + "<navPoint id=\"n1\"><navLabel><text>第一章 总论</text></navLabel><content src=\"text/ch1.xhtml\"/></navPoint>"
                        + "<navPoint id=\"n2\"><navLabel><text>第二章 治疗</text></navLabel><content src=\"text/ch2.xhtml#top\"/></navPoint>"
                        + "</navMap></ncx>"},
                {"OEBPS/text/ch1.xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><body>"
                        + "<h1>第一章 总论</h1>" + longText + "</body></html>"},
                {"OEBPS/text/ch2.xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><body>"
                        + "<h2>第二章 治疗</h2><p>首选药物包括<b>阿司匹林</b>与利尿剂。</p></body></html>"},
        };
        // The 42 in the file name matches the id passed to EpubUtils.getEpubLocalInfo in both
        // tests.
        File epub = new File(dir, "42.epub");
        // try-with-resources closes the stream, which writes the zip's central directory; without
        // the close, the file would not open as a zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            for (String[] e : entries) {
                zip.putNextEntry(new ZipEntry(e[0]));
                zip.write(e[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return epub;
    }

    /**
     * Collects callback results. book is set only by onLoadChapterFinished, which the polling
     * treats as the end of loading; -1 marks the index and page as never reported.
     */
    private static class Result implements EpubLoader.Callback {
        EpubBook book;
        int index = -1;
        int currentChapterPage = -1;
        Throwable error;

        @Override public void onStartParse() { }
        @Override public void onChapterLoadSuccess(EpubBook epubBook, EpubBook.ChapterEntity chapterEntity) { }
        @Override public void onCurrentChapterLoaderSuccess(EpubBook epubBook, EpubBook.ChapterEntity chapterEntity, int curPage) {
            currentChapterPage = curPage;
        }
        @Override public void onLoadFailed(Throwable throwable) { error = throwable; }
        @Override public void onLoadChapterFinished(EpubBook epubBook, int index) {
            book = epubBook;
            this.index = index;
        }
        @Override public void onQuickOpenSuccess(List<PageDetail> pageList, int index) { }
    }

    private static Result load(EpubLoader loader) throws Exception {
        // Page and remark sizes are set before loadEpub, since the chapters' page lists are built
        // during the load.
        loader.setPageWidth(300);
        loader.setPageHeight(400);
        loader.setRemarkWidth(240);
        loader.setRemarkHeight(200);
        Result result = new Result();
        loader.loadEpub(result);
        // Up to 500 rounds of idling plus a 10 ms sleep, about 5 seconds. It stops on either the
        // book or an error, and the assertion message carries the error if one came.
        for (int i = 0; i < 500 && result.book == null && result.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("load finished: " + result.error, result.book != null);
        return result;
    }

    @Test
    public void opensPagesCatalogueSearchAndKeepsPosition() throws Exception {
        File epub = writeEpub(tmp.getRoot());
        String unzip = new File(tmp.getRoot(), "42").getAbsolutePath();
        EpubLoader loader = new EpubLoader(EpubUtils.getEpubLocalInfo("42"), epub.getAbsolutePath(), unzip);
        Result first = load(loader);

        List<EpubBook.ChapterEntity> chapters = first.book.getChapterEntities();
        assertEquals(2, chapters.size());
        assertEquals("第一章 总论", chapters.get(0).chapter_Title);
        assertEquals("第二章 治疗", chapters.get(1).chapter_Title);
        int chapterOnePages = chapters.get(0).pageDetailList.size();
        assertTrue("the long chapter spans pages", chapterOnePages > 1);

        // the catalogue: each heading with its book-wide page
        BookDirEntity second = chapters.get(1).bookDirList.get(0);
        assertEquals("第二章 治疗", second.getDirName());
        // Book-wide page indexes start at 0, so chapter one takes pages 0 to n-1 and chapter two's
        // heading lands on page n; with 5 pages in chapter one, it is page 5.
        assertEquals(chapterOnePages, second.getPageIndex());

        List<SearchResult> results = loader.search("阿司匹林");
        assertEquals(1, results.size());
        // The word occurs once, on chapter two's first page, so its page number also equals
        // chapterOnePages.
        assertEquals(chapterOnePages, results.get(0).getPageNo());
        assertTrue(results.get(0).getContent().contains("阿司匹林"));
        assertTrue(loader.search("不存在的词").isEmpty());

        // read to the middle of chapter one, then open again
        List<PageDetail> all = new ArrayList<>();
        for (EpubBook.ChapterEntity c : chapters) {
            all.addAll(c.pageDetailList);
        }
        // A page inside chapter one; for example, 6 pages give 6 / 2 + 1 = 4.
        int position = chapterOnePages / 2 + 1;
        loader.saveReadProgress(chapters.get(0), all, position);
        // The first loader is destroyed before a second one opens the same file and unzip folder.
        loader.destroy();

        EpubLoader again = new EpubLoader(EpubUtils.getEpubLocalInfo("42"), epub.getAbsolutePath(), unzip);
        Result reopened = load(again);
        // The book-wide index and the chapter page both equal the saved position only because
        // chapter one starts at book page 0.
        assertEquals(position, reopened.index);
        assertEquals(position, reopened.currentChapterPage);
        assertFalse(reopened.book.getChapterEntities().get(0).pageDetailList.isEmpty());
        // Chapter two only needs a list object here; the list may still be empty.
        assertNotNull(reopened.book.getChapterEntities().get(1).pageDetailList);
    }

    @Test
    public void aMatchAcrossTwoPiecesKeepsThePagesLastPiece() throws Exception {
        File epub = writeEpub(tmp.getRoot());
        EpubLoader loader = new EpubLoader(EpubUtils.getEpubLocalInfo("42"), epub.getAbsolutePath(),
                new File(tmp.getRoot(), "42").getAbsolutePath());
        Result loaded = load(loader);
        PageDetail page = loaded.book.getChapterEntities().get(1).pageDetailList.get(0);

        // "阿司匹林" and "与利尿剂。" are two pieces; the second ends the page
        List<SearchResult> results = loader.search("林与利");
        assertEquals(1, results.size());
        // The result's page must hold as many pieces as the real page; a shorter list would mean
        // pieces, such as the last one, were dropped.
        assertEquals(page.getContentList().size(), results.get(0).getPageDetail().getContentList().size());
        loader.destroy();
    }
}
