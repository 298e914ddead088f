/*
 * Wraps one private SharedPreferences file. The public methods handle each book's exit page, and
 * the package-level string methods serve EpubUtils' JSON records in the same file. Each write uses
 * apply, so it returns at once while the file is saved in the background.
 */
package com.galvirio.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 阅读器的本地记录：退出时的页码和各书的阅读位置
 */
public class Preferences {

    private static final String NAME = "epub_preferences";
    private static final String KEY_EXIT_PAGE_INDEX = "exit_page_index_";

    private final SharedPreferences sp;

    public Preferences(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void setExitPageIndex(String bookPath, int pageIndex) {
        sp.edit().putInt(KEY_EXIT_PAGE_INDEX + bookPath, pageIndex).apply();
    }

    /** Forgets what is kept for one book (its exit page), e.g. once the book is deleted. */
    public void clearBookCacheByKey(String bookPath) {
        remove(KEY_EXIT_PAGE_INDEX + bookPath);
    }

    String getString(String key) {
        // Returns null when the key is absent, which EpubUtils treats as having no record.
        return sp.getString(key, null);
    }

    void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * Removes every key in the file, including every book's JSON record, not just the exit pages.
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}
