/*
 * Pairs a native ad with a loaded flag. The flag only goes from false to true, through markLoaded,
 * and does not depend on whether an ad has been set.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdWrapper {
	private UnifiedNativeAd nativeAd;
	private boolean loaded;
	
	public boolean isLoaded() {
		return loaded;
	}
	public void markLoaded() {
		loaded = true;
	}
	public UnifiedNativeAd getNativeAd() {
		return nativeAd;
	}
	public void setNativeAd(UnifiedNativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}
}
