/*
 * Turns the screen that Splash starts into printed text. The class name of the started intent is
 * loaded reflectively and the activity is built from that intent. Its view tree is then walked
 * depth-first, printing visible, non-empty TextViews.
 */
package com.selvinor.instagram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import stub.InstagramApiStub;

/**
 * The app's start in its host: starts the Instagram API stand-in, launches Splash, lets its 3 s
 * pass and prints the screen it reaches. Not a test; run it with mvn -B test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        InstagramApiStub stub = InstagramApiStub.start(InstagramApiStub.DATA);
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advances the main looper's clock past Splash's delay; without this no start is recorded
        // and intent below is null.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // Class.forName returns Class<?>, so the cast is unchecked, which the annotation on start
        // silences.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Fifty idle passes with 20 ms sleeps give about a second for background answers to be
        // posted and run before printing.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Screen: " + screen.getName());
        print(activity.getWindow().getDecorView());
        stub.stop();
    }

    static void print(View view) {
        // Buttons print too, since Button extends TextView.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
