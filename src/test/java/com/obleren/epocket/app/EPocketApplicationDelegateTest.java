package com.obleren.epocket.app;

import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EPocketApplicationDelegateTest {

    @Test
    public void manifestApplicationIsTheInstance() {
        assertSame(RuntimeEnvironment.getApplication(), EPocketApplicationDelegate.getInstance());
    }
}
