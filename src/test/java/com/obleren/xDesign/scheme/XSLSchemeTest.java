/*
 * Robolectric test of XSLScheme routing. It registers UISchemeAction and a recording action for
 * host "push", then sends three xsl-epocket links. It checks that each link reaches the action for
 * its host, and that a link whose host has no action ends up as an ACTION_VIEW intent started on
 * the application.
 */
package com.obleren.xDesign.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XSLSchemeTest {

    @Test
    public void linksGoToTheActionOfTheirHostAndOthersToTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        final Uri[] seen = new Uri[1];
        XSLScheme.addScheme(new UISchemeAction());
        XSLScheme.addScheme(new SchemeAction() {
            @Override
            public void doAction(Context context, Uri uri) {
                seen[0] = uri;
            }

            @Override
            public String getHostName() {
                return "push";
            }
        });

        XSLScheme.go(app, "xsl-epocket://ui/toast?text=hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The ui link must not reach the push action, so seen[0] is still null at this point.
        assertNull(seen[0]);

        XSLScheme.go(app, "xsl-epocket://push/badge?count=3");
        assertEquals("3", seen[0].getQueryParameter("count"));

        // No registered action has host guide, so this link is expected to be handed to the
        // system.
        XSLScheme.go(app, "xsl-epocket://guide?itemId=7");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("guide", started.getData().getHost());
    }
}
