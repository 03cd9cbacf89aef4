// Stand-in for Google Mobile Ads' AdLoader: no ad network, so loads report no fill (error 3) unless a test queued ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class AdLoader {
    private static final ArrayDeque<UnifiedNativeAd> testAds = new ArrayDeque<>();
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        adLoadedListener = builder.adLoadedListener;
        adListener = builder.adListener;
    }

    /** Test hook: the next loadAd (one ad) / loadAds (up to count) delivers queued ads, in order, instead of failing. */
    public static void queueAdForTest(UnifiedNativeAd ad) {
        testAds.add(ad);
    }

    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    public void loadAds(AdRequest request, int count) {
        final List<UnifiedNativeAd> ads = new ArrayList<>();
        while (ads.size() < count && !testAds.isEmpty()) {
            ads.add(testAds.poll());
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (ads.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(3);
                    }
                } else if (adLoadedListener != null) {
                    for (UnifiedNativeAd ad : ads) {
                        adLoadedListener.onUnifiedNativeAdLoaded(ad);
                    }
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
        private AdListener adListener;

        /**
         * The context and ad unit id are ignored here, whereas the real builder ties the loader to
         * that ad unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            adLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are dropped here; the real builder applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
