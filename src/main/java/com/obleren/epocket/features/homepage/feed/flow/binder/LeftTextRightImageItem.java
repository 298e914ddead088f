/*
 * Wraps one FeedElement so the adapter binds it with the text-and-image row binder; the element is
 * required and stored as given.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import com.obleren.epocket.features.homepage.feed.flow.FeedElement;

import java.io.Serializable;

import javax.annotation.Nonnull;

/**
 * 左文右图
 */
public class LeftTextRightImageItem implements Serializable {
    @Nonnull
    FeedElement feedElement;

    public LeftTextRightImageItem(@Nonnull FeedElement feedElement) {
        this.feedElement = feedElement;
    }
}
