/*
 * Checks how the home screen fills its native ad slot. One test queues a UnifiedNativeAd with
 * AdLoader.queueAdForTest before the activity exists, and the other queues none. After setup and a
 * main-looper idle, the filled case expects one child in the slot with headline and call to action
 * bound, the price view invisible and the loading view gone. The empty case expects no child and
 * the loading view still visible.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's native ad slot, bound from what the ad loader delivers. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdPlaceholderTest {
    @Before
    public void setUp() {
        TestSupport.resetAds();
    }

    private Start_Activity startHome() {
        Start_Activity home = Robolectric.buildActivity(Start_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void deliveredAdFillsThePlaceholder() {
        UnifiedNativeAd ad = new UnifiedNativeAd();
        ad.setHeadline("Cake Names");
        ad.setCallToAction("Install");
        // Queued before startHome builds the activity. The looper idle there then lets the
        // delivered ad reach the placeholder.
        AdLoader.queueAdForTest(ad);
        Start_Activity home = startHome();
        FrameLayout placeholder = home.findViewById(R.id.fl_adplaceholder);
        assertEquals(1, placeholder.getChildCount());
        assertEquals("Cake Names", ((TextView) placeholder.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Install", ((TextView) placeholder.findViewById(R.id.ad_call_to_action)).getText().toString());
        // No price was set on the ad. The price view is hidden as INVISIBLE, which keeps its
        // space, rather than GONE.
        assertEquals(View.INVISIBLE, placeholder.findViewById(R.id.ad_price).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adload).getVisibility());
    }

    @Test
    public void noFillLeavesThePlaceholderEmpty() {
        Start_Activity home = startHome();
        // With no ad queued, nothing is delivered, so the slot stays empty and the loading view
        // keeps showing.
        assertEquals(0, ((FrameLayout) home.findViewById(R.id.fl_adplaceholder)).getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.adload).getVisibility());
    }
}
