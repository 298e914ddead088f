/*
 * Keeps page transitions in an in-memory list behind one singleton and computes, per pair of
 * from-page and to-page, how often it occurred and its share of all transitions from that
 * from-page. Inserts and snapshots are synchronized on the instance; the calculation works only on
 * the list passed in.
 */
package com.CyviLia.sqlite;

import com.CyviLia.VO.StaticPageViewSkipVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面跳转记录：保存跳转，并按起始页面统计每个去向的次数与权重
 */
public class StaticPageViewDAO {

    /**
     * Built when the class initializes and shared by every caller.
     */
    private static final StaticPageViewDAO instance = new StaticPageViewDAO();
    private final List<StaticPageViewSkipVO> skips = new ArrayList<StaticPageViewSkipVO>();

    public static StaticPageViewDAO getInstance() {
        return instance;
    }

    public synchronized void insertPageViewSkip(StaticPageViewSkipVO vo) {
        skips.add(vo);
    }

    public synchronized List<StaticPageViewSkipVO> getPageViewSkips() {
        // Returns a copy, so callers can iterate while new transitions are inserted.
        return new ArrayList<StaticPageViewSkipVO>(skips);
    }

    /**
     * 每个(起始页, 去向页)一条结果：次数，以及占同一起始页全部跳转的比例
     */
    public List<StaticPageViewSkipVO> calculatePageViewSkipWeight(List<StaticPageViewSkipVO> data) {
        Map<String, StaticPageViewSkipVO> groups = new LinkedHashMap<String, StaticPageViewSkipVO>();
        Map<String, Integer> totals = new LinkedHashMap<String, Integer>();
        for (StaticPageViewSkipVO vo : data) {
            // A newline joins the two codes so the pair forms one map key; LinkedHashMap keeps
            // groups in order of first appearance.
            String key = vo.getCurrentViewCode() + "\n" + vo.getNextViewCode();
            StaticPageViewSkipVO group = groups.get(key);
            if (group == null) {
                // New VOs are created for the result, so the input items' counts and weights are
                // left untouched.
                group = new StaticPageViewSkipVO(vo.getCurrentViewCode(), vo.getNextViewCode());
                groups.put(key, group);
            }
            group.setCount(group.getCount() + 1);
            Integer total = totals.get(vo.getCurrentViewCode());
            // Running total of all transitions leaving the from-page, the denominator for every
            // weight from that page.
            totals.put(vo.getCurrentViewCode(), total == null ? 1 : total + 1);
        }
        List<StaticPageViewSkipVO> result = new ArrayList<StaticPageViewSkipVO>(groups.values());
        for (StaticPageViewSkipVO group : result) {
            // Example: A→B, A→B, A→C gives (A,B) count 2 weight 2/3 and (A,C) count 1 weight 1/3;
            // each total is at least 1, so there is no division by zero, and empty input gives an
            // empty list.
            group.setWeight((double) group.getCount() / totals.get(group.getCurrentViewCode()));
        }
        return result;
    }
}
