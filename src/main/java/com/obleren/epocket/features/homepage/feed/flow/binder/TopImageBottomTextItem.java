/*
 * Wraps one FeedElement so the list adapter can bind it as this item type; the element is required
 * and stored unchanged.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import com.obleren.epocket.features.homepage.feed.flow.FeedElement;

import java.io.Serializable;

import javax.annotation.Nonnull;

/**
 * 上图下文
 */
public class TopImageBottomTextItem implements Serializable {

    @Nonnull
    FeedElement feedElement;

    public TopImageBottomTextItem(@Nonnull FeedElement feedElement) {
        this.feedElement = feedElement;
    }
}
