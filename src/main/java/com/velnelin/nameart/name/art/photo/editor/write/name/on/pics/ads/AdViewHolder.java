package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Holds one native ad view for a grid row. Each asset view is registered once, when the holder is
 * created, so binding an ad later only fills in content.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {

    private UnifiedNativeAdView adView;

    public UnifiedNativeAdView getAdView() {
        return adView;
    }

    public AdViewHolder(View view) {
        super(view);
        // The inflated row layout must contain a view with id ad. Every asset lookup below
        // searches inside that view.
        adView = view.findViewById(R.id.ad);

        // The MediaView will display a video asset if one is present in the ad, and the
        // first image asset otherwise.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
    }
}
