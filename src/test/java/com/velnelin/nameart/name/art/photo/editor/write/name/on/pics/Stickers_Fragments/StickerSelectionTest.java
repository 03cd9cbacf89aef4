/*
 * Robolectric tests of the sticker picker. The picker has ten tabs whose names, icons, text colour
 * and size come from StickerData. A sticker tap finishes the screen with RESULT_OK and tab and pos
 * extras. The grid adapter is chosen by network state and the number of native ads. The
 * category-name lookup is tested as well. Tests reach each tab's RecyclerView through the pager
 * adapter and idle the main looper after setup and after tab changes.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Stickers_Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.StartActivity_main;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerSelectionTest {

    /**
     * Built by start(); every test that reads it calls start first.
     */
    private Sticker_Selection activity;

    @Before
    public void setUp() {
        // Clears StartActivity_main.nativeAdList, so the grid choice depends only on ads a test
        // adds.
        TestSupport.resetAds();
    }

    private void start() {
        activity = Robolectric.buildActivity(Sticker_Selection.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView grid(int tab) {
        // Casts the pager's adapter to get the tab's fragment, then reads its recyclerView field
        // directly.
        return ((StickerGridFragment) ((FragmentPagerAdapter) activity.viewPager.getAdapter())
                .getItem(tab)).recyclerView;
    }

    /** Taps the image of a row and returns the result the screen finished with. */
    private Intent tap(int tab, int row, int imageId) {
        // findViewHolderForAdapterPosition needs the row to be laid out already, or it returns
        // null.
        grid(tab).findViewHolderForAdapterPosition(row).itemView.findViewById(imageId).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private void assertTab(int i, boolean selected) {
        TextView view = (TextView) activity.tabLayout.getTabAt(i).getCustomView();
        assertEquals(StickerData.categoryNames[i], view.getText().toString());
        int icon = (selected ? StickerData.selectedIcons : StickerData.unselectedIcons)[i];
        // Index 1 of the relative compound drawables is the top one, and its source resource must
        // be the tab's icon.
        assertEquals(icon, shadowOf(view.getCompoundDrawablesRelative()[1]).getCreatedFromResId());
        assertEquals(Color.parseColor(selected ? "#00BCD4" : "#A5DAD5"), view.getCurrentTextColor());
        // The size in pixels divided by scaledDensity gives sp: 15 when selected, 12 otherwise,
        // within 0.01.
        assertEquals(selected ? 15 : 12,
                view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    @Test
    public void tabsAreNamedWithIconsAndAStickerTapReturnsTabAndPos() {
        start();
        TabLayout tabs = activity.tabLayout;
        assertEquals(10, tabs.getTabCount());
        assertTab(0, true);
        for (int i = 1; i < 10; i++)
            assertTab(i, false);

        // The selection reaches the pager only after the looper is idled.
        tabs.getTabAt(3).select();
        idle();
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertTab(3, true);
        assertTab(0, false);

        assertTrue(grid(3).getAdapter() instanceof StickerAdapter);
        // On the plain adapter positions pass through unchanged, so row 4 on tab 3 returns tab 3
        // and pos 4.
        Intent result = tap(3, 4, R.id.ivSmallThemeImage2);
        assertEquals(3, result.getIntExtra("tab", -1));
        assertEquals(4, result.getIntExtra("pos", -1));
    }

    private void fiveAds() {
        // Five native ads in the shared list, while online, switch the grid to the ad adapter.
        for (int i = 0; i < 5; i++) {
            UnifiedNativeAd ad = new UnifiedNativeAd();
            ad.setHeadline("Ad " + i);
            StartActivity_main.nativeAdList.add(ad);
        }
    }

    @Test
    public void onlineWithFiveAdsTheGridLeadsWithAnAdAndAStickerStillReturnsTabAndPos() {
        fiveAds();
        start();
        RecyclerView grid = grid(0);
        assertTrue(grid.getAdapter() instanceof GridAdapter);
        // Seven rows: one ad at position 0 plus the six stickers that the plain adapter shows
        // offline.
        assertEquals(7, grid.getAdapter().getItemCount());
        TextView headline = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ad_headline);
        // Any of the five ads may fill the slot, so only the headline pattern is checked.
        assertTrue(headline.getText().toString().matches("Ad [0-4]"));

        Intent result = tap(0, 3, R.id.iv_recycle);
        assertEquals(0, result.getIntExtra("tab", -1));
        // One ad row precedes row 3, so the returned sticker position is 3 - 1 = 2.
        assertEquals(2, result.getIntExtra("pos", -1));
    }

    @Test
    public void offlineTheGridIsPlainEvenWithFiveAds() {
        fiveAds();
        TestSupport.setOffline();
        start();
        assertTrue(grid(0).getAdapter() instanceof StickerAdapter);
        // Offline, the ads are ignored and only the six sticker rows show.
        assertEquals(6, grid(0).getAdapter().getItemCount());
    }

    @Test
    public void stickersByCategoryName() {
        // Lookup pairs as asserted here: "Cartoon" gives lineArt and "Toys" gives cartoons. The
        // match is case-sensitive, so "cartoon" falls to smileys, as does the unknown "Stars".
        assertSame(StickerData.lineArt, StickerData.getStickers("Cartoon"));
        assertSame(StickerData.cartoons, StickerData.getStickers("Toys"));
        assertSame(StickerData.loves, StickerData.getStickers("Love"));
        assertSame(StickerData.smileys, StickerData.getStickers("cartoon"));
        assertSame(StickerData.smileys, StickerData.getStickers("Stars"));
    }
}
