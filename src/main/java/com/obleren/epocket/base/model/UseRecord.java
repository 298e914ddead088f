/*
 * Maps one row of the tb_use_record table to an object and back, recording how often and how
 * recently an item of a product was used. The column-name constants are shared by both directions.
 * toContentValues builds the values to write, and MAPPER rebuilds a record from a Cursor row
 * through the Db helpers. Equality and hashing use only productId and itemId, so two records for
 * the same item are equal even when their counts, times or row ids differ.
 */
package com.obleren.epocket.base.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import rx.functions.Func1;

public class UseRecord {
    /**
     * MAPPER and toContentValues both use these names, so renaming one column changes both reading
     * and writing together.
     */
    public static final String TABLE = "tb_use_record";
    public static final String ID = "ID_";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String TITLE = "TITLE";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String USE_COUNT = "USE_COUNT";
    public static final String LAST_TIME = "LAST_TIME";

    private int id;
    private int itemId;
    private int useCount;
    private String title;
    private long lastTime;
    private int productId;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getUseCount() { return useCount; }

    public void setUseCount(int count) {
        this.useCount = count;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // An id of 0 means the row has no key yet, so ID is left out of the values. A nonzero id
        // is included so the values point at an existing row.
        if (id != 0) {
            values.put(ID, id);
        }
        values.put(ITEM_ID, itemId);
        values.put(TITLE, title);
        values.put(USE_COUNT, useCount);
        values.put(LAST_TIME, lastTime);
        values.put(PRODUCT_ID, productId);
        return values;
    }

    /**
     * An Rx Func1, so it can be passed straight to any mapping step that turns each Cursor row
     * into a UseRecord.
     */
    public static final Func1<Cursor, UseRecord> MAPPER = new Func1<Cursor, UseRecord>() {
        @Override
        public UseRecord call(Cursor cursor) {
            UseRecord record = new UseRecord();
            record.setItemId(Db.getInt(cursor, ITEM_ID));
            record.setId(Db.getInt(cursor, ID));
            record.setTitle(Db.getString(cursor, TITLE));
            record.setUseCount(Db.getInt(cursor, USE_COUNT));
            record.setLastTime(Db.getLong(cursor, LAST_TIME));
            record.setProductId(Db.getInt(cursor, PRODUCT_ID));
            return record;
        }
    };

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UseRecord record = (UseRecord)o;

        // Leaves out id, title, useCount and lastTime, so a record loaded from the table matches a
        // freshly built one for the same product and item.
        if (productId != record.productId) return false;
        return itemId == record.itemId;

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps equal records hashing alike; for
        // example, productId 2 and itemId 5 give 31*2+5 = 67.
        int result = productId;
        result = 31 * result + itemId;
        return result;
    }
}
