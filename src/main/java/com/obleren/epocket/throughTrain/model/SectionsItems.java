package com.obleren.epocket.throughTrain.model;

/**
 * One target of the through train: where it leads, its text, its section's title and whether it
 * is picked; circle targets carry their group.
 */
public class SectionsItems {
    private String url;
    private String description;
    private String sectionTitle;
    private boolean selected;
    private Extra extra;

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public Extra getExtra() {
        return extra;
    }

    /**
     * The circle group a target leads to.
     */
    public static class Extra {
        private String groupName;
        private String groupUrl;

        public String getGroupName() {
            return groupName;
        }

        public String getGroupUrl() {
            return groupUrl;
        }
    }
}
