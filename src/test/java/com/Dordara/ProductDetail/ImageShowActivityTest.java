/*
 * Builds ImageShowActivity from the intent that its own getStartIntent makes, once with a
 * description and the literature gallery style and once with neither, and checks the description
 * panel and the save button text.
 */
package com.Dordara.ProductDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.Dordara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image viewer: the description panel shows only with a text, and the gallery style turns
 * the save button into "download the big picture"; the close icon ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageShowActivityTest {

    @Test
    public void galleryStyleShowsDescriptionAndDownloadButton() {
        // This four-argument getStartIntent passes the style, and the style is what turns the save
        // button into the big-picture download.
        ImageShowActivity activity = Robolectric.buildActivity(ImageShowActivity.class,
                ImageShowActivity.getStartIntent(RuntimeEnvironment.getApplication(),
                        "http://127.0.0.1:18080/static/a.png", "图 1 胸片",
                        ImageShowActivity.IMAGE_STYLE_LITERATURE_GALLERY)).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_desp_area).getVisibility());
        assertEquals("图 1 胸片", ((TextView) activity.findViewById(R.id.tv_desp)).getText().toString());
        assertEquals(activity.getString(R.string.download_big_image),
                ((TextView) activity.findViewById(R.id.btn_save)).getText().toString());

        // Closing is checked only after the panel and button checks, because performClick on the
        // close icon finishes the activity.
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noDescriptionHidesThePanel() {
        // This three-argument overload gives no style and a null description.
        ImageShowActivity activity = Robolectric.buildActivity(ImageShowActivity.class,
                ImageShowActivity.getStartIntent(RuntimeEnvironment.getApplication(),
                        "http://127.0.0.1:18080/static/a.png", null)).setup().get();

        // A null description is expected to hide the panel entirely as GONE, not merely INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.panel_desp_area).getVisibility());
        // Without the gallery style the button keeps its plain save text.
        assertEquals(activity.getString(R.string.save_image),
                ((TextView) activity.findViewById(R.id.btn_save)).getText().toString());
    }
}
