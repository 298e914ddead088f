package com.obleren.epocket.base.model;

import android.database.Cursor;

import rx.functions.Func1;

/**
 * One row of tb_search_read_record: an item (id and type) that the user has opened. Its columns
 * are those of FeedReadRecord.
 */
public class SearchReadRecord extends FeedReadRecord {

    public static final Func1<Cursor, SearchReadRecord> MAPPER = new Func1<Cursor, SearchReadRecord>() {
        @Override
        public SearchReadRecord call(Cursor cursor) {
            return read(new SearchReadRecord(), cursor);
        }
    };
}
