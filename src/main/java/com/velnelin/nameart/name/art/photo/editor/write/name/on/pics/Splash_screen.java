package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: shows the app name for a short delay while the interstitial and the native ads load,
 * then opens StartActivity_main. Every screen reads the interstitial state kept here.
 */
public class Splash_screen extends Activity {
    /**
     * The splash is held for 3 s after each resume.
     */
    public static final long SPLASH_DELAY = 3000;
    /**
     * After a close, the interstitial count stays in force for 30 s.
     */
    public static final long AD_PAUSE = 30000;

    public static InterstitialAd interstitialAd;
    public static List<NativeAdWrapper> nativeAds = new ArrayList<>();
    /**
     * Closed interstitials; the screens count them. An interstitial is shown when
     * (!skipFirstAd && adShowCount == 0) || (skipFirstAd && adShowCount > 0).
     */
    public static int adShowCount = 0;
    public static boolean skipFirstAd = false;
    /**
     * Restarted by the screens after each close; when it finishes the count starts again.
     */
    public static CountDownTimer adTimer;

    private final Handler handler = new Handler();
    private HomeKeyWatcher homeKeyWatcher;
    private final Runnable openStart = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(Splash_screen.this, StartActivity_main.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        // The interval equals the duration, and onTick is empty. Only onFinish matters: 30 s after
        // a restart it resets the count.
        adTimer = new CountDownTimer(AD_PAUSE, AD_PAUSE) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Zeroing the count reopens the show rule above for the next screen that checks
                // it.
                adShowCount = 0;
            }
        };
        loadNativeAds();

        // A home-key press during the delay keeps the start screen from popping up over the
        // home screen; onResume schedules it again.
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                handler.removeCallbacks(openStart);
            }
        });
        homeKeyWatcher.register();
    }

    private void loadNativeAds() {
        // The list is static and outlives this activity, so a relaunch starts from empty slots
        // instead of appending to the old list.
        nativeAds.clear();
        // Four empty slots; loadAds asks for as many ads as there are slots.
        for (int i = 0; i < 4; i++) {
            nativeAds.add(new NativeAdWrapper());
        }
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // Each loaded ad fills the first empty slot. An ad arriving when all four
                        // are full is dropped.
                        for (NativeAdWrapper wrapper : nativeAds) {
                            if (!wrapper.isLoaded()) {
                                wrapper.setNativeAd(nativeAd);
                                wrapper.markLoaded();
                                return;
                            }
                        }
                    }
                }).build();
        adLoader.loadAds(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build(), nativeAds.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before posting keeps a repeated resume from queueing a second opening.
        handler.removeCallbacks(openStart);
        handler.postDelayed(openStart, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends cancels the pending opening.
        handler.removeCallbacks(openStart);
        homeKeyWatcher.unregister();
        super.onDestroy();
    }
}
