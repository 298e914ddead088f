/*
 * Base for list entries that are either a titled Group or a Child carrying its group's title and
 * one SectionsItems, with type and two flags shared by both.
 */
package com.obleren.epocket.throughTrain.model;

public abstract class ThroughTrainItem {
    public int type;
    public boolean isCheck;
    public boolean isSelect;

    public static class Group extends ThroughTrainItem {
        public String title;
    }

    public static class Child extends ThroughTrainItem {
        public String groupTitle;
        public SectionsItems sectionsItems;
    }
}
