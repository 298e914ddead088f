/*
 * Generic wrapper for a results list and a version string; being Serializable, it serializes only
 * when every T in the list is serializable too.
 */
package com.obleren.epocket.features.search.model;

import java.io.Serializable;
import java.util.List;

public class CommonBeanArrayWrapper<T> implements Serializable {

    private List<T> results;
    private String version;

    public List<T> getResults() {
        return results;
    }

    public String getVersion() {
        return version;
    }


}
