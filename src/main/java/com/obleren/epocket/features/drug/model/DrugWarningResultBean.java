/*
 * Carries a single warning flag, which is false until setWarning(true) is called.
 */
package com.obleren.epocket.features.drug.model;

public class DrugWarningResultBean {

    private boolean isWarning;

    public boolean isWarning() {
        return isWarning;
    }

    public void setWarning(boolean warning) {
        isWarning = warning;
    }
}
