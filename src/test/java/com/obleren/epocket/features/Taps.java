package com.obleren.epocket.features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarorel.usercenter.activities.UserCenterActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.homepage.MainTabActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Test helper for the content screens: finds shown views, opens started screens, taps rows. */
public final class Taps {

    private Taps() {
    }

    /** The first shown view of the type under the root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (!root.isShown()) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen shows a text that holds the given one. */
    public static boolean shows(View root, String text) {
        for (String t : Screens.texts(root)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the screen shows the text. */
    public static boolean waitShows(Activity activity, String text) {
        return Screens.waitFor(() -> shows(activity.getWindow().getDecorView(), text));
    }

    /** A later start to the main tabs, then a tap on a home tile: the screen that the tile opens. */
    public static <T extends Activity> T fromHomeTile(int tileId, Class<T> type) {
        MainTabActivity main = Screens.startToMainTabs();
        main.findViewById(tileId).performClick();
        return next(main, type);
    }

    /** Opens the next screen that the activity started, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Screens.nextStarted(from);
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the row of a shown list (AdapterView or RecyclerView) that shows the text. */
    public static void tapRow(View root, String text) {
        View row = row(root, text);
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
    }

    /** A finger on the row of a shown list that shows the text, at the row's middle. */
    public static void touchRow(View root, String text) {
        touch(row(root, text));
    }

    /** A finger's touch at the middle of the view: a down and an up sent to its window at that point. */
    public static void touch(View view) {
        finger(view, 0, 0);
        // a list clicks its row once the row's pressed look has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 50));
    }

    /** A finger's drag up by the distance, from the middle of the view, in steps as a hand moves. */
    public static void drag(View view, float distance) {
        finger(view, distance, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger down at the middle of the view, moved up by the distance in the given steps, and lifted. */
    private static void finger(View view, float distance, int moves) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= moves; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y - distance * i / moves, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 + 20 * moves, MotionEvent.ACTION_UP, x, y - distance, 0));
    }

    private static View row(View root, String text) {
        AdapterView<?> list = find(root, AdapterView.class);
        ViewGroup group = list != null ? list : find(root, RecyclerView.class);
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            if (shows(group.getChildAt(i), text)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Screens.texts(root));
    }

    /** Signs in as the seed's doctor through the sign-in screen, as a user does before a gated job. */
    public static void signIn() {
        signIn(Robolectric.buildActivity(UserCenterActivity.class,
                new Intent().putExtra(UserCenterActivity.EXTRA_SCREEN, UserCenterActivity.SCREEN_LOGIN)).setup().get());
    }

    /** Signs in as the doctor on the sign-in screen that the app opened. */
    public static void signIn(UserCenterActivity screen) {
        screen.account.setText("doctor");
        screen.password.setText("secret1");
        screen.signIn.performClick();
        if (!Screens.waitFor(screen::isFinishing)) {
            throw new AssertionError("sign-in failed");
        }
    }

    /** The colour that the view's background fills it with in its current state; no background is transparent. */
    public static int fill(View view) {
        Drawable drawn = view.getBackground() == null ? null : view.getBackground().getCurrent();
        if (drawn instanceof GradientDrawable) {
            return ((GradientDrawable) drawn).getColor().getDefaultColor();
        }
        return drawn instanceof ColorDrawable ? ((ColorDrawable) drawn).getColor() : Color.TRANSPARENT;
    }

    /** Taps the shown TextView with exactly this text, or its nearest clickable parent. */
    public static void tapText(View root, String text) {
        View view = textView(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + Screens.texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View textView(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
