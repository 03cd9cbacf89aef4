/*
 * Activity that hosts the sticker picker: a toolbar, a TabLayout and a ViewPager with one
 * StickerGridFragment per entry in StickerData.categoryNames. Each tab gets a custom TextView with
 * its icon above the text, restyled whenever the selection changes, and the pager follows tab taps
 * through ViewPagerOnTabSelectedListener. Leaving via back or the toolbar arrow may first show the
 * interstitial held in Splash_screen's static fields, in which case finishing waits until the ad
 * closes. The result itself is set by the fragment, not here.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Stickers_Fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Splash_screen;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class Sticker_Selection extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    Toolbar toolbar;
    private TextView tabView;
    private TextView selectedTabView;
    private TextView unselectedTabView;

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar_stickers);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar's bar here because setSupportActionBar ran just
        // before.
        getSupportActionBar().setTitle("Select Sticker");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextColor(Color.WHITE);

    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity);
        setupToolbar();
        tabLayout = findViewById(R.id.tablayout);

        viewPager = findViewById(R.id.pager);
        // Tabs are created from the pager's adapter, which is set later in setupViewPager; the
        // styling loop below calls getTabAt, so setupViewPager must run before it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(0);


        setupViewPager(viewPager);

        // Tab 0 starts in the selected style (cyan, 15sp, bold serif, selected icon); every other
        // tab gets the pale 12sp style and its unselected icon, the same styles the listener below
        // applies later.
        for (int i = 0; i < StickerData.categoryNames.length; i++) {
            if (i == 0) {
                tabView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                tabView.setText(StickerData.categoryNames[0]);
                tabView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, StickerData.selectedIcons[0], 0, 0);
                tabView.setTextColor(Color.parseColor("#00BCD4"));
                tabView.setTextSize(15);
                tabView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
                tabLayout.getTabAt(i).setCustomView(null);
                tabLayout.getTabAt(i).setCustomView(tabView);
            } else {
                tabView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                tabView.setText(StickerData.categoryNames[i]);
                tabView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, StickerData.unselectedIcons[i], 0, 0);
                tabView.setTextColor(Color.parseColor("#A5DAD5"));
                tabView.setTextSize(12);
                tabLayout.getTabAt(i).setCustomView(null);
                tabLayout.getTabAt(i).setCustomView(tabView);
            }
        }

        // Subclassing ViewPagerOnTabSelectedListener and calling super keeps the pager moving to
        // the tapped tab; the overrides only swap in restyled views.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int selectedPosition = tab.getPosition();


                selectedTabView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                // The loop finds the tab's index and returns right after styling it, so only the
                // tab just selected is replaced.
                for (int j = 0; j <= StickerData.categoryNames.length; j++) {
                    if (selectedPosition == j) {

                        selectedTabView.setText(StickerData.categoryNames[j]);
                        selectedTabView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
                        selectedTabView.setTextSize(15);
                        selectedTabView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, StickerData.selectedIcons[j], 0, 0);
                        selectedTabView.setTextColor(Color.parseColor("#00BCD4"));


                        tabLayout.getTabAt(j).setCustomView(null);
                        tabLayout.getTabAt(j).setCustomView(selectedTabView);
                        return;
                    }
                }

            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                super.onTabUnselected(tab);

                int unselectedPosition = tab.getPosition();
                // Same pattern for the tab losing selection: a new view in the unselected style,
                // with no bold typeface.
                unselectedTabView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);

                for (int k = 0; k <= StickerData.categoryNames.length; k++) {
                    if (unselectedPosition == k) {

                        unselectedTabView.setText(StickerData.categoryNames[k]);
                        unselectedTabView.setTextSize(12);
                        unselectedTabView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, StickerData.unselectedIcons[k], 0, 0);
                        unselectedTabView.setTextColor(Color.parseColor("#A5DAD5"));
                        tabLayout.getTabAt(k).setCustomView(null);
                        tabLayout.getTabAt(k).setCustomView(unselectedTabView);
                        return;
                    }
                }
            }
        });

    }

    private void setupViewPager(ViewPager viewPager) {
        // Fragments are made up front, one per category, each given its index as "position" so it
        // knows which stickers to load.
        StickerPagerAdapter adapter = new StickerPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < StickerData.categoryNames.length; i++) {
            StickerGridFragment fragment = new StickerGridFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fragment.setArguments(bundle);

            adapter.addFragment(fragment, StickerData.categoryNames[i]);

        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow goes through onBackPressed, so it gets the same interstitial handling
        // as the system back button.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If an interstitial exists, a listener is attached first. When the ad closes, the listener
     * finishes the activity, increments adShowCount, restarts adTimer if present, and loads the
     * next ad.
     */
    @Override
    public void onBackPressed() {
        // The close listener is attached before the decision below, so it is in place whenever
        // show is called.
        if (Splash_screen.interstitialAd != null) {
            Splash_screen.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();

                    Splash_screen.adShowCount = Splash_screen.adShowCount + 1;
                    if (Splash_screen.adTimer != null)
                        Splash_screen.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.test_device))
                            .build();
                    Splash_screen.interstitialAd.loadAd(adRequest);

                }
            });

        } else finish();

        // An ad is shown either before any close when skipFirstAd is false, or after at least
        // one close when it is true. In every other case the activity just finishes.
        if ((!Splash_screen.skipFirstAd && Splash_screen.adShowCount == 0)
                || (Splash_screen.skipFirstAd && Splash_screen.adShowCount > 0)) {
            // For example, with skipFirstAd false and adShowCount 0, a loaded ad is shown; once it
            // closes the count becomes 1, so a later back press with the same flag finishes at
            // once.
            if (Splash_screen.interstitialAd != null) {
                if (Splash_screen.interstitialAd.isLoaded()) {
                    // When the ad is shown, the activity is not finished here; the close listener
                    // above finishes it after the user dismisses the ad.
                    Splash_screen.interstitialAd.show();
                } else finish();
            }
        } else finish();


    }

    /**
     * Keeps fragments and titles in two lists filled together by addFragment, so index i in each
     * belongs to the same page and getCount matches both.
     */
    public class StickerPagerAdapter extends FragmentPagerAdapter {


        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt instance for page i; FragmentPagerAdapter asks for it only when
            // the fragment manager holds no fragment for that position.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment f, String title) {
            fragments.add(f);
            titles.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
