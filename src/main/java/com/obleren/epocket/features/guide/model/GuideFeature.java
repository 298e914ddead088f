/*
 * Holds one guide type filter option as an id and a display name.
 */
package com.obleren.epocket.features.guide.model;

import java.io.Serializable;

/**
 * 指南类型（筛选项）
 */
public class GuideFeature implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
