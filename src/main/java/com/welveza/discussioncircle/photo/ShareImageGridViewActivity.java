/*
 * An activity with no view of its own that exists to run the picker: on first creation it opens
 * MediaX for images, and when MediaX answers it turns the picked media into path strings, sets its
 * own result and finishes. The caller reads "picpaths" from that result.
 */
package com.welveza.discussioncircle.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welveza.discussioncircle.photo.listener.PreviewImageListener;
import com.welveza.mediaX.MediaX;
import com.welveza.mediaX.config.MediaXMimeType;
import com.welveza.mediaX.entity.LocalMedia;

import java.util.ArrayList;

/**
 * The circle's album pick: up to "maxImage" (text) pictures through the MediaX picker, returned
 * as their paths under "picpaths".
 */
public class ShareImageGridViewActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static PreviewImageListener previewListener;

    public static void setPreviewListener(PreviewImageListener listener) {
        previewListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the picker started earlier is still pending,
        // and starting it again would open a second one.
        if (savedInstanceState == null) {
            // The count arrives as a string extra, so "6" allows six pictures; a missing or
            // non-numeric extra makes parseInt throw.
            MediaX.create(this).openGallery(MediaXMimeType.ofImage())
                    .maxSelectNum(Integer.parseInt(getIntent().getStringExtra("maxImage")))
                    .forResult(REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any answer other than RESULT_OK is passed on as
        // cancelled, with no data.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : MediaX.obtainMultipleResult(data)) {
            paths.add(media.getPath());
        }
        // The paths go out as an ArrayList<String> extra under "picpaths", in the order MediaX
        // returned them.
        setResult(RESULT_OK, new Intent().putExtra("picpaths", paths));
        finish();
    }
}
