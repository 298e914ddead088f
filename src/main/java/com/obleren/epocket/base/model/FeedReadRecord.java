package com.obleren.epocket.base.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import rx.functions.Func1;

/**
 * One row of tb_feed_read_record: an item (id and type) that the user has opened.
 */
public class FeedReadRecord {
    public static final String ITEM_ID = "ITEM_ID";
    public static final String ITEM_TYPE = "ITEM_TYPE";

    private String itemId;
    private String itemType;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ITEM_ID, itemId);
        values.put(ITEM_TYPE, itemType);
        return values;
    }

    public static final Func1<Cursor, FeedReadRecord> MAPPER = new Func1<Cursor, FeedReadRecord>() {
        @Override
        public FeedReadRecord call(Cursor cursor) {
            return read(new FeedReadRecord(), cursor);
        }
    };

    /** Fills the record from the row the cursor is on; SearchReadRecord's rows read the same. */
    static <T extends FeedReadRecord> T read(T record, Cursor cursor) {
        record.setItemId(Db.getString(cursor, ITEM_ID));
        record.setItemType(Db.getString(cursor, ITEM_TYPE));
        return record;
    }
}
