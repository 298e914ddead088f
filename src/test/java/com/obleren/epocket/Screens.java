package com.obleren.epocket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Picture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.launch.LaunchActivity;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.MySharedPreferences;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: waits on background work, and reads (and prints) what a screen shows. */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper until the condition holds (at most ten seconds), drawing a frame of
     * every window each turn, as lists and drawers need to lay out and animate.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    Picture frame = new Picture();
                    root.draw(frame.beginRecording(root.getWidth(), root.getHeight()));
                    frame.endRecording();
                }
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // a stray interrupt of the test thread cuts no wait short; the turns still bound it
            }
        }
        return false;
    }

    /**
     * As waitFor, but the main looper's clock moves on as real time does, so that frames (layout
     * passes) and delayed posts (a typewriter's ticks, the download library's callbacks) run.
     */
    public static boolean waitWithClock(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // a stray interrupt of the test thread cuts no wait short; the turns still bound it
            }
        }
        return false;
    }

    /** The next activity that the screen starts, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * A later start, as a user makes it: consent given and a department picked before, so the
     * launch screen does its start-up work and opens the main tabs, which this returns.
     */
    public static MainTabActivity startToMainTabs() {
        MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(true);
        EPocketStorage.getInstance().setObjectForKey("KEY_INTERESTING_DEPARTMENT", new DepartmentBean(101, 1, "心血管内科"));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent main = nextStarted(launch);
        if (main == null || !MainTabActivity.class.getName().equals(main.getComponent().getClassName())) {
            throw new AssertionError("the launch screen did not open the main tabs: " + main);
        }
        return Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The page at the address, which must be this machine's stub server. */
    public static String served(String url) throws java.io.IOException {
        if (!url.startsWith("http://127.0.0.1:18080/")) {
            throw new AssertionError("not served here: " + url);
        }
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Prints what the screen shows, one line per screen: the README's walk through the start. */
    public static List<String> print(String screen, View view) {
        List<String> texts = texts(view);
        System.out.println("[" + screen + "] " + String.join(" | ", texts));
        return texts;
    }
}
