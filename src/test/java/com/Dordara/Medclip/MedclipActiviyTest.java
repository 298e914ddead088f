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

/** The old case library, started by its intent: it opens on all the server's case departments and lists their cases. */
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
    public void theCaseLibraryListsTheServersCases() {
        MedclipActiviy cases = Robolectric.buildActivity(MedclipActiviy.class).setup().get();
        assertTrue(Taps.waitShows(cases, "全部病例"));
        assertTrue(Taps.waitShows(cases, "难治性高血压一例"));
        Screens.print("old case library", cases.getWindow().getDecorView());
    }
}
