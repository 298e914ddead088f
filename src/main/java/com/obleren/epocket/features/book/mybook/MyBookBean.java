/*
 * Book detail record extended with two UI flags, whether it is ticked in edit mode and whether its
 * download has finished. Two such records are equal when their ids match, whatever their flags.
 */
package com.obleren.epocket.features.book.mybook;

import com.Dordara.Book.POJO.BookDetailInfo;

public class MyBookBean extends BookDetailInfo {
	private boolean selected;

	private boolean downloadComplete;

	@Override
	public boolean equals(Object o) {
		if (o instanceof MyBookBean) {
			return getId() == ((MyBookBean) o).getId();
		}

		return super.equals(o);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isDownloadComplete() {
		return downloadComplete;
	}

	public void setDownloadComplete(boolean downloadComplete) {
		this.downloadComplete = downloadComplete;
	}
}
