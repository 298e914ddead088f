/*
 * Wraps a list of SubscribeItemBean journals, returned as stored, possibly null.
 */
package com.obleren.epocket.features.literature.model;

import java.util.List;

public class JournalsBean {

    private List<SubscribeItemBean> journals;

    public List<SubscribeItemBean> getJournals() {
        return journals;
    }
}
