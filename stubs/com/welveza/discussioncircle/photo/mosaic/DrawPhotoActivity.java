/*
 * Stand-in for the circle library's photo mosaic editor (an image-editing screen of the maker's
 * library, not rebuilt here): it shows the picture address it was given and returns "canceled".
 */
package com.welveza.discussioncircle.photo.mosaic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class DrawPhotoActivity extends Activity {
    private static final String EXTRA_URL = "imageUrl";

    public static void startByImageUri(Activity activity, String imageUrl, String key, String bucketPrefix,
                                       String tokenUri, String apiUrl) {
        activity.startActivityForResult(new Intent(activity, DrawPhotoActivity.class).putExtra(EXTRA_URL, imageUrl), 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Photo editor for " + getIntent().getStringExtra(EXTRA_URL));
        setContentView(view);
        setResult(RESULT_CANCELED);
    }
}
