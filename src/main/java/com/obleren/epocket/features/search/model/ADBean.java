/*
 * Serializable holder pairing a boolean flag with a list of FeedElement results, read and written
 * only through plain accessors.
 */
package com.obleren.epocket.features.search.model;

import com.obleren.epocket.features.homepage.feed.flow.FeedElement;

import java.io.Serializable;
import java.util.List;

public class ADBean implements Serializable{

	private boolean more;
	/**
	 * The setter stores the given list and the getter returns it, so callers share one list.
	 */
	private List<FeedElement> results;

	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

	public List<FeedElement> getResults() {
		return results;
	}

	public void setResults(List<FeedElement> results) {
		this.results = results;
	}
}
