/*
 * Wraps one FeedElement so the adapter binds it with the book row binder; the element is required
 * and kept as given.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import com.obleren.epocket.features.homepage.feed.flow.FeedElement;

import java.io.Serializable;

import javax.annotation.Nonnull;

public class LeftTextRightBookItem implements Serializable {
    @Nonnull
    FeedElement feedElement;

    public LeftTextRightBookItem(@Nonnull FeedElement feedElement) {
        this.feedElement = feedElement;
    }
}
