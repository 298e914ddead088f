package com.obleren.epocket.features.drug.model;

/**
 * The drug database version that a download brings.
 */
public class DrugDBVersionInfo {

    private int newVersion;

    public int getNewVersion() {
        return newVersion;
    }
}
