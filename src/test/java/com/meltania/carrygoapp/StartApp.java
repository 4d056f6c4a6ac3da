package com.meltania.carrygoapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The start: runs SessionCheckActivity with the backend replacement, follows each activity that it starts,
 *  prints each screen's visible texts and writes a PNG of it under target/screens. Not one of the tests:
 *  run it with mvn -B -ntp test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Not one of the tests: it walks the app's start from a clean install and records every screen
     * it reaches.
     */
    @Test
    public void start() throws Exception {
        // Only the backend replacement is started here; everything else runs as the app itself
        // would.
        BackendServer.start();
        // n carries on into the second run, so the screens of both runs are numbered as one series
        // and no PNG overwrites another.
        int n = 1;
        // the first run shows the intro; the next start of the app goes on to the login
        for (int run = 1; run <= 2; run++) n = follow(n);
    }

    /**
     * Follows one start of the app from SessionCheckActivity until no activity is started, or
     * until screen 10. Returns the next free screen number.
     */
    private static int follow(int n) throws Exception {
        Activity screen = Robolectric.buildActivity(SessionCheckActivity.class).setup().get();
        // The bound of 10 counts across both runs, since n is passed on, and it stops a loop of
        // screens that keep starting each other.
        for (; screen != null && n <= 10; n++) {
            // Three seconds of looper time let the splash and intro timers and posted work finish
            // before the screen is captured.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            show(n, screen);
            // This takes the intent off the queue, so each started activity is followed once. Null
            // ends this run.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The activity is rebuilt from its class name with the very intent that started it, so
            // extras reach it as on a device.
            screen = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return n;
    }

    /**
     * Prints the screen's number, class and visible texts, then saves its drawing as
     * target/screens/<n>-<class>.png.
     */
    private static void show(int n, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + n + " " + screen.getClass().getSimpleName());
        printTexts(root);
        // Bitmap.createBitmap throws on a width or height of 0, which an unlaid-out decor view can
        // have; the minimum of 1 keeps the capture going.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
        // The directory is created on first use; mkdirs does nothing if it already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk of the view tree that prints non-empty texts in layout order.
     */
    private static void printTexts(View view) {
        // isShown is false when this view or any parent is hidden, so a whole hidden subtree is
        // skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
