/*
 * Checks that EPocketUserStorage keeps values per signed-in user, while EPocketStorage values are
 * shared across users. signIn saves a session for a user id with the token "token" plus that id.
 * The test then switches between users 7 and 8.
 */
package com.obleren.epocket.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarorel.usercenter.utils.UserInfoSharedPreference;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EPocketUserStorageTest {

    private static void signIn(int userId) {
        UserInfoSharedPreference.saveSession(EPocketApplicationDelegate.getInstance(), userId, "token" + userId);
    }

    @Test
    public void eachUserSeesOnlyTheirOwnValues() {
        EPocketUserStorage storage = EPocketUserStorage.getInstance();
        signIn(7);
        // Trace: 7 stores 2030; 8 reads null and stores 2031; 7 reads 2030 again.
        storage.storeStringValue("KEY_VIP_EXPIRES", "2030-01-01");
        signIn(8);
        assertNull(storage.getStringValue("KEY_VIP_EXPIRES", null));
        storage.storeStringValue("KEY_VIP_EXPIRES", "2031-01-01");
        signIn(7);
        assertEquals("2030-01-01", storage.getStringValue("KEY_VIP_EXPIRES", null));
        // A device-wide value is the same for everyone.
        EPocketStorage.getInstance().storeIntValue("KEY_TRANSLATE_GUIDE_SHOW_COUNT", 2);
        signIn(8);
        // User 8 reads the 2 that user 7's session wrote, and still gets 2031 from the user
        // storage.
        assertEquals(2, EPocketStorage.getInstance().getIntValue("KEY_TRANSLATE_GUIDE_SHOW_COUNT", 0));
        assertEquals("2031-01-01", storage.getStringValue("KEY_VIP_EXPIRES", null));
    }
}
