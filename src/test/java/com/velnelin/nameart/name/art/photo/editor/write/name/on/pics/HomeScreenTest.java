/*
 * Robolectric tests of the home screen Start_Activity. setUp resets ad state and two static flags
 * on other screens, then opens a fresh activity. tap() turns a click into the intent it started,
 * and shared() unwraps a share chooser to its text. settle() steps the drawer's slide by hand. The
 * cases cover the gallery and creations buttons, store, share and publisher links from both the
 * buttons and the navigation drawer, the built-in and cached share-ads grid, back handling, and
 * stopping the scheduler on destroy.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.GridView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.creations.Bg_Grid_Creations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Every expected store link is built from the app's package id, so changing the package
     * changes what each link test expects.
     */
    private static final String APP = "com.velnelin.nameart.name.art.photo.editor.write.name.on.pics";
    private static final String STORE = "market://details?id=" + APP;
    private static final String WEB_STORE = "https://play.google.com/store/apps/details?id=" + APP;
    private static final String PUBLISHER = "market://search?q=pub:Example Studio&hl=en";
    private Start_Activity home;

    @Before
    public void setUp() {
        TestSupport.resetAds();
        // These static flags live on other screens and persist across tests, so they are reset
        // before the activity is created.
        Splash_screen.skipFirstAd = false;
        StartActivity_main.shareAdsSynced = false;
        home = open();
    }

    private static Start_Activity open() {
        Start_Activity home = Robolectric.buildActivity(Start_Activity.class).setup().get();
        StartScreenTest.idle();
        return home;
    }

    private Intent tap(int id) {
        home.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so a second read gives the next
        // one or null. Tests use that to prove only one screen was started.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The text the share chooser carries, after checking it shares plain text. */
    private static String shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual share intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void galleryAndCreationsOpenTheirScreens() {
        assertEquals(MainActivity.class.getName(), tap(R.id.gallery).getComponent().getClassName());
        assertEquals(Bg_Grid_Creations.class.getName(), tap(R.id.creations).getComponent().getClassName());
    }

    @Test
    public void withNoInterstitialAndTheShowRuleFalseEachScreenOpensOnce() {
        // With the count at 1, each button and back must still open its screen, and only once: the
        // null read after each step shows nothing else started.
        Splash_screen.adShowCount = 1;
        assertEquals(MainActivity.class.getName(), tap(R.id.gallery).getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(Bg_Grid_Creations.class.getName(), tap(R.id.creations).getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onBackPressed();
        assertEquals(StartActivity_main.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void leavingTheScreenStopsTheShareAdsPolling() {
        ActivityController<Start_Activity> controller = Robolectric.buildActivity(Start_Activity.class).setup();
        controller.destroy();
        // scheduler is read as a plain field, not by reflection, so it must stay visible to this
        // package.
        assertTrue(controller.get().scheduler.isShutdown());
    }

    @Test
    public void rateShareAndMoreAppsOpenTheStore() {
        assertEquals(STORE, tap(R.id.rateus).getDataString());
        assertTrue(shared(tap(R.id.share)).endsWith(WEB_STORE));
        assertEquals(PUBLISHER, tap(R.id.moreapps).getDataString());
    }

    @Test
    public void eachDrawerItemDoesItsActionAndClosesTheDrawer() {
        String[] links = {
                "market://details?id=com.examplestudio.lord.ganesh5d.live.wallpaper.animated.photo.editor",
                "market://details?id=com.examplestudio.write.name.add.photo.birthday.cake.photo.frames.editor.live.wallpaper",
                "market://details?id=com.examplestudio.flashlightonclap.flashlight.flash.light",
                STORE, WEB_STORE, PUBLISHER, null};
        int[] items = {R.id.add1, R.id.add2, R.id.add3, R.id.raten, R.id.sharen, R.id.moren, R.id.exit};
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        NavigationView navigation = home.findViewById(R.id.nav_view);
        // The first opening goes through the toolbar button. Later rounds reopen the drawer
        // without animation, so each menu item starts from an open drawer.
        home.findViewById(R.id.navigation).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        for (int i = 0; i < items.length; i++) {
            drawer.openDrawer(GravityCompat.START, false);
            // performIdentifierAction returns true when the menu holds an item with that id and
            // performs it.
            assertTrue(navigation.getMenu().performIdentifierAction(items[i], 0));
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            Intent started = shadowOf(home).getNextStartedActivity();
            // links is matched to items by index. Share is checked through its chooser text, and
            // exit by the activity finishing with nothing started, so their slots in links are not
            // compared.
            if (items[i] == R.id.sharen) {
                assertTrue(shared(started).endsWith(WEB_STORE));
            } else if (items[i] == R.id.exit) {
                assertNull(started);
                assertTrue(home.isFinishing());
            } else {
                assertEquals(links[i], started.getDataString());
            }
        }
    }

    /** Runs the drawer's slide to its end: Robolectric draws no frames. */
    private static void settle(DrawerLayout drawer) {
        // Thirty steps of 20 ms advance 600 ms of looper time. computeScroll is called at each
        // step because no frame loop calls it here.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void showsTheBuiltInSixShareAdsAndATapOpensThatAppsLink() {
        GridView grid = home.findViewById(R.id.gridView);
        assertEquals(6, grid.getAdapter().getCount());
        // Position 5 is the last of the six built-in entries.
        grid.performItemClick(null, 5, 0);
        assertEquals("market://details?id=com.examplestudio.photoart.pic.art.photo.editor.create.art.on.photos",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void withStoragePermissionTheShareAdsComeFromTheCacheFile() throws IOException {
        StartScreenTest.writeCache("SharePageAds.txt", "share_ads");
        // Permission is granted before open(), so the new activity shows the one cached entry
        // instead of the six built-ins.
        TestSupport.grantStorage();
        GridView grid = open().findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Cached", StartScreenTest.name(grid, 0));
    }

    @Test
    public void backOpensTheStartScreenOnceTheDrawerIsClosed() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, the first back only closes it and starts nothing. The second back
        // opens the start screen with FLAG_ACTIVITY_CLEAR_TASK and finishes this screen.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onBackPressed();
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(StartActivity_main.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
