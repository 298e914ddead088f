/*
 * Wraps a list of LiteratureBean entries in literatureVoList, returned without copying.
 */
package com.obleren.epocket.features.literature.model;

import java.util.List;

public class LiteratureListBean {

    private List<LiteratureBean> literatureVoList;

    public List<LiteratureBean> getLiteratureVoList() {
        return literatureVoList;
    }
}
