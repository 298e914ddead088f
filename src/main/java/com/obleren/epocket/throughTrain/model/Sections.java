/*
 * Holds one titled group of SectionsItems, which DirectTrainRequest builds with Gson from each
 * JSON section when the configuration is inactive; toString prints both fields for logging.
 */
package com.obleren.epocket.throughTrain.model;

import java.util.List;

public class Sections {

    private String title;
    private List<SectionsItems> items;


    @Override
    public String toString() {
        return "Sections{" +
                "title='" + title + '\'' +
                ", items=" + items +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SectionsItems> getItems() {
        return items;
    }

    public void setItems(List<SectionsItems> items) {
        this.items = items;
    }
}
