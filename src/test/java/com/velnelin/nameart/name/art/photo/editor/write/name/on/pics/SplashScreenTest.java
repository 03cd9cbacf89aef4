/*
 * Robolectric tests of the splash screen's timed hand-off to the start screen and of the
 * interstitial ad's show-count rule. Each test builds activities and advances the paused main
 * looper by the SPLASH_DELAY or AD_PAUSE constants instead of waiting. It then reads the started
 * intents from the shadow activity. The ad fields on Splash_screen are static and outlive a test,
 * so setUp clears them before each one.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() {
        // Without this reset, a show count or a loaded ad left by an earlier test would change
        // which path a tap takes here.
        TestSupport.resetAds();
    }

    @Test
    public void splashOpensTheStartScreenAfterItsDelay() {
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        // After setup the splash is expected to hold four native ads and an interstitial that has
        // not loaded yet.
        assertEquals(4, Splash_screen.nativeAds.size());
        assertFalse(Splash_screen.interstitialAd.isLoaded());

        // Advancing the main looper by exactly SPLASH_DELAY runs the delayed hand-off, so it
        // should have started by now.
        ShadowLooper.idleMainLooper(Splash_screen.SPLASH_DELAY, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity_main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeKeyDuringTheDelayHoldsTheStartScreenUntilTheSplashIsBack() {
        ActivityController<Splash_screen> controller = Robolectric.buildActivity(Splash_screen.class).setup();
        // The broadcast stands for the system's notice that the home key was pressed, with the
        // reason extra "homekey".
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper(Splash_screen.SPLASH_DELAY, TimeUnit.MILLISECONDS);
        ShadowActivity splash = shadowOf(controller.get());
        // While the splash is held back, the expired delay starts nothing.
        assertNull(splash.getNextStartedActivity());

        // Pausing and resuming stands for coming back to the splash, and a second full delay then
        // opens the start screen.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(Splash_screen.SPLASH_DELAY, TimeUnit.MILLISECONDS);
        assertEquals(StartActivity_main.class.getName(),
                splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialShowsOnceThenAgainAfterTheTimer() {
        Robolectric.buildActivity(Splash_screen.class).setup();
        // Runs the splash's pending work before the home screen is built.
        ShadowLooper.idleMainLooper();
        Start_Activity home = Robolectric.buildActivity(Start_Activity.class).setup().get();
        ShadowActivity shadowHome = shadowOf(home);

        // Marks the ad as ready so the gallery tap takes the ad path.
        Splash_screen.interstitialAd.setLoadedForTest(true);
        home.findViewById(R.id.gallery).performClick();
        // show() closed the ad at once; its close opened the editor, counted it and started the timer.
        assertFalse(Splash_screen.interstitialAd.isLoaded());
        assertEquals(1, Splash_screen.adShowCount);
        assertEquals(MainActivity.class.getName(), shadowHome.getNextStartedActivity().getComponent().getClassName());

        Splash_screen.interstitialAd.setLoadedForTest(true);
        home.findViewById(R.id.gallery).performClick();
        // With adShowCount at 1, the loaded ad is left unshown, but the editor still opens.
        assertTrue(Splash_screen.interstitialAd.isLoaded());
        assertEquals(1, Splash_screen.adShowCount);
        assertEquals(MainActivity.class.getName(), shadowHome.getNextStartedActivity().getComponent().getClassName());

        // Once AD_PAUSE has passed, the timer's end is expected to reset the count to 0, so the
        // next tap shows the ad again.
        ShadowLooper.idleMainLooper(Splash_screen.AD_PAUSE, TimeUnit.MILLISECONDS);
        assertEquals(0, Splash_screen.adShowCount);
        home.findViewById(R.id.gallery).performClick();
        assertFalse(Splash_screen.interstitialAd.isLoaded());
        assertEquals(1, Splash_screen.adShowCount);
    }
}
