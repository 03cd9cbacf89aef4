package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Shared test set-up: storage permission, network state, view animations and the ad statics. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void grantStorage() {
        // Both storage permissions are granted, read and write.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Robolectric draws no frames, so a view animation is run to its end here (its listener fires). */
    public static void finishAnimation(View view) {
        // The view must already hold an animation, as one set by the click; otherwise this throws.
        Animation animation = view.getAnimation();
        long time = AnimationUtils.currentAnimationTimeMillis();
        Transformation transformation = new Transformation();
        // The first call starts the animation at the current time.
        animation.getTransformation(time, transformation);
        // Each step jumps past one whole duration. The loop stops once the animation reports its
        // end, after its end listener has run.
        while (animation.getTransformation(time += animation.computeDurationHint() + 1, transformation)) {
            // each call ends one repeat
        }
    }

    /** The ad state is static and outlives each test; the promo sync gets no server unless a test starts one. */
    public static void resetAds() {
        // All three promo addresses point at port 1 on loopback, so no sync reaches a real server.
        StartActivity_main.allAppsUrl = StartActivity_main.selectedAppsUrl = StartActivity_main.iconBaseUrl =
                "http://127.0.0.1:1/";
        Splash_screen.interstitialAd = null;
        Splash_screen.adShowCount = 0;
        Splash_screen.nativeAds.clear();
        StartActivity_main.nativeAdList.clear();
        StartActivity_main.contentAdLoaded = false;
        StartActivity_main.latestNativeAd = null;
    }

    /** FileProvider keeps each authority's roots statically; each test has its own storage root. */
    public static void resetFileProvider() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
