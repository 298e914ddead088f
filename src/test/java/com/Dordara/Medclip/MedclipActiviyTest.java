package com.Dordara.Medclip;

import static org.junit.Assert.assertTrue;

import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The old case library, started by its intent: it opens on the server's case departments. */
@RunWith(RobolectricTestRunner.class)
public class MedclipActiviyTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theCaseLibraryOpensOnTheServersDepartments() {
        MedclipActiviy cases = Robolectric.buildActivity(MedclipActiviy.class).setup().get();
        assertTrue(Taps.waitShows(cases, "全部病例"));
        Screens.print("old case library", cases.getWindow().getDecorView());
    }
}
