/*
 * Carries the through-train configuration response: an active flag and raw JSON sections, plus two
 * typed lists that DirectTrainRequest.saveDirectTrainData fills after parsing. That method sets
 * sectionsItems when active and sectionsList otherwise, so callers should read the list that
 * matches isActive().
 */
package com.obleren.epocket.throughTrain.model;

import com.google.gson.JsonObject;

import java.util.List;

public class ThroughTrainResult {
    /**
     * Type codes 0 and 1, also exposed through the static getters at the end of the class.
     */
    public static final int TYPE_GROUP =0;
    public static final int TYPE_CHILD =1;

    private boolean active;
    /**
     * Left as raw JSON because its shape depends on active: element 0 is parsed as SectionsItems
     * when active, every element as Sections otherwise.
     */
    private List<JsonObject> sections;
    private List<SectionsItems> sectionsItems;
    private List<Sections> sectionsList;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<JsonObject> getSections() {
        return sections;
    }

    public void setSections(List<JsonObject> sections) {
        this.sections = sections;
    }

    public List<SectionsItems> getSectionsItems() {
        return sectionsItems;
    }

    public void setSectionsItems(List<SectionsItems> sectionsItems) {
        this.sectionsItems = sectionsItems;
    }

    public List<Sections> getSectionsList() {
        return sectionsList;
    }

    public void setSectionsList(List<Sections> sectionsList) {
        this.sectionsList = sectionsList;
    }

    public static int getTypeGroup() {
        return TYPE_GROUP;
    }

    public static int getTypeChild() {
        return TYPE_CHILD;
    }

}
