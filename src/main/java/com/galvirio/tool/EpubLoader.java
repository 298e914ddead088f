/*
 * Turns an EPUB archive into paginated chapters for a reader. parseEpubChapter unpacks the archive
 * if its directory is missing, follows container.xml to the OPF and NCX files and builds the
 * EpubBook chapter list. loadEpub then paginates every chapter concurrently on a five-thread
 * scheduler, reading and writing a serialized per-chapter cache beside the unpacked files, and
 * delivers results to the Callback on the Android main thread. Once all chapters arrive,
 * table-of-contents page indexes are shifted from chapter-relative to book-wide, while
 * saveReadProgress stores a small window of pages that the next loadEpub shows first. reloadEpub
 * and search work on mEpubBook, so they need a loadEpub that has produced the book, and page and
 * remark sizes must be set before pagination runs.
 */
package com.galvirio.tool;

import android.text.TextUtils;
import android.util.Log;

import com.AlvaTor.Util.ZipManager;
import com.Dordara.util.ExceptionUtil;
import com.galvirio.entity.BookDirEntity;
import com.galvirio.entity.CommonTag;
import com.galvirio.entity.EPubLocalInfo;
import com.galvirio.entity.EpubBook;
import com.galvirio.entity.PageDetail;
import com.galvirio.entity.PageElement;
import com.galvirio.entity.QuickOpenCache;
import com.galvirio.entity.SearchResult;
import com.galvirio.entity.SearchTextElement;
import com.galvirio.entity.TextElement;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.obleren.base.utils.io.IOUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.exception.FileCorruptedException;
import com.obleren.epocket.exception.NoFreeSpaceException;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.ThreadPoolUtils;
import com.obleren.epocket.utils.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * EPUB 解析
 */
public class EpubLoader {

    private static final String TAG = "EpubLoader";
    /**
     * Prefix of the per-chapter cache files in unZipFilePath; the chapter index is appended, so
     * chapter 3 is cached as KEY_BOOK_CHAPTER3. deleteCacheFiles matches on this prefix.
     */
    public static final String KEY_BOOK_CHAPTER = "KEY_BOOK_CHAPTER";
    /**
     * File name, inside unZipFilePath, of the serialized QuickOpenCache that saveCacheForQuickOpen
     * writes and readQuickOpenCache reads.
     */
    private static final String KEY_QUICK_OPEN_CACHE = "KEY_QUICK_OPEN_CACHE";
    /**
     * Half-width of the quick-open window: up to 20 pages before and 20 after the current page, so
     * at most 40 pages are stored.
     */
    private static final int MAX_PAGE_FOR_QUICK_OPEN_CACHE = 10 * 2;  //包含上下二十页
    /**
     * Characters of context kept on each side of a match in search snippets, and the tail length
     * kept in the search buffer while no match is pending.
     */
    private static final int MAX_SEARCH_CONTENT_WORDS = 12;  //返回搜索内容时包含的字符数
    /**
     * Set inside loadEpub's flatMap once the chapter list is parsed; reload replaces its chapter
     * entries by index, and destroy sets it to null.
     */
    private EpubBook mEpubBook;//解析的书籍
    private String epubPath;//书籍的epub路径
    /**
     * Directory that holds both the extracted archive and the cache files this class writes;
     * deleting it forces a fresh unpack.
     */
    private String unZipFilePath;//书籍的解压的文件路径
    /**
     * Subscription for the second reload phase only; it is kept apart from subscriptionList so a
     * new reloadEpub or destroy can cancel it.
     */
    private Subscription reloadTask;
    /**
     * Set true when loadEpub completes, or when a reload completes or fails; while false,
     * saveReadProgress returns without saving.
     */
    private boolean isEpubLoadFinished; //epub解析完成
    private int pageWidth;  //页面宽度
    private int pageHeight; //页面高度
    private int remarkWidth; //笔记图标宽度
    private int remarkHeight; //笔记图标高度

    /**
     * Never null after construction. loadEpub reads its lastRead fields to pick the starting page,
     * and saveReadProgress overwrites them.
     */
    private EPubLocalInfo ePubLocalInfo; //书籍页码等数据
    /**
     * Read only in loadEpub's onNext; when true, the current-chapter callback is skipped.
     */
    private boolean isOldVersion;  //是不是旧版本


    /**
     * Set by loadEpub and cleared by destroy; every use checks for null, so results that arrive
     * after destroy are dropped.
     */
    private Callback callback;

    //epub 加载使用单独的处理线程，开启5个线程
    private static final Scheduler EPUB_SCHEDULER = Schedulers.from(ThreadPoolUtils
            .createExecutor(5, 5, QueueProcessingType.FIFO, "-epub-loader-"));
    /**
     * Holds the loadEpub chain and the first reload phase so destroy can cancel both together.
     */
    private CompositeSubscription subscriptionList;
    /**
     * Counts chapters delivered to the subscribers; getProgress divides it by the chapter count,
     * and reloadEpub resets it to 0.
     */
    private AtomicInteger chapterCounter = new AtomicInteger(0);  //已加载的章节数

    /**
     * A null local info is replaced with a default instance, so later reads of its fields need no
     * null check; nothing is read from disk here.
     */
    public EpubLoader(EPubLocalInfo ePubLocalInfo, String epubPath, String unZipFilePath
            ) {
        this.ePubLocalInfo = ePubLocalInfo == null ? new EPubLocalInfo() : ePubLocalInfo;
        this.epubPath = epubPath;
        this.unZipFilePath = unZipFilePath;
        this.subscriptionList = new CompositeSubscription();
    }

    /**
     * Starts two independent jobs: the quick-open read, and the chain that parses the chapter list
     * on an io thread and then paginates all chapters. Chapters reach onNext in the order they
     * finish, not in index order.
     */
    public void loadEpub(Callback callback) {
        this.callback = callback;
        // Runs on its own and is not added to subscriptionList, so its result can reach the
        // callback before or after any chapter.
        readQuickOpenCache();  //快速打开epub
        subscriptionList.add(parseEpubChapter()
                .flatMap(new Func1<EpubBook, Observable<EpubBook.ChapterEntity>>() {
                    @Override
                    public Observable<EpubBook.ChapterEntity> call(EpubBook epubBook) {
                        List<Observable<EpubBook.ChapterEntity>> observables = new ArrayList<>();
                        for (EpubBook.ChapterEntity chapterEntity :
                                epubBook.getChapterEntities()) {
                            observables.add(parseEpubPages(chapterEntity));
                        }
                        // Assigned before merge is returned, so it is already set when the chapter
                        // observables start and the subscriber reads it.
                        mEpubBook = epubBook;
                        // merge subscribes to every chapter observable at once; each runs on
                        // EPUB_SCHEDULER, so up to five chapters paginate at the same time.
                        return Observable.merge(observables);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EpubBook.ChapterEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (callback != null) {
                            callback.onStartParse();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        isEpubLoadFinished = true;
                        // Converts chapter-relative directory page indexes to book-wide ones.
                        // Example: chapter 0 has 12 pages and chapter 1 has 8, so an entry on page
                        // 3 of chapter 1 becomes 15 and entries in chapter 2 gain 20. The loop
                        // adds in place, so it must run exactly once per pagination.
                        int startIndex = 0;
                        for (EpubBook.ChapterEntity chapterEntity :
                                mEpubBook.getChapterEntities()) {
                            List<BookDirEntity> bookDirEntities = chapterEntity.bookDirList;
                            for (BookDirEntity dir : bookDirEntities) {
                                dir.setPageIndex(dir.getPageIndex() + startIndex);
                            }
                            startIndex += chapterEntity.pageDetailList.size();
                        }
                        if (callback != null) {
                            // lastReadIndex is the position last passed to saveReadProgress, or
                            // the default from a fresh EPubLocalInfo.
                            callback.onLoadChapterFinished(mEpubBook,
                                    ePubLocalInfo.lastReadIndex);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ExceptionUtil.reportException(e);
                        if (callback != null) {
                            callback.onLoadFailed(e);
                        }
                    }

                    @Override
                    public void onNext(EpubBook.ChapterEntity chapterEntity) {
                        // Counts cached and freshly paginated chapters alike.
                        chapterCounter.addAndGet(1);
                        if (callback != null) {
                            callback.onChapterLoadSuccess(mEpubBook, chapterEntity);
                            if (isOldVersion) {
                                return;
                            }
                            // Finds the page in the last-read chapter whose text range contains
                            // the saved tag. The tag is a page midpoint, so it usually lands
                            // inside a page even after repagination. Example: pages 0..40 and
                            // 41..85 with tag 62 give position 1; if no page contains the tag,
                            // position stays 0.
                            if (chapterEntity.index == ePubLocalInfo.lastReadChapterIndex) {
                                int position = 0;
                                for (int i = 0; i < chapterEntity.pageDetailList.size(); i++) {
                                    PageDetail pageDetail = chapterEntity.pageDetailList.get(i);
                                    if (pageDetail.getRealStartIndex()
                                            <= ePubLocalInfo.lastReadTagInChapter
                                            && pageDetail.getRealEndIndex()
                                            >= ePubLocalInfo.lastReadTagInChapter) {
                                        position = i;
                                        break;
                                    }
                                }
                                callback.onCurrentChapterLoaderSuccess(mEpubBook, chapterEntity, position);
                            }
                        }
                    }
                }));
    }

    /**
     * 重新加载
     *
     * @param callback
     * @param chapterIndex 当前需要重新加载的章节index
     */
    public void reloadEpub(final ReloadCallback callback, final int chapterIndex,
                           final int normalFontSize) {
        // Cancels an unfinished second phase from an earlier reload so two sets of chapters are
        // not paginated at the same time.
        if (reloadTask != null && !reloadTask.isUnsubscribed()) {
            reloadTask.unsubscribe();
        }
        if (callback != null) {
            callback.onStartParse();
        }
        // Blocks saveReadProgress until all chapters are repaginated, and restarts the progress
        // count.
        isEpubLoadFinished = false;
        chapterCounter.getAndSet(0);
        subscriptionList.add(EpubUtils.deleteEpubCache(unZipFilePath)
                .flatMap(new Func1<Boolean, Observable<EpubBook>>() {
                    @Override
                    public Observable<EpubBook> call(Boolean aBoolean) {
                        // The Boolean from the cache deletion is ignored; the chain always
                        // continues with the book from the earlier load.
                        return Observable.just(mEpubBook);
                    }
                })
                .flatMap(new Func1<EpubBook, Observable<EpubBook.ChapterEntity>>() {
                    @Override
                    public Observable<EpubBook.ChapterEntity> call(EpubBook epubBook) {
                        // Amounts to a lookup by chapterIndex. An index outside the list gives an
                        // empty stream, so no success callback fires and the second phase does not
                        // start.
                        for (int position = 0; position < epubBook.getChapterEntities().size();
                             position++) {
                            if (chapterIndex == position) {
                                return forceParseEpubPages(epubBook.getChapterEntities()
                                        .get(position), normalFontSize);
                            }
                        }
                        return Observable.empty();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EpubBook.ChapterEntity>() {
                    @Override
                    public void call(EpubBook.ChapterEntity chapterEntity) {
                        chapterCounter.addAndGet(1);
                        // Stores the chapter under its own index; index was set during
                        // parseEpubChapter, so it matches its place in the list.
                        mEpubBook.getChapterEntities().set(chapterEntity.index, chapterEntity);
                        if (callback != null) {
                            callback.onChapterLoadSuccess(chapterEntity);
                        }
                        // The second phase starts only after the requested chapter has been
                        // delivered.
                        startLoadOtherChapters(callback, chapterIndex, normalFontSize);  //开始处理另外的数据
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onLoadFailed(throwable);
                        }
                        isEpubLoadFinished = true;
                    }
                }));
    }

    /**
     * 在获取到指定章节的数据之后再去处理其他章节的数据
     *
     * @param callback
     * @param chapterIndex
     */
    private void startLoadOtherChapters(final ReloadCallback callback, final int chapterIndex,
                                          final int normalFontSize) {
        // Builds the parse order for every chapter except chapterIndex by walking the list from
        // the end. Later chapters are inserted at the front and earlier ones appended. Example: 6
        // chapters with chapterIndex 2 give the order 3, 4, 5, 1, 0, so following chapters start
        // first and then preceding ones, nearest first.
        reloadTask = Observable.just(mEpubBook)
                .flatMap(new Func1<EpubBook, Observable<EpubBook.ChapterEntity>>() {
                    @Override
                    public Observable<EpubBook.ChapterEntity> call(EpubBook epubBook) {
                        List<Observable<EpubBook.ChapterEntity>> observables = new ArrayList<>();
                        for (int position = epubBook.getChapterEntities().size() - 1;
                             position >= 0;
                             position--) {
                            if (chapterIndex > position) {
                                observables.add(forceParseEpubPages(epubBook.getChapterEntities()
                                        .get(position), normalFontSize));
                            } else if (chapterIndex < position) {
                                observables.add(0, forceParseEpubPages(epubBook.getChapterEntities()
                                        .get(position), normalFontSize));
                            }
                        }
                        // merge subscribes in list order, and the pool queues tasks FIFO on five
                        // threads, so the list sets the start order while finishing order may
                        // still differ.
                        return Observable.merge(observables);
                    }
                })
                .subscribeOn(EPUB_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EpubBook.ChapterEntity>() {
                    @Override
                    public void onCompleted() {
                        // Same book-wide shift as in loadEpub. It covers the phase-one chapter
                        // too, because mEpubBook holds all chapters.
                        isEpubLoadFinished = true;
                        int startIndex = 0;
                        for (EpubBook.ChapterEntity chapterEntity :
                                mEpubBook.getChapterEntities()) {
                            List<BookDirEntity> bookDirEntities = chapterEntity.bookDirList;
                            for (BookDirEntity dir : bookDirEntities) {
                                dir.setPageIndex(dir.getPageIndex() + startIndex);
                            }
                            startIndex += chapterEntity.pageDetailList.size();
                        }
                        if (callback != null) {
                            callback.onLoadChapterFinished(mEpubBook);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ExceptionUtil.reportException(e);
                        if (callback != null) {
                            callback.onLoadFailed(e);
                        }
                        isEpubLoadFinished = true;
                    }

                    @Override
                    public void onNext(EpubBook.ChapterEntity chapterEntity) {
                        // Each chapter from the second phase replaces its slot before the callback
                        // sees it.
                        mEpubBook.getChapterEntities().set(chapterEntity.index, chapterEntity);
                        chapterCounter.addAndGet(1);
                        if (callback != null) {
                            callback.onChapterLoadSuccess(chapterEntity);
                        }
                    }
                });
    }

    /**
     * 加载快速打开的缓存
     */
    private void readQuickOpenCache() {
        // Emits at most one QuickOpenCache. A missing file or a failed read or cast emits nothing,
        // but onCompleted is still called from finally.
        Observable.create(new Observable.OnSubscribe<QuickOpenCache>() {
            @Override
            public void call(Subscriber<? super QuickOpenCache> subscriber) {
                ObjectInputStream inputStream = null;
                try {
                    File file = new File(getQuickOpenCache());
                    if (!file.exists()) {
                        return;
                    }
                    inputStream = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
                    QuickOpenCache quickOpenCache = (QuickOpenCache) inputStream.readObject();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(quickOpenCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(inputStream);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuickOpenCache>() {
                    @Override
                    public void call(QuickOpenCache quickOpenCache) {
                        // callback is read when the result arrives, so after destroy the cache is
                        // silently dropped.
                        if (callback != null && quickOpenCache != null) {
                            callback.onQuickOpenSuccess(quickOpenCache.pageDetailList, quickOpenCache.currentPosition);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    public boolean isEpubLoadFinished() {
        return isEpubLoadFinished;
    }


    /**
     * 在字符串中查找指定的字符,做page的检索
     *
     * @param queryString
     * @return
     */
    public List<SearchResult> search(String queryString) {
        // An empty or null query returns at once, before mEpubBook is used.
        if (TextUtils.isEmpty(queryString)) {
            return new ArrayList<>();
        }
        List<SearchResult> results = new ArrayList<>();
        // Book-wide index of the current chapter's first page. Chapters without pages are skipped
        // and add nothing. Example: chapters with 5 and 7 pages make the third chapter start at
        // 12.
        int pageNo = 0;
        for (EpubBook.ChapterEntity chapterEntity : mEpubBook.getChapterEntities()) {
            if (ListUtils.isEmpty(chapterEntity.pageDetailList)) {
                continue;
            }
            results.addAll(searchFromChapter(queryString, chapterEntity, pageNo));
            pageNo += chapterEntity.pageDetailList.size();
        }
        return results;
    }

    /**
     * 从章节里面搜索
     *
     * @param queryString   需要查询的字符
     * @param chapterEntity 章节实体
     * @param pageNo        当前章节的起始页码
     * @return
     */
    public List<SearchResult> searchFromChapter(String queryString, EpubBook.ChapterEntity chapterEntity, int pageNo) {
        List<SearchResult> totalResults = new ArrayList<>();
        StringBuilder textAndContentBuilder = new StringBuilder();
        List<SearchResult> cacheSearchResults = new ArrayList<>();
        PageElement[] pageElementArray;
        //查询整个章节，一个字符串有可能位于两个Page中，需要进行拼接
        int compareIndex = -1;
        for (PageDetail pageDetail : chapterEntity.pageDetailList) {
            if (ListUtils.isEmpty(pageDetail.getContentList())) {
                continue;
            }

            // The list is known to be non-empty here, so toArray fills this array or allocates a
            // larger one.
            pageElementArray = new PageElement[1];
            if (pageDetail.getContentList() != null) {
                pageElementArray = pageDetail.getContentList().toArray(pageElementArray);
            }
            for (PageElement pageElement : pageElementArray) {
                if (pageElement instanceof TextElement) {
                    TextElement textElement = (TextElement) pageElement;
                    textAndContentBuilder.append(textElement.getContent());
                    int newCompareIndex = textAndContentBuilder.indexOf(queryString, compareIndex);
                    // Matches do not overlap: the next search starts after the previous match.
                    // Each result records the page where the match ends and a copy of that page
                    // with the match marked.
                    while (newCompareIndex != -1) {
                        SearchResult result = new SearchResult();
                        result.setTitle(chapterEntity.chapter_Title);
                        result.setPageNo(pageNo);
                        result.setPageDetail(getSearchPageDetail(textAndContentBuilder, queryString,
                                newCompareIndex, pageDetail, textElement));
                        compareIndex = newCompareIndex + queryString.length();
                        cacheSearchResults.add(result);
                        newCompareIndex = textAndContentBuilder.indexOf(queryString, compareIndex);
                    }

                    /**
                     * 1-1 如果一直没有符合的值就开始比较前面content.length -12的长度去除
                     */
                    if (compareIndex < 0 && textAndContentBuilder.length() > MAX_SEARCH_CONTENT_WORDS) {
                        // With no pending match, only the last 12 characters are kept, so a match
                        // that continues into the next element can still be found. Example: a
                        // 16-character buffer "abcdefghijklmnop" becomes "efghijklmnop".
                        textAndContentBuilder = new StringBuilder(textAndContentBuilder.substring(textAndContentBuilder.length() - MAX_SEARCH_CONTENT_WORDS));
                    } else if (compareIndex >= 0 && textAndContentBuilder.length() - compareIndex >=
                            MAX_SEARCH_CONTENT_WORDS) {
                        setSearchContent(queryString, textAndContentBuilder, cacheSearchResults);
                        totalResults.addAll(cacheSearchResults);
                        textAndContentBuilder = new StringBuilder(textAndContentBuilder.substring(compareIndex));
                        cacheSearchResults = new ArrayList<>();
                        compareIndex = -1;
                    }
                } else {
                    // A non-text element ends the run: pending results get snippets from the
                    // current buffer, and the search starts over empty.
                    setSearchContent(queryString, textAndContentBuilder, cacheSearchResults);
                    totalResults.addAll(cacheSearchResults);
                    textAndContentBuilder = new StringBuilder();
                    compareIndex = -1;
                    cacheSearchResults = new ArrayList<>();
                }
            }
            pageNo++;
        }
        // Flushes results still pending when the chapter ends, with whatever trailing context
        // exists.
        setSearchContent(queryString, textAndContentBuilder, cacheSearchResults);
        totalResults.addAll(cacheSearchResults);
        return totalResults;
    }

    /**
     * 获取用于跳转高亮特殊搜索数据的PageDetail
     *
     * @param textAndContentBuilder
     * @param queryString
     * @param newCompareIndex
     * @param pageDetail
     * @param textElement
     * @return
     */
    private PageDetail getSearchPageDetail(StringBuilder textAndContentBuilder, String queryString,
                                           int newCompareIndex, PageDetail pageDetail, TextElement textElement) {
        PageDetail searchPageDetail = new PageDetail();
        searchPageDetail.setRealStartIndex(pageDetail.getRealStartIndex());
        searchPageDetail.setRealEndIndex(pageDetail.getRealEndIndex());
        searchPageDetail.setTitle(pageDetail.getTitle());
        List<PageElement> contentList = new ArrayList<>();
        searchPageDetail.setContentList(contentList);
        final String elementContent = textElement.getContent();
        // The distance from the match start to the buffer end is longer than this element, so the
        // match began in an earlier element.
        if (textAndContentBuilder.length() - newCompareIndex > elementContent.length()) {  //匹配内容跨多个Text element 片段
            int newCompareIndexItemIndex = pageDetail.getContentList().indexOf(textElement);
            // Character offset in textElement where the match ends. Example: previous element
            // "hello ca", current "tch me", query "cat" in buffer "hello catch me" at 6 gives 6 -
            // 8 + 3 = 1.
            int newCompareIndexCharIndex = textElement.getContent().length()
                    - (textAndContentBuilder.length() - newCompareIndex) + queryString.length(); //处理非常特殊的情况，一个字符串包含在一个textElement中，但是导致当前的对应的String存在于多个textElement中
            //向前累加连续的textElement长度，找到匹配内容开始的textElement
            int startSearchTextElementIndex = 0;
            int startSearchContentIndex = 0;
            int contentLength = 0;
            // Walks back through adjacent text elements on this page until their combined length
            // reaches the match start. In the example above, the previous element is reached with
            // length 14, giving start element prev and offset 6 - (14 - 14) = 6. If the match
            // began on an earlier page, the walk finds nothing and both starts stay 0.
            for (int position = newCompareIndexItemIndex; position >= 0; position--) {
                if (!(pageDetail.getContentList().get(position) instanceof TextElement)) {
                    break;
                }
                contentLength += ((TextElement) pageDetail.getContentList().get(position)).getContent().length();
                if (textAndContentBuilder.length() - newCompareIndex <= contentLength) {
                    startSearchTextElementIndex = position;
                    startSearchContentIndex = newCompareIndex - (textAndContentBuilder.length() - contentLength);
                    break;
                }
            }
            boolean isNewCompareIndexItemIndex = false;
            // Elements from the start element up to the one before textElement are marked from the
            // start offset to their end; only the first uses a non-zero offset, since it is reset
            // to 0 afterwards. textElement itself is marked up to the end offset, and all other
            // elements are copied unchanged.
            for (int position = 0; position < pageDetail.getContentList().size(); position++) {
                if (position >= startSearchTextElementIndex && position < newCompareIndexItemIndex) {
                    TextElement itemTextElement = (TextElement) pageDetail.getContentList().get(position);
                    SearchTextElement searchTextElement = new SearchTextElement(itemTextElement);
                    searchTextElement.setStartSearchIndex(startSearchContentIndex);
                    searchTextElement.setEndSearchIndex(itemTextElement.getContent().length());
                    contentList.add(searchTextElement);
                    startSearchContentIndex = 0;
                    isNewCompareIndexItemIndex = true;
                } else if (position == newCompareIndexItemIndex) {
                    SearchTextElement searchTextElement = new SearchTextElement(textElement);
                    searchTextElement.setStartSearchIndex(startSearchContentIndex);
                    searchTextElement.setEndSearchIndex(newCompareIndexCharIndex);
                    contentList.add(searchTextElement);
                    isNewCompareIndexItemIndex = false;
                } else {
                    if (isNewCompareIndexItemIndex) {
                        TextElement itemTextElement = (TextElement) pageDetail.getContentList().get(position);
                        SearchTextElement searchTextElement = new SearchTextElement(itemTextElement);
                        searchTextElement.setStartSearchIndex(startSearchContentIndex);
                        searchTextElement.setEndSearchIndex(itemTextElement.getContent().length());
                        contentList.add(searchTextElement);
                    } else {
                        contentList.add(pageDetail.getContentList().get(position));
                    }
                }
            }
        } else {
            SearchTextElement searchTextElement = new SearchTextElement(textElement);
            // The match lies inside this element: its start is the element length minus the
            // distance from match to buffer end. Example: buffer "the black cat", element "black
            // cat" (9 chars), "cat" at 10 gives start 9 - 3 = 6 and end 9.
            searchTextElement.setStartSearchIndex(elementContent.length() - (textAndContentBuilder
                    .length() - newCompareIndex));
            searchTextElement.setEndSearchIndex(searchTextElement.getStartSearchIndex() + queryString.length());
            for (PageElement pageElement : pageDetail.getContentList()) {
                // Compared by identity, so only this exact element is replaced by its highlighted
                // copy.
                if (textElement == pageElement) {
                    contentList.add(searchTextElement);
                } else {
                    contentList.add(pageElement);
                }
            }
        }
        return searchPageDetail;
    }

    /**
     * 当不能组织概要的时候，显示content的部分内容，优先显示标记内容
     *
     * @param queryString
     * @param textAndContentBuilder
     * @param cacheSearchResults
     */
    private void setSearchContent(String queryString, StringBuilder textAndContentBuilder,
                                  List<SearchResult> cacheSearchResults) {
        String tempContent;
        if (textAndContentBuilder.length() == 0) { //无数据
            return;
        }
        if (ListUtils.isEmpty(cacheSearchResults)) {
            return;
        }
        tempContent = textAndContentBuilder.toString();
        int searchContentCompareIndex = tempContent.indexOf(queryString);
        int index = 0;
        while (searchContentCompareIndex != -1) {
            int endIndex = textAndContentBuilder.length();
            // Up to 12 characters before the match and up to 12 after it, clipped to the buffer.
            // Example: in a 50-character buffer with "cat" at 20, the snippet covers 8..35.
            int beginIndex = searchContentCompareIndex > MAX_SEARCH_CONTENT_WORDS ? searchContentCompareIndex -
                    MAX_SEARCH_CONTENT_WORDS : 0;
            if (queryString.length() + searchContentCompareIndex < (endIndex - MAX_SEARCH_CONTENT_WORDS)) {
                endIndex = queryString.length() + searchContentCompareIndex + MAX_SEARCH_CONTENT_WORDS;
            }
            if (cacheSearchResults.size() > index) {
                SearchResult result = cacheSearchResults.get(index);
                // Only the first occurrence in the part starting at the match is wrapped with the
                // formatted highlight string. Pattern.quote and quoteReplacement make the query
                // and replacement literal, so regex characters in the query are harmless.
                result.setContent("..." + textAndContentBuilder.substring(beginIndex, searchContentCompareIndex) +
                        textAndContentBuilder.substring(searchContentCompareIndex, endIndex).
                                replaceFirst(Pattern.quote(queryString), Matcher.quoteReplacement(
                                        EPocketApplicationDelegate.getInstance().getString(com.Dordara.R
                                        .string.epub_search_highlight, queryString))) + "...");
            }
            searchContentCompareIndex = tempContent.indexOf(queryString, searchContentCompareIndex + queryString.length());
            index++;  //对应下一个搜索结果
        }
    }

    /**
     * 存储QuickOpenCache
     *
     * @param pageDetailList
     * @param index
     */
    private void saveCacheForQuickOpen(List<PageDetail> pageDetailList, int index) {
        List<PageDetail> cacheList = new ArrayList<>();
        int startIndex = index - MAX_PAGE_FOR_QUICK_OPEN_CACHE;
        int endIndex = index + MAX_PAGE_FOR_QUICK_OPEN_CACHE;
        if (startIndex < 0) {
            startIndex = 0;
            endIndex = pageDetailList.size() > 2 * MAX_PAGE_FOR_QUICK_OPEN_CACHE ?
                    2 * MAX_PAGE_FOR_QUICK_OPEN_CACHE : pageDetailList.size();
        } else {
            if (pageDetailList.size() <= endIndex) {
                endIndex = pageDetailList.size();
            }
            // The window starts 20 pages before the current page, so the current page is always at
            // position 20 in it.
            index = MAX_PAGE_FOR_QUICK_OPEN_CACHE;
        }
        cacheList.addAll(pageDetailList.subList(startIndex, endIndex));
        QuickOpenCache quickOpenCache = new QuickOpenCache();
        quickOpenCache.setCurrentPosition(index);
        quickOpenCache.setPageDetailList(cacheList);
        // No scheduler is given, so the file is written synchronously on the calling thread,
        // replacing any earlier cache.
        Observable.just(quickOpenCache).subscribe(new Action1<QuickOpenCache>() {
            @Override
            public void call(QuickOpenCache quickOpenCache1) {
                ObjectOutputStream objectOutputStream = null;
                try {
                    objectOutputStream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(new File(getQuickOpenCache()))));
                    objectOutputStream.writeObject(quickOpenCache1);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(objectOutputStream);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 取消所有事件
     */
    public void destroy() {
        if (subscriptionList != null && !subscriptionList.isUnsubscribed()) {
            subscriptionList.unsubscribe();
        }
        if (reloadTask != null && !reloadTask.isUnsubscribed()) {
            reloadTask.unsubscribe();
        }
        this.callback = null;
        this.mEpubBook = null;
    }

    /**
     * 获得当前的章节index
     *
     * @param chapterEntity 当前章节实体
     * @return
     */
    public int getCurrentChapterIndex(EpubBook.ChapterEntity chapterEntity) {
        return chapterEntity == null ? 0 : chapterEntity.index;
    }

    /**
     * 获取当前页在章节中的标签位置
     *
     * @param currentPageDeatils 当前页的pagedetail
     * @return
     */
    public int getTagIndexInChapter(PageDetail currentPageDeatils) {
        // Returns the midpoint of the page's text range as the saved position. Example: range
        // 100..180 gives 140, which loadEpub later uses to find the page containing it.
        if (currentPageDeatils == null) return 0;
        int currentTagIndex = (currentPageDeatils.getRealStartIndex() +
                currentPageDeatils.getRealEndIndex()) / 2;
        return currentTagIndex;
    }


    /**
     * 获取加载进度, 已加载章节数占总章节数的百分比
     *
     * @return
     */
    public int getProgress() {
        if (mEpubBook == null || ListUtils.isEmpty(mEpubBook.getChapterEntities())) {
            return 0;
        } else {
            // Integer percentage of delivered chapters; 7 of 23 chapters gives 30.
            return chapterCounter.get() * 100 / mEpubBook.getChapterEntities().size();
        }
    }

    /**
     * 保存阅读进度，并更新快速打开的缓存
     *
     * @param currentChapterEntity
     * @param pageList
     * @param currentPosition
     */
    public void saveReadProgress(EpubBook.ChapterEntity currentChapterEntity, List<PageDetail> pageList, int
            currentPosition) {
        try {
            if (ListUtils.isEmpty(pageList)) {
                return;
            }
            // Positions above the size return here; any exception thrown later, including one from
            // get, is caught below and printed.
            if (pageList.size() < currentPosition) {
                return;
            }
            if (!this.isEpubLoadFinished) {
                return;
            }
            int lastReadChapterIndex
                    = currentChapterEntity == null ? 0 : currentChapterEntity.index;
            int lastReadTagInChapter = getTagIndexInChapter(pageList.get(currentPosition));
            ePubLocalInfo.lastReadIndex = currentPosition;
            ePubLocalInfo.lastReadChapterIndex = lastReadChapterIndex;
            ePubLocalInfo.lastReadTagInChapter = lastReadTagInChapter;

            EpubUtils.updateEpubLocalInfo(ePubLocalInfo);
            saveCacheForQuickOpen(pageList, currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解压zip包
     */
    private void unZipIfNeed() {
        //unzip epub file if need
        if (!new File(unZipFilePath).exists()) {
            ZipManager.unpack(epubPath, unZipFilePath);
            // Removes cache-named files that came out of the archive, so cache reads later only
            // find files this class wrote.
            deleteCacheFiles();
            Log.d(TAG, "file exist or file size error need unZip");
        } else {
            Log.d(TAG, "file exist and skip unzip step");
        }
    }

    /**
     * 删除解压目录中与缓存文件同名的文件，缓存只由本类写入
     */
    private void deleteCacheFiles() {
        File[] files = new File(unZipFilePath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(KEY_BOOK_CHAPTER) || name.equals(KEY_QUICK_OPEN_CACHE)) {
                FileUtils.deleteFile(file.getAbsolutePath());
            }
        }
    }

    /**
     * 解析book 里面的章节
     */
    private Observable<EpubBook> parseEpubChapter() {
        return Observable.create(new Observable.OnSubscribe<EpubBook>() {
            @Override
            public void call(Subscriber<? super EpubBook> subscriber) {
                EpubBook opfContent = null;
                try {
                    //解析失败时删除解压目录，重新解压后再试一次
                    for (int i = 0; i < 2; i++) {
                        try {
                            unZipIfNeed();

                            SAXParserFactory factory = SAXParserFactory.newInstance();
                            SAXParser parser = factory.newSAXParser();

                            String opfFullLinkPath = getContentOpfPath();
                            File contentOpf = new File(opfFullLinkPath);
                            //get content.opf File
                            ContentOpfSAXHandler handler = new ContentOpfSAXHandler();
                            if (!contentOpf.exists()) {
                                throw new RuntimeException("opf not found " + opfFullLinkPath);
                            }

                            //parse Content.opf
                            parser.parse(contentOpf, handler);
                            opfContent = handler.getOpfContent();

                            // NCX and chapter paths in the OPF are relative to the OPF file's
                            // folder, so they are prefixed with it here.
                            String opfFolderFilePath = new File(opfFullLinkPath).getParent() + File.separator;
                            opfContent.setNcxPath(opfFolderFilePath + opfContent.getNcxPath());
                            Log.d(TAG, "opfContent.getNcxPath():" + opfContent.getNcxPath());
                            OpfSAXHandler opfSAXHandler = new OpfSAXHandler(opfContent.getChapterEntities());
                            parser.parse(new File(opfContent.getNcxPath()), opfSAXHandler);

                            // Indexes set here are used for cache file names and for replacing
                            // chapters by index in mEpubBook.
                            for (int indexPostion = 0; indexPostion < opfContent.getChapterEntities().size(); indexPostion++) {
                                EpubBook.ChapterEntity chapterEntity = opfContent.getChapterEntities().get(indexPostion);
                                chapterEntity.index = indexPostion;
                                chapterEntity.chapter_FullPath = opfFolderFilePath + chapterEntity.chapter_shortPath;
                            }

                            break;
                        } catch (Exception e) {
                            File epubFile = new File(epubPath);
                            // Less free space than four times the archive size is reported as
                            // NoFreeSpaceException instead of retrying. Example: a 30 MB file
                            // needs 120 MB free. The exception leaves the loop and goes to
                            // onError.
                            if (AppUtils.getAvailableExternalSize() < epubFile.length() * 4) {
                                throw new NoFreeSpaceException(AppUtils.getAvailableExternalSize(), epubFile
                                        .length() * 4, 0L);
                            } else {
                                FileUtils.deleteFile(unZipFilePath);
                                // The second failure, with enough space, is wrapped as
                                // FileCorruptedException with the archive path and size.
                                if (i == 1) {
                                    throw new FileCorruptedException(epubPath + "====" + epubFile.length(), e);  //空间充足，问题就有可能是文件的问题了
                                }
                            }
                        }
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(opfContent);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /**
     * 获取opf文件路径
     */
    private String getContentOpfPath() {
        String opfFullLinkPath = "";
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();

            String containerXmlFilePath = unZipFilePath + File.separator + "META-INF" +
                    File.separator + "container.xml";
            File containerFile = new File(containerXmlFilePath);
            //get container.xml File
            ContainerSAXHandler containerHandler = new ContainerSAXHandler();
            if (containerFile.exists()) {
                //parse container.xml
                parser.parse(new File(containerXmlFilePath), containerHandler);
            } else {
                throw new RuntimeException("container.xml not found ");
            }
            //opf Path
            opfFullLinkPath = unZipFilePath + File.separator + containerHandler.getContainerFullPath();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return opfFullLinkPath;
    }

    /**
     * 解析Chapter Entity 得ParsePage
     */
    private Observable<EpubBook.ChapterEntity> parseEpubPages(final EpubBook.ChapterEntity chapterEntity) {
        return Observable.create(new Observable.OnSubscribe<EpubBook.ChapterEntity>() {
            @Override
            public void call(Subscriber<? super EpubBook.ChapterEntity> subscriber) {
                //先查询是否有缓冲内容，对应的章节，如果没有的话查询相应数据,缓存路径应该在upZipFilePath
                ObjectInputStream objectInputStream = null;
                try {
                    File cacheFile = new File(getChapterCachePath(chapterEntity));
                    if (cacheFile.exists()) {
                        objectInputStream = new ObjectInputStream(new BufferedInputStream(new FileInputStream(cacheFile)));
                        EpubBook.ChapterEntity tempChapterEntity = (EpubBook.ChapterEntity) objectInputStream.readObject();
                        chapterEntity.isFromCache = true;
                        chapterEntity.bookDirList = tempChapterEntity.bookDirList;
                        chapterEntity.pageDetailList = tempChapterEntity.pageDetailList;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(objectInputStream);
                }
                // A missing, unreadable or empty cache all end here, so an empty cached chapter is
                // paginated again.
                if (ListUtils.isEmpty(chapterEntity.pageDetailList)) {
                    //parse Tag html
                    List<CommonTag> commonTagList = EpubUtils.parseHtmlFile(chapterEntity);

                    PageParser htmlParser =
                            new PageParser(commonTagList);

                    //parseCommon tag list
                    htmlParser.setRemarkWidth(remarkWidth);
                    htmlParser.setPageHeight(pageHeight);
                    htmlParser.setPageWidth(pageWidth);
                    htmlParser.setRemarkHeight(remarkHeight);
                    List<PageDetail> pageDetailList = htmlParser.parse();

                    for (PageDetail pageDetail : pageDetailList) {
                        pageDetail.setTitle(chapterEntity.chapter_Title);
                    }
                    chapterEntity.isFromCache = false;
                    chapterEntity.bookDirList = htmlParser.getBookDirEntityList();
                    chapterEntity.pageDetailList = pageDetailList;
                    saveChapterCaches(chapterEntity);
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(chapterEntity);
                }
                // Completion is signalled even after unsubscribe, so merge can finish.
                subscriber.onCompleted();
            }
        }).subscribeOn(EPUB_SCHEDULER);
    }

    /**
     * 直接重新分页，不读取缓存, 与上面的方法分开，避免上面的方法条件判断
     */
    private Observable<EpubBook.ChapterEntity> forceParseEpubPages(final EpubBook.ChapterEntity chapterEntity,
                                                                   final int normalFontSize) {
        return Observable.create(new Observable.OnSubscribe<EpubBook.ChapterEntity>() {
            @Override
            public void call(Subscriber<? super EpubBook.ChapterEntity> subscriber) {
                //parse Tag html
                List<CommonTag> commonTagList = EpubUtils.parseHtmlFile(chapterEntity);

                PageParser htmlParser =
                        new PageParser(commonTagList);

                //parseCommon tag list
                htmlParser.setRemarkWidth(remarkWidth);
                htmlParser.setPageHeight(pageHeight);
                htmlParser.setPageWidth(pageWidth);
                htmlParser.setRemarkHeight(remarkHeight);
                htmlParser.normalFontSize = normalFontSize;
                List<PageDetail> pageDetailList = htmlParser.parse();

                for (PageDetail pageDetail : pageDetailList) {
                    pageDetail.setTitle(chapterEntity.chapter_Title);
                }
                chapterEntity.isFromCache = false;
                chapterEntity.bookDirList = htmlParser.getBookDirEntityList();
                chapterEntity.pageDetailList = pageDetailList;
                saveChapterCaches(chapterEntity);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(chapterEntity);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(EPUB_SCHEDULER);
    }


    /**
     * Writes on an io thread so pagination does not wait for the disk; the file is replaced, and a
     * failed write is only printed, so the next load paginates that chapter again.
     */
    private void saveChapterCaches(final EpubBook.ChapterEntity chapterEntity) {
        //将本章节的数据缓存到chapter key,缓存路径应该在upZipFilePath
        Observable.just(chapterEntity).subscribeOn(Schedulers.io()).
                subscribe(new Action1<EpubBook.ChapterEntity>() {
                    @Override
                    public void call(EpubBook.ChapterEntity chapterEntity) {
                        ObjectOutputStream objectOutputStream = null;
                        try {
                            objectOutputStream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(new File(getChapterCachePath(chapterEntity)), false)));
                            objectOutputStream.writeObject(chapterEntity);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            IOUtils.closeQuietly(objectOutputStream);
                        }
                    }
                });
    }

    private String getChapterCachePath(EpubBook.ChapterEntity chapterEntity) {
        return unZipFilePath + File.separator + KEY_BOOK_CHAPTER + chapterEntity.index;
    }

    private String getQuickOpenCache() {
        return unZipFilePath + File.separator + KEY_QUICK_OPEN_CACHE;
    }


    public int getPageWidth() {
        return pageWidth;
    }

    /**
     * Page and remark sizes are read by the parser when each chapter task runs; changing them
     * later takes effect only through reloadEpub.
     */
    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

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

    /**
     * Main-thread order: onQuickOpenSuccess may come at any point, onChapterLoadSuccess comes per
     * chapter in finishing order, with onCurrentChapterLoaderSuccess right after for the last-read
     * chapter, then onLoadChapterFinished or onLoadFailed. onStartParse runs on the thread that
     * called loadEpub.
     */
    public interface Callback {
        void onStartParse();   //开始解析

        void onChapterLoadSuccess(EpubBook epubBook, EpubBook.ChapterEntity chapterEntity); //分段加载成功，不一定是全部

        /**
         * curPage is the page position within that chapter's pageDetailList that contains the
         * saved tag.
         */
        void onCurrentChapterLoaderSuccess(EpubBook epubBook, EpubBook.ChapterEntity chapterEntity, int curPage);//当前阅读的章节加载成功

        void onLoadFailed(Throwable throwable); //加载分段失败，不一定是全部

        /**
         * index is the page position last saved by saveReadProgress.
         */
        void onLoadChapterFinished(EpubBook epubBook, int index); //全部加载成功

        void onQuickOpenSuccess(List<PageDetail> pageList, int index); //快速打开成功
    }

    /**
     * The reload chapter's onChapterLoadSuccess comes first, then the others in finishing order;
     * onLoadFailed can come from either phase.
     */
    public interface ReloadCallback {
        void onStartParse();   //开始解析

        void onChapterLoadSuccess(EpubBook.ChapterEntity chapterEntity); //分段加载成功，不一定是全部

        void onLoadFailed(Throwable throwable); //加载分段失败，不一定是全部

        void onLoadChapterFinished(EpubBook epubBook); //全部加载成功
    }
}
