/*
 * Opens one EPUB book and has EpubLoader lay its pages out to the view's size. The reader can
 * page, jump through the catalog or search, switch night mode, change font size and share.
 * onCreate wires the views, then posts a task that measures the page view and starts loading with
 * this activity as the callback. While chapters load, the quick-open and current-chapter callbacks
 * may show a saved page early. When loading ends, collectPages joins all chapters' pages into one
 * list with chapter start offsets and a flat catalog, and every jump then goes through showPage,
 * which clamps, draws, updates the counter and saves progress.
 */
package com.galvirio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.R;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.ToastUtils;
import com.galvirio.entity.BookDirEntity;
import com.galvirio.entity.EpubBook;
import com.galvirio.entity.PageDetail;
import com.galvirio.entity.SearchResult;
import com.galvirio.tool.EpubLoader;
import com.galvirio.tool.EpubUtils;
import com.galvirio.tool.PageParser;
import com.galvirio.view.EpubPageView;
import com.galvirio.view.EpubSearchView;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.widget.EpubMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * EPUB 阅读器：翻页、目录、书内搜索、夜间模式、字号，并记住阅读位置
 */
public class EpubDetailActivity extends BaseActivity implements EpubLoader.Callback {

    private static final String EXTRA_EPUB_PATH = "epubPath";
    private static final String EXTRA_UNZIP_PATH = "unZipPath";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SOURCE = "source";

    private EpubPageView pageView;
    private EpubMenuLayout menuLayout;
    private EpubSearchView searchView;
    private ListView catalogView;
    private TextView tvPageIndex;
    private TextView tvLoading;

    private EpubLoader loader;
    private EpubBook book;
    // 全书的页，按章节顺序拼接
    private final List<PageDetail> pages = new ArrayList<>();
    // 每章第一页在 pages 中的位置
    private final List<Integer> chapterStarts = new ArrayList<>();
    /**
     * Flat catalog in display order. The adapter rows are built from it in the same order, so a
     * clicked row position indexes straight into it.
     */
    private final List<BookDirEntity> catalog = new ArrayList<>();
    /**
     * Whole-book index of the shown page; only showPage sets it, clamped into the range of pages.
     */
    private int currentPosition;
    /**
     * The menu reads this through getCurrentFontSize, and changeFontSize replaces it only after
     * validating the new size.
     */
    private int fontSize = PageParser.DEFAULT_FONT_SIZE;
    private boolean nightMode;
    private String itemId;
    private String title;
    private String source;

    /**
     * itemId must later parse as an integer for sharing, and source decides the share category.
     */
    public static Intent getStartIntent(Context context, String epubPath, String unZipPath, String id,
                                        String title, String source) {
        Intent intent = new Intent(context, EpubDetailActivity.class);
        intent.putExtra(EXTRA_EPUB_PATH, epubPath);
        intent.putExtra(EXTRA_UNZIP_PATH, unZipPath);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epub_detail);
        Intent intent = getIntent();
        itemId = intent.getStringExtra(EXTRA_ID);
        title = intent.getStringExtra(EXTRA_TITLE);
        source = intent.getStringExtra(EXTRA_SOURCE);
        pageView = (EpubPageView) findViewById(R.id.epub_page_view);
        menuLayout = (EpubMenuLayout) findViewById(R.id.epub_menu);
        searchView = (EpubSearchView) findViewById(R.id.epub_search_view);
        catalogView = (ListView) findViewById(R.id.epub_catalog);
        tvPageIndex = (TextView) findViewById(R.id.tv_page_index);
        tvLoading = (TextView) findViewById(R.id.tv_loading);
        ((TextView) findViewById(R.id.tv_book_title)).setText(title);

        // The loader gets the book's saved reading position, looked up by id, together with the
        // epub and unzip paths.
        loader = new EpubLoader(EpubUtils.getEpubLocalInfo(itemId),
                intent.getStringExtra(EXTRA_EPUB_PATH), intent.getStringExtra(EXTRA_UNZIP_PATH));
        searchView.setEpubLoader(loader);
        searchView.addOnSearchResultClickListener(new EpubSearchView.OnSearchResultClickListener() {
            @Override
            public void onClick(SearchResult currentSearchResult, List<SearchResult> searchPageList) {
                searchView.setVisibility(View.GONE);
                // The result's page number is used as a whole-book index, and its page detail is
                // drawn instead of the plain page so the match shows highlighted.
                showPage(currentSearchResult.getPageNo(), currentSearchResult.getPageDetail());
            }
        });
        pageView.setOnContentClickListener(new PageClickListener());
        menuLayout.setCallback(new MenuCallback());
        menuLayout.updateFontViewStatus(fontSize);
        catalogView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                catalogView.setVisibility(View.GONE);
                // The entry's page index is treated as a whole-book position.
                showPage(catalog.get(position).getPageIndex(), null);
            }
        });
        // Sizes are known only after layout, so the measuring is posted; if the view still reports
        // 0, the display size is used instead.
        pageView.post(new Runnable() {
            @Override
            public void run() {
                int width = pageView.getWidth() > 0 ? pageView.getWidth() : getResources().getDisplayMetrics().widthPixels;
                int height = pageView.getHeight() > 0 ? pageView.getHeight() : getResources().getDisplayMetrics().heightPixels;
                pageView.setPageSize(width, height);
                // The loader lays text out in the area inside the padding, while the view keeps
                // the full size.
                loader.setPageWidth(width - pageView.getPaddingLeft() - pageView.getPaddingRight());
                loader.setPageHeight(height - pageView.getPaddingTop() - pageView.getPaddingBottom());
                // Remark popups get four fifths of the width and half the height: 1080 by 1920
                // gives 864 by 960.
                loader.setRemarkWidth(width * 4 / 5);
                loader.setRemarkHeight(height / 2);
                loader.loadEpub(EpubDetailActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        loader.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay first, in the order search, catalog, menu; the default
        // back handling runs only when none of them shows.
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.setVisibility(View.GONE);
        } else if (catalogView.getVisibility() == View.VISIBLE) {
            catalogView.setVisibility(View.GONE);
        } else if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStartParse() {
        tvLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChapterLoadSuccess(EpubBook epubBook, EpubBook.ChapterEntity chapterEntity) {
        tvLoading.setText(getString(R.string.epub_loading_progress, loader.getProgress()));
    }

    @Override
    public void onCurrentChapterLoaderSuccess(EpubBook epubBook, EpubBook.ChapterEntity chapterEntity, int curPage) {
        // 全书未分完页前，先显示上次读的章节
        if (book == null && pages.isEmpty() && curPage < chapterEntity.pageDetailList.size()) {
            // Applies only while the joined book is not ready and curPage lies inside this
            // chapter's pages, so a late call never replaces the page showPage drew.
            pageView.setContentPage(chapterEntity.pageDetailList.get(curPage));
        }
    }

    @Override
    public void onLoadFailed(Throwable throwable) {
        tvLoading.setVisibility(View.GONE);
        ToastUtils.showToast(R.string.epub_load_failed);
    }

    @Override
    public void onLoadChapterFinished(EpubBook epubBook, int index) {
        book = epubBook;
        tvLoading.setVisibility(View.GONE);
        collectPages();
        // showPage clamps the index, so an out-of-range value lands on the first or last page.
        showPage(index, null);
    }

    @Override
    public void onQuickOpenSuccess(List<PageDetail> pageList, int index) {
        // Uses the same guard as the current-chapter callback, and also rejects negative indexes.
        if (book == null && pages.isEmpty() && index >= 0 && index < pageList.size()) {
            pageView.setContentPage(pageList.get(index));
        }
    }

    /**
     * 拼出全书页列表和目录；章节里没有标题时用章节名作目录项
     */
    private void collectPages() {
        pages.clear();
        chapterStarts.clear();
        catalog.clear();
        for (EpubBook.ChapterEntity chapter : book.getChapterEntities()) {
            // Each chapter starts at the page count before it: chapters of 3, 0 and 5 pages give
            // starts 0, 3 and 3, and 8 pages in all.
            chapterStarts.add(pages.size());
            if (chapter.bookDirList == null || chapter.bookDirList.isEmpty()) {
                // A chapter with no headings gets one entry named by its title, pointing at its
                // first whole-book page.
                BookDirEntity entity = new BookDirEntity();
                entity.setDirName(chapter.chapter_Title);
                entity.setPageIndex(pages.size());
                catalog.add(entity);
            } else {
                // A chapter with headings adds its own entries unchanged, with whatever page index
                // the loader gave them.
                catalog.addAll(chapter.bookDirList);
            }
            // A null page list still records a start offset but adds no pages.
            if (chapter.pageDetailList != null) {
                pages.addAll(chapter.pageDetailList);
            }
        }
        List<String> names = new ArrayList<>();
        for (BookDirEntity entity : catalog) {
            names.add(entity.getDirName());
        }
        catalogView.setAdapter(new ArrayAdapter<>(this, R.layout.item_epub_catalog, R.id.tv_catalog_name, names));
    }

    /**
     * 显示全书第 position 页；highlightPage 为搜索结果带高亮的同一页
     */
    private void showPage(int position, PageDetail highlightPage) {
        // Nothing can be shown before collectPages has filled pages.
        if (pages.isEmpty()) {
            return;
        }
        // With 10 pages, -1 gives 0 and 12 gives 9, so a tap past either end stays on the first or
        // last page.
        currentPosition = Math.max(0, Math.min(position, pages.size() - 1));
        pageView.setContentPage(highlightPage != null ? highlightPage : pages.get(currentPosition));
        tvPageIndex.setText((currentPosition + 1) + "/" + pages.size());
        // Progress is saved for every page shown, including repeat shows at the ends.
        loader.saveReadProgress(getChapter(currentPosition), pages, currentPosition);
    }

    /**
     * Finds the chapter that holds a page by scanning the starts from the last one back and taking
     * the first start not above the position. With starts 0, 3, 3, position 3 maps to chapter 2,
     * skipping the empty chapter 1, and position 2 maps to chapter 0. For a non-negative position
     * it returns null only when there are no chapters.
     */
    private EpubBook.ChapterEntity getChapter(int position) {
        for (int i = chapterStarts.size() - 1; i >= 0; i--) {
            if (position >= chapterStarts.get(i)) {
                return book.getChapterEntities().get(i);
            }
        }
        return null;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns the live list, which collectPages clears and refills on each load.
     */
    public List<PageDetail> getPages() {
        return pages;
    }

    /**
     * Sets the root background for the mode and passes the mode to the page, search and menu
     * views.
     */
    private void setNightMode(boolean night) {
        nightMode = night;
        findViewById(R.id.epub_root).setBackgroundResource(night ? R.color.epub_book_background_nightsytle
                : R.color.epub_book_background_whitesytle);
        pageView.setNightStyle(night);
        searchView.setNightStyle(night);
        menuLayout.setNightMode(night);
    }

    private void changeFontSize(int newFontSize) {
        // Ignored until the book has loaded, and when the size falls outside the menu's minimum
        // and maximum.
        if (book == null || newFontSize < EpubMenuLayout.MINIMUM_FONT_SIZE
                || newFontSize > EpubMenuLayout.MAXIMUM_FONT_SIZE) {
            return;
        }
        fontSize = newFontSize;
        menuLayout.updateFontViewStatus(fontSize);
        // The chapter is taken from the current position before reloading, because collectPages
        // rebuilds the page lists.
        final int chapterIndex = loader.getCurrentChapterIndex(getChapter(currentPosition));
        loader.reloadEpub(new EpubLoader.ReloadCallback() {
            @Override
            public void onStartParse() {
                tvLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onChapterLoadSuccess(EpubBook.ChapterEntity chapterEntity) {
            }

            @Override
            public void onLoadFailed(Throwable throwable) {
                tvLoading.setVisibility(View.GONE);
                ToastUtils.showToast(R.string.epub_load_failed);
            }

            @Override
            public void onLoadChapterFinished(EpubBook epubBook) {
                tvLoading.setVisibility(View.GONE);
                collectPages();
                // Reopens at the first page of the chapter being read; the place within that
                // chapter is not kept.
                showPage(chapterStarts.get(chapterIndex), null);
            }
        }, chapterIndex, fontSize);
    }

    private class PageClickListener implements EpubPageView.onContentClickListener {
        @Override
        public void onPageLeftClick() {
            // Left and right taps step one page, and showPage's clamping stops them at the ends.
            showPage(currentPosition - 1, null);
        }

        @Override
        public void onPageCenterClick(PageDetail currentPage) {
            menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onPageRightClick() {
            showPage(currentPosition + 1, null);
        }

        @Override
        public void onLinkClick(String linkUrl) {
        }

        @Override
        public void onImageClick(String imagePath) {
        }

        @Override
        public void onReMarkClick(List<PageDetail> pageDetailList, Rect touchArea) {
        }

        @Override
        public void onCopyStateChanged(boolean isInSelect) {
        }

        @Override
        public void onSearchClick() {
            searchView.setVisibility(View.VISIBLE);
        }
    }

    private class MenuCallback implements EpubMenuLayout.Callback {
        @Override
        public void onCatalogCalled() {
            menuLayout.setVisibility(View.GONE);
            catalogView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onModeChanged(boolean isNightMode) {
            setNightMode(isNightMode);
        }

        @Override
        public void onSearch() {
            menuLayout.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onShare() {
            // A source of 指南 shares under the guide category, and any other source, null included,
            // under the book category. itemId must be a decimal integer, or parseInt throws
            // NumberFormatException.
            int productId = "指南".equals(source) ? MenuCategory.MENU_CATEGORY_GUIDE.getProductId()
                    : MenuCategory.MENU_CATEGORY_BOOK.getProductId();
            new SocialShareUtil(EpubDetailActivity.this).shareContent(productId, Integer.parseInt(itemId), title);
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onFontSizeIncrease(int fontSize) {
            // The menu passes the new size, and changeFontSize checks it against the range and the
            // loaded state.
            changeFontSize(fontSize);
        }

        @Override
        public void onFontSizeDecrease(int fontSize) {
            changeFontSize(fontSize);
        }

        @Override
        public int getCurrentFontSize() {
            return fontSize;
        }
    }
}
