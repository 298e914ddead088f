/*
 * Holds one book type as an id and a name. Unlike most beans here it is built through a
 * constructor, and a null typeName makes toString return null.
 */
package com.obleren.epocket.features.book.category;

import java.io.Serializable;

public class BookTypeBean implements Serializable {

    private int typeId;
    private String typeName;

    public BookTypeBean(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    /** SelectionListPopupWindow shows each type by this. */
    @Override
    public String toString() {
        return typeName;
    }
}
