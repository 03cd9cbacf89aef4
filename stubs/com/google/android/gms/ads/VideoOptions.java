// Stand-in for Google Mobile Ads' VideoOptions: holds no settings.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
