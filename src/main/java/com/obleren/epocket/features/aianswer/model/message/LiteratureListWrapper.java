/*
 * Chat message that holds a list of literature items and reports its type as LITERATURE_LIST; the
 * constructor and the setter both store the list by reference.
 */
package com.obleren.epocket.features.aianswer.model.message;

import java.util.List;

public class LiteratureListWrapper extends Message {

    private List<LiteratureItem> items;

    public LiteratureListWrapper(List<LiteratureItem> items) {
        this.items = items;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.LITERATURE_LIST;
    }

    public List<LiteratureItem> getItems() {
        return items;
    }

    public void setItems(List<LiteratureItem> items) {
        this.items = items;
    }
}
