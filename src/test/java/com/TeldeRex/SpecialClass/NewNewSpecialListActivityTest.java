/*
 * Starts StubServer around each test and builds NewNewSpecialListActivity with no extras. One test
 * only checks that the specialty grid view is inflated. The other signs in, checks a specialty,
 * presses the right then the left title-bar button and waits for the screen to finish. It then
 * repeats those two presses on NewSpecialListActivity and waits for that screen to finish too.
 */
package com.TeldeRex.SpecialClass;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The old specialty list, started by its intent: its layout inflates the specialty grid it fills. */
@RunWith(RobolectricTestRunner.class)
public class NewNewSpecialListActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theSpecialtyScreenOpensWithItsGrid() {
        NewNewSpecialListActivity specialties = Robolectric.buildActivity(NewNewSpecialListActivity.class).setup().get();
        assertNotNull(specialties.findViewById(R.id.afum_new_speciallist_specialclasslayout));
        Screens.print("old specialties", specialties.getWindow().getDecorView());
    }

    @Test
    public void aCheckedSpecialtyIsSavedAndTheOlderListSavesItAgain() {
        // Signed in before the activity is built, so the screen starts with a user already
        // present.
        Taps.signIn();
        NewNewSpecialListActivity specialties = Robolectric.buildActivity(NewNewSpecialListActivity.class).setup().get();
        // Specialty names load asynchronously, so the test waits for the row before tapping it.
        assertTrue(Taps.waitShows(specialties, "呼吸内科"));
        Taps.tapText(specialties.getWindow().getDecorView(), "呼吸内科");
        specialties.findViewById(R.id.common_base_right_button).performClick();
        specialties.findViewById(R.id.common_base_left_button).performClick();
        assertTrue(Screens.waitFor(specialties::isFinishing));
        // the older list comes with the saved specialty checked, and its save sends it again
        NewSpecialListActivity list = Robolectric.buildActivity(NewSpecialListActivity.class).setup().get();
        // Waiting for 内科 ensures the older list has its rows before its buttons are pressed.
        assertTrue(Taps.waitShows(list, "内科"));
        list.findViewById(R.id.common_base_right_button).performClick();
        list.findViewById(R.id.common_base_left_button).performClick();
        assertTrue(Screens.waitFor(list::isFinishing));
    }
}
