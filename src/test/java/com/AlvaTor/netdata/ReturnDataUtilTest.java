/*
 * Checks the two JSON answer parsers under Robolectric: ReturnDataUtil reads the older form nested
 * in "resultObj", and NewReturnDataUtil reads the flat form. The tests fix three things: the
 * carried object comes back as JSON text, an error yields its errorCode and reason, and
 * unparseable or failed answers give no success or no object.
 */
package com.AlvaTor.netdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The two answer forms of the old servlets: {"resultObj":{...}} and {"result":..,"obj":..}.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnDataUtilTest {

    @Test
    public void oldFormCarriesObjectOrError() {
        BaseObjectVO ok = ReturnDataUtil.getBaseObjectResult("{\"resultObj\":{\"result\":true,\"object\":[{\"id\":1}]}}");
        assertTrue(ok.isResultObj());
        // The object array is expected back as compact JSON text, not as parsed data.
        assertEquals("[{\"id\":1}]", ok.getObj());

        BaseObjectVO expired = ReturnDataUtil.getBaseObjectResult("{\"resultObj\":{\"errorCode\":\"20001\",\"reason\":\"sessionKey过期\"}}");
        assertFalse(expired.isResultObj());
        assertEquals("20001", expired.getErrorCode());
        assertEquals("sessionKey过期", expired.getReason());

        // Input that isn't JSON must not throw; it reads as a failure.
        assertFalse(ReturnDataUtil.getBaseObjectResult("not json").isResultObj());
    }

    @Test
    public void oldFormNullObjectGivesNoObj() {
        BaseObjectVO empty = ReturnDataUtil.getBaseObjectResult("{\"resultObj\":{\"result\":true,\"object\":null}}");
        assertTrue(empty.isResultObj());
        // A JSON null object must give a null obj, not the text "null".
        assertNull(empty.getObj());
    }

    @Test
    public void newFormCarriesObj() {
        BaseObjectVO vo = NewReturnDataUtil.getBaseObjectResult("{\"result\":true,\"obj\":{\"name\":\"心内科\"}}");
        assertTrue(vo.isResultObj());
        assertEquals("{\"name\":\"心内科\"}", vo.getObj());
        assertNull(NewReturnDataUtil.getBaseObjectResult("{\"result\":false,\"reason\":\"x\"}").getObj());
    }
}
