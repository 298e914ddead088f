/*
 * Checks CategoryUtil.cleanLegacyCategoryPollutionIfNeeded against the two department keys in
 * EPocketStorage. A department of interest equal to the last book department, id 12 in both, is
 * cleared on the first call only. A different interest, 30 against 12, is left alone.
 */
package com.obleren.epocket.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.storage.EPocketStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryUtilTest {

    /**
     * Both tests read and write through this one shared storage instance.
     */
    private final EPocketStorage storage = EPocketStorage.getInstance();

    private DepartmentBean interest() {
        return storage.getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean.class);
    }

    @Test
    public void anInterestThatIsOnlyTheLastBookDepartmentIsDroppedOnce() {
        storage.setObjectForKey("KEY_LAST_BOOK_DEPARTMENT", new DepartmentBean(12, -1, "内科"));
        storage.setObjectForKey("KEY_INTERESTING_DEPARTMENT", new DepartmentBean(12, -1, "内科"));
        // Both keys hold id 12, so the interest is removed.
        CategoryUtil.cleanLegacyCategoryPollutionIfNeeded();
        assertNull(interest());
        // The user's own pick afterwards stays, even when it is the same department.
        storage.setObjectForKey("KEY_INTERESTING_DEPARTMENT", new DepartmentBean(12, -1, "内科"));
        // The second call keeps the same id 12, so the clearing does not run again.
        CategoryUtil.cleanLegacyCategoryPollutionIfNeeded();
        assertEquals(12, interest().getId());
    }

    @Test
    public void anInterestOfItsOwnIsKept() {
        storage.setObjectForKey("KEY_LAST_BOOK_DEPARTMENT", new DepartmentBean(12, -1, "内科"));
        storage.setObjectForKey("KEY_INTERESTING_DEPARTMENT", new DepartmentBean(30, -1, "外科"));
        CategoryUtil.cleanLegacyCategoryPollutionIfNeeded();
        assertEquals(30, interest().getId());
    }
}
