/*
 * Holds the drug id that a warning row opens; only the constructor sets it.
 */
package com.obleren.epocket.features.drug.detail;

public class DrugDetailWarningItem {

    public int getId() {
        return id;
    }

    private int id;

    public DrugDetailWarningItem(int id) {
        this.id = id;
    }
}
