/*
 * Picks media through the system content chooser and returns it to the caller. onCreate sends
 * ACTION_GET_CONTENT, filtered by the MIME type in EXTRA_MIME, and allows multiple selection when
 * EXTRA_MAX exceeds 1. onActivityResult turns up to EXTRA_MAX chosen URIs into LocalMedia and
 * returns the list under MediaX.EXTRA_RESULT, or RESULT_CANCELED when nothing came back.
 */
package com.welveza.mediaX;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.welveza.mediaX.entity.LocalMedia;

import java.util.ArrayList;

/**
 * MediaX's picker screen: asks the device's gallery for up to the given number of items and
 * returns them as LocalMedia under "path".
 */
public class PictureSelectorActivity extends Activity {
    static final String EXTRA_MIME = "mime";
    static final String EXTRA_MAX = "max";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation: after a recreation, the chooser already started still
        // delivers its result here, so launching it again would open a second chooser.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(getIntent().getStringExtra(EXTRA_MIME))
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX, 1) > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int max = getIntent().getIntExtra(EXTRA_MAX, 1);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            // Items beyond the limit are dropped: five chosen with max 3 keeps the first three.
            for (int i = 0; i < clip.getItemCount() && picked.size() < max; i++) {
                picked.add(media(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            picked.add(media(data.getData()));
        }
        setResult(RESULT_OK, new Intent().putExtra(MediaX.EXTRA_RESULT, picked));
        finish();
    }

    private static LocalMedia media(Uri uri) {
        return new LocalMedia(uri, "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
    }
}
