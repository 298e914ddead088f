package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

/**
 * A drug in the Drug_Local_Items table of Epocket.db: the columns of TestLocalBean and Type.
 */
public class DrugLocalBean extends TestLocalBean {

    private int type;

    @Override
    public void initData(Cursor cursor) {
        super.initData(cursor);
        type = cursor.getInt(cursor.getColumnIndexOrThrow("Type"));
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
