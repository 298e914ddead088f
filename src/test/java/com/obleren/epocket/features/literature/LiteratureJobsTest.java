package com.obleren.epocket.features.literature;

import static org.junit.Assert.assertTrue;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.literature.view.LiteratureActivity;
import com.obleren.epocket.features.literature.literaturegallery.LiteratureGalleryDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The literature jobs, from the home tile: the image gallery and an image's detail. */
@RunWith(RobolectricTestRunner.class)
public class LiteratureJobsTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theGalleryOpensAnImagesDetail() {
        LiteratureActivity hub = Taps.fromHomeTile(R.id.item_literature, LiteratureActivity.class);
        assertTrue(Taps.waitShows(hub, "高血压靶器官损害示意"));
        Screens.print("literature hub", hub.getWindow().getDecorView());
        Taps.tapText(hub.getWindow().getDecorView(), "高血压靶器官损害示意");

        LiteratureGalleryDetailActivity image = Taps.next(hub, LiteratureGalleryDetailActivity.class);
        assertTrue(Taps.waitShows(image, "长期高血压可致心、脑、肾、眼底损害。"));
        Screens.print("gallery image", image.getWindow().getDecorView());
    }
}
