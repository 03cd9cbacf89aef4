// Stand-in for Google Mobile Ads' AdListener: no-op callbacks that subclasses override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
