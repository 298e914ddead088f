package com.obleren.epocket.features.favourate.model;

import java.io.Serializable;

/**
 * A drug folder: its id, name and how many drugs it holds.
 */
public class DrugFavCatalogBean implements Serializable {
    private int id;
    private String title;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
