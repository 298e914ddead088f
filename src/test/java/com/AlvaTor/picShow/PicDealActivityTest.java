/*
 * Starts PicDealActivity under Robolectric with "picUrl" and "picSource" extras and checks that a
 * bitmap reaches the ImageView inside the ViewScroll child of its big-picture layout. One test
 * writes a 40×30 PNG to the cache folder and expects its width back. The other serves an image
 * from StubServer and only expects a non-empty bitmap. The helper polls until the image appears.
 */
package com.AlvaTor.picShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.AlvaTor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/**
 * The big-picture screen: a local picture named by the extras is shown in the zoom view.
 */
@RunWith(RobolectricTestRunner.class)
public class PicDealActivityTest {

    @Test
    public void showsTheLocalPicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the width is asserted, so 40 here must match the check below.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView image = shown(new Intent().putExtra("picUrl", file.getPath()).putExtra("picSource", "Local"));
        assertEquals(40, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void showsAPictureFromTheServer() throws Exception {
        // Stopped in finally so a failed assertion doesn't leave the server running for later
        // tests.
        StubServer.start();
        try {
            ImageView image = shown(new Intent().putExtra("picUrl", "http://127.0.0.1:" + StubServer.PORT + "/media/img/feed1.png").putExtra("picSource", "Web"));
            assertTrue(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        } finally {
            StubServer.stop();
        }
    }

    /** The picture that the screen shows for the extras, waiting for it. */
    private static ImageView shown(Intent intent) throws InterruptedException {
        PicDealActivity activity = Robolectric.buildActivity(PicDealActivity.class, intent).setup().get();

        RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.common_bigpic_show_layout);
        ImageView image = null;
        // Polls up to 100 times with a 20 ms sleep, about two seconds in all. Each round runs
        // pending main-looper tasks so background loading can post its result, then rescans the
        // layout, because the ViewScroll may only be added after setup.
        for (int i = 0; i < 100 && (image == null || image.getDrawable() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < layout.getChildCount(); c++) {
                if (layout.getChildAt(c) instanceof ViewScroll) {
                    // The ViewScroll's first child is taken as the ImageView; if several
                    // ViewScroll children exist, the last one wins.
                    image = (ImageView) ((ViewScroll) layout.getChildAt(c)).getChildAt(0);
                }
            }
        }
        // Fails if, after all rounds, there is still no image or no drawable.
        assertTrue(image != null && image.getDrawable() != null);
        return image;
    }
}
