// Stand-in for Google Mobile Ads' UnifiedNativeAd: a plain holder whose headline, call to action and
// icon a test sets; it carries no body, price, store or star rating.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {
    private final VideoController videoController = new VideoController();
    private String headline;
    private String callToAction;
    private NativeAd.Image icon;

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public String getHeadline() {
        return headline;
    }

    /**
     * Setters exist only here. The library's ad comes filled by the network.
     */
    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public void setIcon(NativeAd.Image icon) {
        this.icon = icon;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
    }
}
