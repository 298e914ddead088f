/*
 * Wraps a list of GuideNewVo in guideVoList, which starts null.
 */
package com.obleren.epocket.features.guide.model;

import java.util.List;

public class GuideVoListBean {

    private List<GuideNewVo> guideVoList;

    public List<GuideNewVo> getGuideVoList() {
        return guideVoList;
    }
}
