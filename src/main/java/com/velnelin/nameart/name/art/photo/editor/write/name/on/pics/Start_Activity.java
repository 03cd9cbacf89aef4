/*
 * Runs the home screen: four launch buttons, a navigation drawer, a native ad slot and a grid of
 * promoted apps. onCreate fills the ad slot from an ad preloaded by Splash_screen or loads a new
 * one, with populateNativeAdView binding either kind to a view. It fills the grid from a JSON
 * cache file on external storage through readSharePageAds and parseShareAds, or from a built-in
 * list. A scheduled task then waits for StartActivity_main to report the cache synced and redraws
 * the grid from the file once. The gallery, creations and back actions share static interstitial
 * state on Splash_screen, and onDestroy stops the polling and releases the ad loaded here.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.creations.Bg_Grid_Creations;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.AdGridAdapter;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.AdItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the drawer's item listener, so onNavigationItemSelected receives every tap on a
 * drawer menu entry.
 */
public class Start_Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Separate instances loaded from one bounce resource, so each button starts its own copy of
     * the animation.
     */
    Animation galleryAnimation, creationsAnimation, rateAnimation, shareAnimation, moreAppsAnimation, defaultAnimation;
    TextView navigationButton;
    ImageButton galleryButton, creationsButton, rateButton, shareButton, moreAppsButton;
    DisplayMetrics displayMetrics;
    /**
     * Display size in pixels, read once in onCreate from displayMetrics.
     */
    int screenWidth, screenHeight;
    private DrawerLayout drawerLayout;
    /**
     * Shared by the rate, share and more-apps taps; each tap overwrites it with a new intent
     * before starting it.
     */
    private Intent launchIntent;
    /**
     * Items behind the promo grid. The grid click handler indexes into this field at tap time, so
     * it must be replaced together with the grid's adapter.
     */
    private ArrayList<AdItem> shareAds;
    /**
     * Raw text of the cache file read in onCreate; stays null when neither storage permission is
     * granted.
     */
    String cachedShareAdsJson;
    /**
     * Runs the polling task started at the end of onCreate; shut down after the first redraw or in
     * onDestroy.
     */
    ScheduledExecutorService scheduler;
    LinearLayout buttonLayout;
    TextView adAttributionView, adLoadingView;
    /**
     * JSON field names read from each element of the share_ads array in parseShareAds.
     */
    String appNameKey = "app_name";
    String playStoreLinkKey = "app_play_store_link";
    String appIconLinkKey = "app_icon_link";
    String versionNumberKey = "version_number";
    String localIconPathKey = "local_path_for_app_icon";
    /**
     * Cache file in a hidden directory at the root of external storage; readSharePageAds reads it
     * whole, both in onCreate and after the sync.
     */
    String sharePageAdsPath = Environment.getExternalStorageDirectory()+"/.PromoCache/SharePageAds.txt";
    /**
     * Holds only the ad loaded by loadNativeAd, so the next load and onDestroy can destroy it. Ads
     * taken from Splash_screen are never stored here.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Slot that holds whichever native ad view is currently shown.
     */
    private FrameLayout adPlaceholder;

    /**
     * Shows an already loaded ad, such as one preloaded on the splash screen, by inflating a fresh
     * layout, binding the ad to it and swapping it into the slot.
     */
    public void showNativeAd(FrameLayout frameLayout, UnifiedNativeAd nativeAd) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            // This layout's root is a wrapper and the ad view is the child with id ad, unlike the
            // layout in loadNativeAd, whose root is itself the ad view.
            View adView = inflater.inflate(R.layout.ad_unified_front, null);
            UnifiedNativeAdView nativeAdView = adView.findViewById(R.id.ad);
            populateNativeAdView(nativeAd, nativeAdView);
            // FrameLayout stacks its children, so the old content is removed to keep only the new
            // ad visible.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            frameLayout.invalidate();
        } catch (Exception e) {
            // A failure while inflating or binding is only logged and leaves the slot unchanged,
            // because the old views are removed only after populateNativeAdView returns.
            e.printStackTrace();
        }
    }

    /**
     * Requests one native ad and, when it arrives, shows it in the given slot. A later ad replaces
     * and destroys the one held in nativeAd.
     */
    private void loadNativeAd(final FrameLayout frameLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // The previous ad is destroyed before the field is overwritten, so at most one ad
                // loaded here is held at a time.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
                LayoutInflater inflater = getLayoutInflater();
                // The cast works because this layout's root view is the UnifiedNativeAdView
                // itself.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_unified, null);
                populateNativeAdView(ad, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                adLoadingView.setVisibility(View.GONE);
            }
        });

        // Default video options; no video playback setting is changed.
        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        // The failure callback does nothing, so after a failed load the loading label stays
        // visible and the slot keeps its old contents.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        };

        // Builds the loader with the callbacks above and sends a single request; results arrive
        // only through those callbacks.
        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder()
                .build());
    }

    /**
     * Registers each asset view with the ad view, fills it from the ad or hides it when that asset
     * is absent, then binds the ad. Used by both showNativeAd and loadNativeAd, and it also hides
     * the loading label.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Asset views must be registered before setNativeAd is called so the SDK can tie clicks
        // and impressions to them.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        MediaView mediaView = adView.getMediaView();
        // Images the media view adds get adjustViewBounds, so the ImageView resizes to keep the
        // image's aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Missing text assets become INVISIBLE, so the layout keeps their space; only a missing
        // icon uses GONE and collapses.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        // The rating arrives as a Double and is narrowed to the float the RatingBar takes.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Comes after every asset view is registered and filled; this is what binds the ad to the
        // view.
        adView.setNativeAd(nativeAd);
        // Hiding the label here covers both showNativeAd and loadNativeAd.
        adLoadingView.setVisibility(View.GONE);
        VideoController vc = nativeAd.getVideoController();
        // Only ads with video get lifecycle callbacks, and the end callback just runs the default
        // behaviour.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Builds the whole screen in one pass: metrics, animations, view lookups, ad slot, title span,
     * click handlers, drawer, promo grid and polling task, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or the lookups would return
        // null.
        setContentView(R.layout.home_main);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        galleryAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        creationsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        rateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        shareAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        moreAppsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        defaultAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

        creationsButton = findViewById(R.id.creations);
        galleryButton = findViewById(R.id.gallery);
        rateButton = findViewById(R.id.rateus);
        shareButton = findViewById(R.id.share);
        moreAppsButton = findViewById(R.id.moreapps);

        buttonLayout = findViewById(R.id.buttonlayout);
        adAttributionView = findViewById(R.id.adattrid);
        adLoadingView = findViewById(R.id.adload);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);

        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // Offline, the ad slot and its loading label are hidden and no ad request is made.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            // Prefers the first ad preloaded by Splash_screen. If that list is null or empty, or
            // its first wrapper has not finished loading, a fresh ad is requested instead.
            if (Splash_screen.nativeAds != null && Splash_screen.nativeAds.size() > 0) {
                NativeAdWrapper nativeAdWrapper = Splash_screen.nativeAds.get(0);
                if (nativeAdWrapper.isLoaded()) {
                    adLoadingView.setVisibility(View.GONE);
                    // A preloaded ad is shown but not stored in nativeAd, so this screen never
                    // destroys it.
                    showNativeAd(adPlaceholder, nativeAdWrapper.getNativeAd());
                } else {
                    if (netInfo.isConnectedOrConnecting()) {
                        loadNativeAd(adPlaceholder);
                    }
                }
            } else {
                if (netInfo.isConnectedOrConnecting()) {
                    loadNativeAd(adPlaceholder);
                }
            }
        } else {
            adPlaceholder.setVisibility(View.GONE);
            adLoadingView.setVisibility(View.GONE);
        }

        TextView textView = findViewById(R.id.AppDreamsapps);
        ScrollView scrollView = findViewById(R.id.scroll);
        // Scrolls to the top so the screen opens at the buttons.
        scrollView.smoothScrollTo(0, 0);


        SpannableString ss = new SpannableString("Top Apps (Ads)");
        // Index 9 is where "(Ads)" starts in "Top Apps (Ads)", since "Top Apps " is 9 characters,
        // so only "(Ads)" is drawn at 80% of the normal size.
        ss.setSpan(new RelativeSizeSpan(0.8f), 9, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        textView.setText(ss);

        // The close listener is set first so that, if the interstitial is shown below, closing it
        // opens MainActivity, counts the view, restarts the shared timer and requests the next ad.
        galleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                galleryButton.startAnimation(galleryAnimation);

                if(Splash_screen.interstitialAd!= null) {
                    Splash_screen.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(Start_Activity.this, MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.flip_horizontal_in, R.anim.fadeout);

                            // Incremented only on close, so adShowCount counts interstitials
                            // dismissed through these handlers.
                            Splash_screen.adShowCount++;
                            Splash_screen.adTimer.start();
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice(getString(R.string.test_device))
                                    .build();
                            // A fresh load is started at once, so the next tap can find an ad
                            // ready.
                            Splash_screen.interstitialAd.loadAd(adRequest);
                        }
                    });
                }
                else{
                    // With no interstitial object, MainActivity opens here. The checks below then
                    // start nothing more, because both of their launch paths need a non-null
                    // interstitial.
                    Intent intent = new Intent(Start_Activity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.flip_horizontal_in, R.anim.fadeout);
                }

                // The interstitial is shown either only before the first one was seen or only after it
                if((!Splash_screen.skipFirstAd && Splash_screen.adShowCount==0) || (Splash_screen.skipFirstAd && Splash_screen.adShowCount > 0)) {

                    // Trace with skipFirstAd false: at adShowCount 0 a loaded ad is shown and
                    // MainActivity opens only when it closes, while an unloaded ad opens
                    // MainActivity at once. Once adShowCount is 1, the else branch opens it with
                    // no ad.
                    if (Splash_screen.interstitialAd != null) {
                        if (Splash_screen.interstitialAd.isLoaded()) {
                            Splash_screen.interstitialAd.show();

                        } else {
                            Intent intent = new Intent(Start_Activity.this, MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.flip_horizontal_in, R.anim.fadeout);
                        }

                    }

                }
                else if(Splash_screen.interstitialAd!= null){
                    Intent intent = new Intent(Start_Activity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.flip_horizontal_in, R.anim.fadeout);
                }

            }
        });
        // Same flow as the gallery button, but the target is Bg_Grid_Creations with a zoom
        // transition.
        creationsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                creationsButton.startAnimation(creationsAnimation);

                if(Splash_screen.interstitialAd!= null) {
                    Splash_screen.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(Start_Activity.this, Bg_Grid_Creations.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.zoomin, R.anim.fadeout);
                            Splash_screen.adShowCount++;
                            Splash_screen.adTimer.start();
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice(getString(R.string.test_device))
                                    .build();
                            Splash_screen.interstitialAd.loadAd(adRequest);
                        }
                    });
                }
                else{
                    Intent intent = new Intent(Start_Activity.this, Bg_Grid_Creations.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoomin, R.anim.fadeout);
                }

                // Same gating as the gallery button: the ad is shown only in one of the two
                // allowed states, otherwise the screen opens directly.
                if((!Splash_screen.skipFirstAd && Splash_screen.adShowCount==0) || (Splash_screen.skipFirstAd && Splash_screen.adShowCount > 0)) {

                    if (Splash_screen.interstitialAd != null) {
                        if (Splash_screen.interstitialAd.isLoaded()) {
                            Splash_screen.interstitialAd.show();
                        } else {
                            Intent intent = new Intent(Start_Activity.this, Bg_Grid_Creations.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.zoomin, R.anim.fadeout);
                        }
                    }

                }
                else if(Splash_screen.interstitialAd!= null){
                    Intent intent = new Intent(Start_Activity.this, Bg_Grid_Creations.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoomin, R.anim.fadeout);
                }
            }
        });

        // Opens this app's store page through the market scheme. If no app handles that,
        // startActivity throws and the catch opens the same page through the web URL.
        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    rateButton.startAnimation(rateAnimation);
                    String url = "market://details?id=" + getPackageName();
                    Uri uri = Uri.parse(url);
                    launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(uri);
                    startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback replays the bounce so the tap looks the same whichever path
                    // runs.
                    rateButton.startAnimation(rateAnimation);
                    String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Uri uri = Uri.parse(url);
                    launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(uri);
                    startActivity(launchIntent);
                }
            }
        });
        // Shares plain text made of the prefix string followed by this app's web store URL,
        // through a chooser titled "Share App via".
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                shareButton.startAnimation(shareAnimation);
                String text = getString(R.string.share_text_prefix);
                String subject = getString(R.string.share_title);
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                launchIntent = new Intent(Intent.ACTION_SEND);
                launchIntent.setType("text/plain");
                launchIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                launchIntent.putExtra(Intent.EXTRA_TEXT, text + url);
                startActivity(Intent.createChooser(launchIntent, "Share App via"));
            }
        });

        // Opens the publisher search in the store app, falling back to the publisher's web page
        // when the market link cannot be opened.
        moreAppsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    moreAppsButton.startAnimation(moreAppsAnimation);
                    String url = "market://search?q=pub:Example Studio&hl=en";

                    Uri uri = Uri.parse(url);
                    launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(uri);

                    startActivity(launchIntent);

                } catch (Exception e) {
                    moreAppsButton.startAnimation(moreAppsAnimation);
                    String url = "https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en";

                    Uri uri = Uri.parse(url);
                    launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(uri);

                    startActivity(launchIntent);

                    e.printStackTrace();
                }

            }
        });

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle connects the drawer to its open and close strings.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // syncState matches the toggle's indicator to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colours.
        navigationView.setItemIconTintList(null);
        navigationButton = findViewById(R.id.navigation);
        // The drawer is opened from this custom control.
        navigationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // Final because the polling task and the click handler read it later.
        final GridView gridView = findViewById(R.id.gridView);
        // Starts empty so the size check below also holds when nothing is read or parsed.
        shareAds = new ArrayList<>();
        // Either storage permission is enough to try the read; with neither, the cache is skipped
        // and the built-in list is used.
        if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            cachedShareAdsJson = readSharePageAds();
        }

        // The length check skips parsing when the file is missing or unreadable, since
        // readSharePageAds then returns an empty string.
        if (cachedShareAdsJson != null && cachedShareAdsJson.length() > 0) {
            shareAds = parseShareAds(cachedShareAdsJson);
        }
        if (shareAds.size() > 0) {
            showAdGrid(gridView, shareAds);
        } else {
            // Built-in list used when no cached share ads are available
            for (int i = 12; i < 18; i++) {
                // Each index from 12 to 17 maps to one fixed store link and name, giving six items
                // in that order.
                AdItem adItem = new AdItem();
                if (i == 12) {
                    try {
                        adItem.setPlayStoreLink("market://details?id=com.examplestudio.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor.maker");
                    } catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor.maker");
                    }
                    adItem.setName("Photo Video Maker");
                } else if (i == 13) {
                    try {
                        adItem.setPlayStoreLink("market://details?id=com.examplestudio.write.name.add.photo.birthday.cake.photo.frames.editor.live.wallpaper");
                    } catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.write.name.add.photo.birthday.cake.photo.frames.editor.live.wallpaper");
                    }
                    adItem.setName("Name Photo on birthday");
                } else if (i == 14) {
                    try {
                        adItem.setPlayStoreLink("market://details?id=com.examplestudio.nameart.name.art.photo.editor.write.name.on.pics");
                    } catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.nameart.name.art.photo.editor.write.name.on.pics");
                    }
                    adItem.setName("Name Art Editor");
                } else if (i == 15) {
                    try {
                        adItem.setPlayStoreLink("market://details?id=com.examplestudio.mobilelocation.live.mobile.location.tracker");
                    } catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.mobilelocation.live.mobile.location.tracker");
                    }
                    adItem.setName("Mobile Location");
                } else if (i == 16) {
                    try {
                        adItem.setPlayStoreLink("market://details?id=com.examplestudio.photovideoeditorwithmusic.photo.video.editor.music.slideshow.video.maker");
                    } catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.photovideoeditorwithmusic.photo.video.editor.music.slideshow.video.maker");
                    }
                    adItem.setName("Photo Slideshow");
                } else if (i == 17) {
                    try {
                        adItem.setPlayStoreLink("market://details?id=com.examplestudio.photoart.pic.art.photo.editor.create.art.on.photos");
                    } catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.photoart.pic.art.photo.editor.create.art.on.photos");
                    }
                    adItem.setName("Photo Art Editor");
                }


                shareAds.add(adItem);
            }
            showAdGrid(gridView, shareAds);
        }


        // A pool of five threads backs a single scheduled task.
        scheduler = Executors.newScheduledThreadPool(5);

        // Polls every 2 seconds, starting at once, until StartActivity_main reports the share ads
        // synced. Then it re-reads the share ads file on the UI thread and rebuilds the grid, so
        // data written after onCreate still reaches the screen.
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                     public void run() {

                         try {
                             // Until the flag is set, each tick only logs. The catch matters
                             // because an exception escaping a fixed-rate task cancels all its
                             // later runs.
                             if (StartActivity_main.isShareAdsSynced()) {
                                 System.out.println("AAAA loaded share");
                                 runOnUiThread(new Runnable() {
                                     @Override
                                     public void run() {
                                         // The Handler is built inside runOnUiThread because a
                                         // no-argument Handler binds to the current thread's
                                         // Looper. The pool threads have no Looper. The 500 ms
                                         // delay gives the file time to be written after the
                                         // synced flag flips.
                                         new Handler().postDelayed(new Runnable() {

                                                                       @Override
                                                                       public void run() {
                                                                           // readSharePageAds returns at least an empty string,
                                                                           // so result is never null here.
                                                                           String result = readSharePageAds();
                                                                           System.out.println("AAAA  length=" + result.length());
                                                                           // A file that parses to no items keeps the grid.
                                                                           ArrayList<AdItem> parsedAds = parseShareAds(result);
                                                                           if (parsedAds.size() > 0) {
                                                                               System.out.println("AAAA  length>0");
                                                                               // The field is replaced before the grid is rebuilt,
                                                                               // so clicks index the same list the new adapter
                                                                               // shows.
                                                                               shareAds = parsedAds;
                                                                               showAdGrid(gridView, shareAds);
                                                                           }
                                                                           // Polling stops after this one read whether or not
                                                                           // items were found, so a later change to the file is
                                                                           // not picked up on this screen.
                                                                           scheduler.shutdownNow();
                                                                       }
                                                                   }
                                                 , 500);
                                     }
                                 });
                             } else {
                                 System.out.println("AAAA run share");
                             }

                         } catch (Exception e) {
                             e.printStackTrace();
                         }

                     }
                 }
                        , 0, 2, TimeUnit.SECONDS);

        // Without a store app the same page opens through the web store URL. Any other failure to
        // parse or open the link is only logged, so a bad link makes the tap do nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes shareAds, which matches the adapter because both are
                    // replaced together.
                    Uri uri = Uri.parse(shareAds.get(position).getPlayStoreLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    try {
                        // Retries with the item's web store link when no app handles the store
                        // link.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shareAds.get(position).getWebStoreLink())));
                    } catch (ActivityNotFoundException webException) {
                        webException.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the cache file line by line and joins the lines with no separator. JSON still parses
     * this way because raw line breaks cannot occur inside its strings. Returns an empty string
     * when the file is missing or a read fails.
     */
    public String readSharePageAds() {
        StringBuilder contentBuilder = new StringBuilder();
        File shareAdFile = new File(sharePageAdsPath);
        if (shareAdFile.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(shareAdFile));
                String sCurrentLine;
                while ((sCurrentLine = br.readLine()) != null) {
                    contentBuilder.append(sCurrentLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A read error discards partial text, so callers never parse half a file.
                if (contentBuilder.length() > 0)
                    contentBuilder.delete(0, contentBuilder.length());
            } finally {
                try {
                    // Closing in finally runs on both the normal and the error path; a failure to
                    // close is only logged.
                    if (br != null)
                        br.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

        }
        return contentBuilder.toString();
    }

    /**
     * Expects an object with a share_ads array. A JSONException on any element ends the loop and
     * returns the items parsed before it: with three elements where the second lacks
     * version_number, the list holds one item. Empty or malformed input returns an empty list.
     */
    private ArrayList<AdItem> parseShareAds(String jsonStr) {
        ArrayList<AdItem> adItems = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj != JSONObject.NULL) {

                JSONArray shareAdsArray = jsonObj.getJSONArray("share_ads");
                if (shareAdsArray != null && shareAdsArray.length() > 0) {
                    for (int i = 0; i < shareAdsArray.length(); i++) {
                        JSONObject adJson = shareAdsArray.getJSONObject(i);


                        if (adJson != JSONObject.NULL) {

                            AdItem adItem = new AdItem();
                            // Name, icon URL, store link and an integer version_number are
                            // required; a missing one throws and stops parsing.
                            adItem.setName(adJson.getString(appNameKey));
                            adItem.setIconUrl(adJson.getString(appIconLinkKey));
                            String localPath = null;
                            // The local icon path has its own try, so an element without it still
                            // becomes an item.
                            try {
                                localPath = adJson.getString(localIconPathKey);
                                if (localPath != null) {
                                    adItem.setLocalPath(localPath);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adItem.setPlayStoreLink(adJson.getString(playStoreLinkKey));
                            adItem.setVersionNumber(adJson.getInt(versionNumberKey));

                            adItems.add(adItem);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adItems;
    }


    /**
     * Creates a new adapter for the given list on each call and sets it, which redraws the grid
     * with that list.
     */
    private void showAdGrid(GridView gridView, ArrayList<com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.AdItem> shareAds) {
        AdGridAdapter shareGridAdapter = new AdGridAdapter(getApplicationContext(), shareAds, 2);
        shareGridAdapter.notifyDataSetChanged();
        gridView.setAdapter(shareGridAdapter);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The three fixed entries open store pages through the market scheme only; if that
            // fails, the error is logged and nothing opens.
            case R.id.add1:
                try {
                    String url = "market://details?id=com.examplestudio.lord.ganesh5d.live.wallpaper.animated.photo.editor";
                    Uri uri = Uri.parse(url);
                    Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(uri);
                    startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.add2:
                try {
                    String url = "market://details?id=com.examplestudio.write.name.add.photo.birthday.cake.photo.frames.editor.live.wallpaper";
                    Uri uri = Uri.parse(url);
                    Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(uri);
                    startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.add3:
                try {
                    String url = "market://details?id=com.examplestudio.flashlightonclap.flashlight.flash.light";
                    Uri uri = Uri.parse(url);
                    Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(uri);
                    startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;


            // Same store-page fallback as the rate button.
            case R.id.raten:
                try {
                    String url = "market://details?id=" + getPackageName();
                    Uri uri = Uri.parse(url);
                    Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(uri);
                    startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Uri uri = Uri.parse(url);
                    Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(uri);
                    startActivity(launchIntent);
                }
                break;

            // Same share text and chooser as the share button.
            case R.id.sharen:
                String text = getString(R.string.share_text_prefix);
                String subject = getString(R.string.share_title);
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent launchIntent = new Intent(Intent.ACTION_SEND);
                launchIntent.setType("text/plain");
                launchIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                launchIntent.putExtra(Intent.EXTRA_TEXT, text + url);
                startActivity(Intent.createChooser(launchIntent, "Share App via"));
                break;
            // Same publisher fallback as the more-apps button.
            case R.id.moren:
                try {
                    String moreurl = "market://search?q=pub:Example Studio&hl=en";

                    Uri moreuri = Uri.parse(moreurl);
                    Intent moreLaunchIntent = new Intent(Intent.ACTION_VIEW);
                    moreLaunchIntent.setData(moreuri);

                    startActivity(moreLaunchIntent);

                } catch (Exception e) {
                    String moreurl = "https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en";

                    Uri moreuri = Uri.parse(moreurl);
                    Intent moreLaunchIntent = new Intent(Intent.ACTION_VIEW);
                    moreLaunchIntent.setData(moreuri);

                    startActivity(moreLaunchIntent);

                    e.printStackTrace();
                }
                break;
            case R.id.exit:
                // On API 16 to 20, finishAffinity closes this task's activities; from API 21,
                // finishAndRemoveTask also removes the task from recents. Below 16 nothing
                // happens.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    finishAffinity();
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    finishAndRemoveTask();
                break;

            default:
                break;
        }
        // Runs after every item, including exit; returning true marks the item as handled.
        drawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }


    @Override
    protected void onDestroy() {
        // The polling task and the loaded native ad are released with the screen.
        scheduler.shutdownNow();
        // Only the ad loaded by loadNativeAd is destroyed; a preloaded ad shown here is left
        // alone.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * A back press first closes an open drawer. Otherwise it leaves for StartActivity_main,
     * possibly through an interstitial, with the same gating as the gallery button.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if(Splash_screen.interstitialAd!= null) {
                Splash_screen.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent i = new Intent(Start_Activity.this, StartActivity_main.class);
                        // NEW_TASK together with CLEAR_TASK starts StartActivity_main in a fresh
                        // task and clears the old activities, and finish also ends this screen.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        Splash_screen.adShowCount++;
                        Splash_screen.adTimer.start();
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(getString(R.string.test_device))
                                .build();
                        Splash_screen.interstitialAd.loadAd(adRequest);
                    }
                });
            }
            else{
                Intent i = new Intent(Start_Activity.this, StartActivity_main.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }

            // Same gating as the buttons: in the allowed state a loaded ad is shown and the
            // listener above navigates on close; otherwise navigation happens at once.
            if((!Splash_screen.skipFirstAd && Splash_screen.adShowCount==0) || (Splash_screen.skipFirstAd && Splash_screen.adShowCount > 0)) {
                if (Splash_screen.interstitialAd != null) {
                    if (Splash_screen.interstitialAd.isLoaded()) {
                        Splash_screen.interstitialAd.show();

                    } else {
                        Intent intent = new Intent(Start_Activity.this, StartActivity_main.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }

            }
            else if(Splash_screen.interstitialAd!= null){
                Intent i = new Intent(Start_Activity.this, StartActivity_main.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        }
    }
}
