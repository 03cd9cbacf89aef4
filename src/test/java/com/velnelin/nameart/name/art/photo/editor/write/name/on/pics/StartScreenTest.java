/*
 * Robolectric tests of the start screen. They cover the promo grid, built from the built-in list
 * or a cached JSON file, and the start tap's permission, settings and interstitial paths. They
 * also cover the exit screen on back and the native-ad popup. Every test runs offline with the ad
 * statics reset, so the grid never syncs and no earlier ad state leaks in. Helpers open the screen
 * and idle the main looper, skip the permission-request intents when reading started activities,
 * and run the start area's tap animation to its end so that anything its listener does takes
 * effect.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.ExitAddsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * The action of the intents Robolectric records for runtime permission requests; next() skips
     * them.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Before
    public void setUp() {
        TestSupport.resetAds();
        TestSupport.setOffline(); // no promo sync: the grid comes from the cache file or the built-in list
        // No test starts with the first ad skipped; the interstitial test sets this itself.
        Splash_screen.skipFirstAd = false;
        // The exit screen's theme counters are static too; the chained assignment sets all three
        // to 0.
        ExitAddsActivity.themeCycleStarted = ExitAddsActivity.pinkTheme = ExitAddsActivity.orangeTheme = 0;
    }

    /** Writes a promo cache file holding one app, "Cached", under the array key. */
    static void writeCache(String file, String key) throws IOException {
        // The cache sits in a hidden .PromoCache folder under external storage, and mkdirs creates
        // that folder on first use.
        File cache = new File(Environment.getExternalStorageDirectory(), ".PromoCache/" + file);
        cache.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(cache)) {
            // One JSON object whose key names an array holding a single app with a name, icon
            // link, store link and version 1.
            out.write("{\"" + key + "\":[{\"app_name\":\"Cached\",\"app_icon_link\":\"i\","
                    + "\"app_play_store_link\":\"market://details?id=cached\",\"version_number\":1}]}");
        }
    }

    static void idle() {
        // Runs every task queued on the paused main looper, such as UI work posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StartActivity_main open() {
        StartActivity_main start = Robolectric.buildActivity(StartActivity_main.class).setup().get();
        idle();
        return start;
    }

    /** The next started activity, past the storage-permission requests. */
    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Drains the permission-request intents; the result is null once nothing else was started.
        while (intent != null && ASK.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    static String name(GridView grid, int position) {
        // position is the index among the grid's laid-out child views, not an adapter lookup.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.grid_text)).getText().toString();
    }

    private static void tapStart(Activity start) {
        View area = start.findViewById(R.id.start);
        area.performClick();
        // The click alone only starts an animation; ending it here lets the tap's action run.
        TestSupport.finishAnimation(area);
    }

    @Test
    public void showsTheBuiltInSixAndATapOpensThatAppsLink() {
        StartActivity_main start = open();
        GridView grid = start.findViewById(R.id.gridView);
        // Offline, without a cache file or permission, the grid shows the six built-in apps.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Name Photo on birthday cake", name(grid, 0));
        // Clicks the sixth cell, position 5, whose intent should carry that app's market link.
        grid.performItemClick(grid.getChildAt(5), 5, 0);
        assertEquals("market://details?id=com.example.photoart.pic.art.photo.editor.create.art.on.photos",
                next(start).getDataString());
    }

    @Test
    public void withStoragePermissionTheGridComesFromTheCacheFile() throws IOException {
        writeCache("MainPageAds.txt", "main_ads");
        // Without storage permission the cache file is not read and the built-in six remain.
        assertEquals(6, ((GridView) open().findViewById(R.id.gridView)).getAdapter().getCount());
        TestSupport.grantStorage();
        GridView grid = open().findViewById(R.id.gridView);
        // With permission, a fresh screen reads the single app stored under main_ads in
        // MainPageAds.txt.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Cached", name(grid, 0));
    }

    @Test
    public void aTapOnStartWithPermissionOpensHome() {
        TestSupport.grantStorage();
        StartActivity_main start = open();
        tapStart(start);
        assertEquals(Start_Activity.class.getName(), next(start).getComponent().getClassName());
        // The null proves home was started only once for the tap.
        assertNull(next(start));

        Splash_screen.adShowCount = 1; // no interstitial and the show rule false: home opens once too
        tapStart(start);
        assertEquals(Start_Activity.class.getName(), next(start).getComponent().getClassName());
        assertNull(next(start));
    }

    @Test
    public void aLoadedInterstitialIsShownBeforeHomeOnlyAsTheRuleSays() {
        TestSupport.grantStorage();
        // A fresh interstitial marked as loaded, plus a one-second timer whose callbacks do
        // nothing, so the timer's end changes no ad state during the test.
        Splash_screen.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
        Splash_screen.interstitialAd.setLoadedForTest(true);
        Splash_screen.adTimer = new CountDownTimer(1000, 1000) {
            public void onTick(long left) {
            }

            public void onFinish() {
            }
        };
        Splash_screen.skipFirstAd = true; // skip the first ad: home opens, the ad stays unshown
        StartActivity_main start = open();
        tapStart(start);
        assertEquals(Start_Activity.class.getName(), next(start).getComponent().getClassName());
        // Still loaded means the skipped ad was not shown.
        assertTrue(Splash_screen.interstitialAd.isLoaded());

        Splash_screen.skipFirstAd = false; // first ad: shown, and closing it opens home and counts it
        tapStart(start);
        // No longer loaded means this tap consumed the ad.
        assertFalse(Splash_screen.interstitialAd.isLoaded());
        assertEquals(Start_Activity.class.getName(), next(start).getComponent().getClassName());
        assertEquals(1, Splash_screen.adShowCount);
        // Home opened once, from the ad's close, and not a second time from the tap.
        assertNull(next(start));
    }

    @Test
    public void withoutPermissionTheDialogOpensAndItsContinueAsksAgain() {
        StartActivity_main start = open();
        // A true rationale for READ_EXTERNAL_STORAGE selects the dialog branch instead of the
        // settings branch.
        shadowOf(start.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        tapStart(start);
        // Besides permission requests, the tap starts no activity.
        assertNull(next(start));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Allow Name Art to Access Permissions",
                ((TextView) dialog.findViewById(R.id.dialogtext)).getText().toString());
        // The request made by the tap itself, kept so the one issued by Continue can be compared
        // to it by identity.
        ShadowActivity.PermissionsRequest first = shadowOf(start).getLastRequestedPermission();
        dialog.findViewById(R.id.continue1).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest ask = shadowOf(start).getLastRequestedPermission();
        // A different object shows that Continue issued a new request.
        assertNotSame(first, ask);
        assertEquals(0, ask.requestCode);
        // The new request uses code 0 and lists the write permission at index 1.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[1]);
    }

    @Test
    public void withoutPermissionOrRationaleTheTapOpensTheAppSettings() {
        StartActivity_main start = open();
        // No rationale is set here, so the tap goes to the app's settings page.
        tapStart(start);
        Intent settings = next(start);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + start.getPackageName(), settings.getDataString());
        assertEquals("Click on Permissions and Allow Permissions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheExitScreenWhoseYesFinishesStart() {
        StartActivity_main start = open();
        // The loop runs twice: No must leave start running, and Yes must finish it.
        for (int button : new int[] {R.id.btnno, R.id.btnyes}) {
            start.onBackPressed();
            Intent ask = next(start);
            assertEquals(ExitAddsActivity.class.getName(), ask.getComponent().getClassName());
            Activity exit = Robolectric.buildActivity(ExitAddsActivity.class, ask).setup().get();
            exit.findViewById(button).performClick();
            // Robolectric does not route results between separately built activities, so the exit
            // screen's result is handed back to start by hand.
            shadowOf(start).receiveResult(ask, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
            assertEquals(button == R.id.btnyes, start.isFinishing());
        }
    }

    private static UnifiedNativeAd queueAds(NativeAd.Image icon) {
        // The same ad object is queued six times, so every load during the test gets it.
        UnifiedNativeAd ad = new UnifiedNativeAd();
        ad.setHeadline("Test headline");
        ad.setIcon(icon);
        for (int i = 0; i < 6; i++) { // five for the start screen's ad list, the sixth for its popup
            AdLoader.queueAdForTest(ad);
        }
        return ad;
    }

    @Test
    public void thePopupOpensWithTheLoadedAdAndBackClosesIt() {
        queueAds(new NativeAd.Image(new BitmapDrawable(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))));
        StartActivity_main start = open();
        View button = start.findViewById(R.id.popupButton);
        // With a loaded ad, both the popup button and its hint are visible.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.ad_hint).getVisibility());
        button.performClick();
        View popup = start.findViewById(R.id.layoutContainer);
        ViewGroup slot = start.findViewById(R.id.popup_adplaceholder);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The popup's ad slot is filled from the queued ad and shows its headline.
        assertEquals("Test headline", ((TextView) slot.findViewById(R.id.ad_headline)).getText().toString());

        // Back while the popup is open returns false, hides the popup, empties its slot and leaves
        // the screen running.
        assertFalse(start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(0, slot.getChildCount());
        assertFalse(start.isFinishing());
    }

    @Test
    public void anAdWithoutAnIconShowsTheAnimatedAdImage() {
        // With a null icon, the hint is hidden and the button shows an AnimationDrawable instead.
        queueAds(null);
        StartActivity_main start = open();
        assertEquals(View.VISIBLE, start.findViewById(R.id.popupButton).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.ad_hint).getVisibility());
        assertTrue(((ImageView) start.findViewById(R.id.popUpImageView)).getDrawable() instanceof AnimationDrawable);
    }
}
