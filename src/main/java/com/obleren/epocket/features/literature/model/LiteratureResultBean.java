/*
 * Pairs one JournalBean with a list of LiteratureBean entries; the getters return both as stored,
 * and either may be null.
 */
package com.obleren.epocket.features.literature.model;

import java.util.List;

/**
 * 期刊信息与它的文献
 */
public class LiteratureResultBean {

    private JournalBean journalVo;
    private List<LiteratureBean> literatureVoList;

    public JournalBean getJournalVo() {
        return journalVo;
    }

    public List<LiteratureBean> getLiteratureVoList() {
        return literatureVoList;
    }
}
