package com.TeldeRex.SpecialClass;

import static org.junit.Assert.assertNotNull;

import com.Dordara.R;
import com.obleren.epocket.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old specialty list, started by its intent: its layout inflates the specialty grid it fills. */
@RunWith(RobolectricTestRunner.class)
public class NewNewSpecialListActivityTest {

    @Test
    public void theSpecialtyScreenOpensWithItsGrid() {
        NewNewSpecialListActivity specialties = Robolectric.buildActivity(NewNewSpecialListActivity.class).setup().get();
        assertNotNull(specialties.findViewById(R.id.afum_new_speciallist_specialclasslayout));
        Screens.print("old specialties", specialties.getWindow().getDecorView());
    }
}
