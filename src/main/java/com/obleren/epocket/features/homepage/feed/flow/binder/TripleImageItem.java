/*
 * Serializable wrapper holding one FeedElement, whose getList supplies the books
 * TripleImageItemViewBinder lays out in a row.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import com.obleren.epocket.features.homepage.feed.flow.FeedElement;

import java.io.Serializable;

import javax.annotation.Nonnull;

public class TripleImageItem implements Serializable {

    @Nonnull
    FeedElement feedElement;

    public TripleImageItem(@Nonnull FeedElement feedElement) {
        this.feedElement = feedElement;
    }
}
