/*
 * Exercises SearchHistoryDBController against the user database through its singleton. Inserts,
 * updates and clears take the key, then 7 or 9, then 5. Lookups take 5 before 7 or 9, so the
 * argument order is reversed between the two groups. Each test uses its own second number and
 * clears it, so the two tests do not see each other's rows.
 */
package com.Dordara.DBUtil.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.Dordara.DBUtil.Bean.SearchHistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The user database, made from assets/EpocketUser by DBTools.initDBFile on first use.
 */
@RunWith(RobolectricTestRunner.class)
public class EpocketUserDBTest {

    @Test
    public void searchHistoryIsKeptPerUserAndProduct() {
        SearchHistoryDBController history = SearchHistoryDBController.getInstance();
        // A positive return marks a stored row, while -1 below marks a rejected insert.
        assertTrue(history.insertBySearchKeyProductID("阿莫西林", 7, 5) > 0);
        assertTrue(history.insertBySearchKeyProductID("高血压", 7, 5) > 0);
        // an empty key is not stored
        assertEquals(-1, history.insertBySearchKeyProductID("", 7, 5));

        assertTrue(history.isExistBySearchKey("阿莫西林", 5, 7));
        // The same key under 3 instead of 5 is not found, so a lookup is scoped by both numbers,
        // not by the key alone.
        assertFalse(history.isExistBySearchKey("阿莫西林", 3, 7));
        List<SearchHistoryBean> list = history.getSearchHistorysByProductID(5, 7);
        assertEquals(2, list.size());

        // Removes every row for this pair, leaving the list empty.
        history.clearHistorysByProductID(7, 5);
        assertEquals(0, history.getSearchHistorysByProductID(5, 7).size());
    }

    @Test
    public void aKeyWithAnApostropheIsFoundAgainAndKeptOnce() {
        SearchHistoryDBController history = SearchHistoryDBController.getInstance();
        assertTrue(history.insertBySearchKeyProductID("Crohn's disease", 9, 5) > 0);
        assertTrue(history.isExistBySearchKey("Crohn's disease", 5, 9));
        // Updating an existing key changes exactly one row instead of adding a second; the
        // apostrophe must survive both the insert and the match.
        assertEquals(1, history.updateBySearchKeyProductID("Crohn's disease", 9, 5));
        assertEquals(1, history.getSearchHistorysByProductID(5, 9).size());
        history.clearHistorysByProductID(9, 5);
    }
}
