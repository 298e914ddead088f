/*
 * Checks NumUtils.formatNum: 999 and -5 print unchanged, 1234 becomes 1.2k, and 12345 becomes
 * 12k+.
 */
package com.obleren.epocket.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumUtilsTest {

    @Test
    public void formatsCountsByRange() {
        assertEquals("999", NumUtils.formatNum(999));
        assertEquals("-5", NumUtils.formatNum(-5));
        assertEquals("1.2k", NumUtils.formatNum(1234));
        assertEquals("12k+", NumUtils.formatNum(12345));
    }
}
