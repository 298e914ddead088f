/*
 * Wraps one FeedElement so the adapter binds it with the text-only row binder; the required
 * element is kept as given.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import com.obleren.epocket.features.homepage.feed.flow.FeedElement;

import java.io.Serializable;

import javax.annotation.Nonnull;

/**
 * 纯文字阅读
 */
public class PureTextItem implements Serializable {

    @Nonnull
    FeedElement feedElement;

    public PureTextItem(@Nonnull FeedElement feedElement) {
        this.feedElement = feedElement;
    }
}
