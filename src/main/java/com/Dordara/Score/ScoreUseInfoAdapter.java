/*
 * Feeds TwoLineAdapter the title and description of each ScoreInfoVO in the list; all list and
 * view handling stays in the base class.
 */
package com.Dordara.Score;

import android.content.Context;

import com.Dordara.Dictionary.TwoLineAdapter;

import java.util.List;

/**
 * 积分使用说明列表：每条一个标题和说明
 */
public class ScoreUseInfoAdapter extends TwoLineAdapter<ScoreInfoVO> {

    public ScoreUseInfoAdapter(Context context, List<ScoreInfoVO> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getTitle(ScoreInfoVO vo) {
        return vo.getTitle();
    }

    @Override
    protected CharSequence getDescription(ScoreInfoVO vo) {
        return vo.getDescription();
    }
}
