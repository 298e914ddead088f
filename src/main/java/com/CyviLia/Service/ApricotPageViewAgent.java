/*
 * Records transitions between screens into StaticPageViewDAO, using one shared static field for
 * the last page seen. onPause stores the page being left and the next onResume records a skip from
 * it to the new page, then stores the new page. When no page code is given the context's class
 * simple name is used.
 */
package com.CyviLia.Service;

import android.content.Context;

import com.CyviLia.VO.StaticPageViewSkipVO;
import com.CyviLia.sqlite.StaticPageViewDAO;

/**
 * 页面浏览统计：记录页面之间的跳转
 */
public class ApricotPageViewAgent {

    /**
     * Shared across all callers; the methods are synchronized so reads and writes of it stay
     * ordered.
     */
    private static String lastPageCode;

    public static synchronized void onResume(Context context, int userId, String pageCode) {
        String current = pageCode != null ? pageCode : context.getClass().getSimpleName();
        // The first resume after start has no previous page, so nothing is recorded for it.
        if (lastPageCode != null) {
            StaticPageViewDAO.getInstance().insertPageViewSkip(new StaticPageViewSkipVO(lastPageCode, current));
        }
        // Pause on A then resume on B records (A, B) and leaves B as the last page.
        lastPageCode = current;
    }

    public static synchronized void onPause(Context context, int userId, String pageCode) {
        lastPageCode = pageCode != null ? pageCode : context.getClass().getSimpleName();
    }
}
