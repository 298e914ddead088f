/*
 * Prepares page-view statistics at start-up by touching the StaticPageViewDAO singleton so it is
 * created.
 */
package com.CyviLia.Service;

import android.content.Context;

import com.CyviLia.sqlite.StaticPageViewDAO;

/**
 * 统计启动：程序启动时准备统计数据
 */
public class ApricotStatisticAgent {

    public static void onInitStaticData(Context context) {
        // The return value is unused; the call forces the DAO class to initialize and build its
        // instance.
        StaticPageViewDAO.getInstance();
    }
}
