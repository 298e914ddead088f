/*
 * Wraps a list of GuideItemBean in guideVoList, which starts null.
 */
package com.obleren.epocket.features.guide.model;

import java.util.List;

public class GuideKeyWordBean {

    private List<GuideItemBean> guideVoList;

    public List<GuideItemBean> getGuideVoList() {
        return guideVoList;
    }
}
