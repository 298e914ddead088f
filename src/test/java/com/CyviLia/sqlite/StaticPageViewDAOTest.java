/*
 * Checks that calculatePageViewSkipWeight collapses raw skip records into one entry per (current,
 * next) pair. Each entry carries the pair's count and a weight equal to that count divided by all
 * skips out of the same current page.
 */
package com.CyviLia.sqlite;

import static org.junit.Assert.assertEquals;

import com.CyviLia.VO.StaticPageViewSkipVO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Page-skip weights: each (page, next page) pair counted, as a share of all skips from that page.
 */
public class StaticPageViewDAOTest {

    @Test
    public void weightsAreSharesOfTheSkipsFromEachPage() {
        List<StaticPageViewSkipVO> data = new ArrayList<StaticPageViewSkipVO>();
        // Nine skips leave aaa: three to aaa, one to bbb and five to ccc, so every weight for aaa
        // has denominator 9.
        String[] next = {"aaa", "bbb", "ccc", "aaa", "aaa", "ccc", "ccc", "ccc", "ccc"};
        for (String n : next) {
            data.add(new StaticPageViewSkipVO("aaa", n));
        }
        // bbb's only skip, so its one pair must weigh 1.0; this catches a total taken over all ten
        // records instead of per page, which would give 1/10.
        data.add(new StaticPageViewSkipVO("bbb", "aaa"));

        List<StaticPageViewSkipVO> result = StaticPageViewDAO.getInstance().calculatePageViewSkipWeight(data);

        // Ten records collapse to four distinct pairs: aaa's three pairs in the order aaa, bbb,
        // ccc, then bbb's pair last.
        assertEquals(4, result.size());
        assertEquals("aaa", result.get(0).getNextViewCode());
        assertEquals(3, result.get(0).getCount());
        assertEquals(3 / 9.0, result.get(0).getWeight(), 1e-9);
        assertEquals(1 / 9.0, result.get(1).getWeight(), 1e-9);
        assertEquals(5, result.get(2).getCount());
        assertEquals(5 / 9.0, result.get(2).getWeight(), 1e-9);
        assertEquals("bbb", result.get(3).getCurrentViewCode());
        assertEquals(1.0, result.get(3).getWeight(), 1e-9);
    }
}
