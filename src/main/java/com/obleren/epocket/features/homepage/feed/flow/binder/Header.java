package com.obleren.epocket.features.homepage.feed.flow.binder;

/**
 * 首页瀑布流头部：the first row of the feed list, shown by HeaderViewBinder.
 */
public class Header {
}
