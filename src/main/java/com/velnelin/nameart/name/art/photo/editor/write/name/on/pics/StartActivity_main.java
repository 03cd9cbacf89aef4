/*
 * Runs the launch screen, which has three parts. A tappable start panel plays a bounce animation
 * and then, once storage permissions are granted, opens Start_Activity, sometimes after a shared
 * interstitial ad. A grid promotes other apps. A floating button reveals a native content ad in a
 * popup. The grid is filled from a JSON file in external storage that AdsSyncThread refreshes in
 * the background, and falls back to six built-in entries when that file yields no items. Native
 * ads load two ways: one at a time into latestNativeAd for the popup, and in a batch of up to five
 * into the static nativeAdList. Pressing back goes through ExitAddsActivity, and only an OK result
 * from it finishes this screen.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.AdEventListener;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.AdGridAdapter;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.AdItem;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.AdsSyncThread;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.ExitAddsActivity;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.MyGridView;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views live in instance fields, while nativeAdList, latestNativeAd, contentAdLoaded and the two
 * sync flags are static. A recreated activity therefore sees the values its previous instance left
 * behind.
 */
public class StartActivity_main extends Activity{

    private LinearLayout popupButton;
    FrameLayout popupAdContainer;
    RelativeLayout popupLayout;
    private TextView adHintText;
    ImageView popupImage;
    Animation popupAnimation;
    /**
     * True while the ad popup is open. The popup button's click handler acts only when this is
     * false, and every path that hides the popup resets it.
     */
    private boolean popupShown = false;
    /**
     * Shared batch of native ads refilled by loadNativeAds. Every ad in it is destroyed when the
     * next batch starts, so holders elsewhere should not keep an ad past that point.
     */
    public static List<UnifiedNativeAd> nativeAdList = new ArrayList<>();
    private com.google.android.gms.ads.AdLoader adLoader;
    /**
     * The last ad delivered to loadContentAd, bound into the popup when it opens. Each later load
     * replaces it, and this class never destroys it.
     */
    public static UnifiedNativeAd latestNativeAd;
    /**
     * Set to true on the first successful content ad load and never reset in this class. From then
     * on every popup opening inflates and binds latestNativeAd.
     */
    public static boolean contentAdLoaded;
    DisplayMetrics displayMetrics;
    TextView titleText1;
    TextView titleText2;
    RelativeLayout startLayout;
    Animation bounceAnimation;
    MyGridView appGrid;
    ArrayList<AdItem> appList;
    /**
     * Public static so other classes can read these without an instance of this activity.
     */
    public static String allAppsUrl="https://storage.example/textscripts/AllApps.txt";
    public static String selectedAppsUrl="https://storage.example/textscripts/SelectedApps.txt";
    public static String iconBaseUrl="https://promo-icons.example/pngimages/";
    /**
     * JSON keys looked up in each entry of the "main_ads" array by parseAppList.
     */
    String appNameKey = "app_name";
    String appPlayStoreLinkKey = "app_play_store_link";
    String appIconLinkKey = "app_icon_link";
    String versionNumberKey = "version_number";
    String localIconPathKey = "local_path_for_app_icon";
    /**
     * Last text read from the ads file. It is kept between calls to loadAppList, so a call that
     * skips the read reuses it.
     */
    String cachedAppsJson;
    /**
     * Built once per instance from the external storage root. readAdsFile reads only this path.
     */
    String mainAdsFilePath = Environment.getExternalStorageDirectory() + "/.PromoCache/MainPageAds.txt";
    /**
     * Replaced by a new sync thread on each qualifying loadAppList call. Earlier threads are not
     * stopped here.
     */
    AdsSyncThread adFetchTask;
    AdEventListener adListener;
    static boolean shareAdsSynced;
    /**
     * Set by the sync listener and exposed through isShareAdsSynced and isExitAdsSynced.
     */
    static boolean exitAdsSynced;
    private Dialog permissionDialog;
    /**
     * Selects the permission dialog's message. The only value ever assigned is 0, set by the
     * bounce handler, and only 0 changes the text.
     */
    private int dialogMode;
    /**
     * Handles only the first back-key event, when the repeat count is 0. With the popup visible it
     * hides the popup, clears the ad view, clears popupShown and requests a fresh ad, returning
     * false without calling the superclass. Any other key also returns false without reaching the
     * superclass. Only a back press with the popup hidden gets default handling, which leads to
     * onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if(popupLayout != null && popupLayout.getVisibility() == View.VISIBLE){
                loadContentAd();
                popupAdContainer.removeAllViews();
                popupLayout.setVisibility(View.GONE);
                popupShown =false;
                return false;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        } else{
            return false;
        }
    }
    /**
     * Binds one native ad to the popup's ad view. Each asset view is registered, filled from the
     * ad, and hidden when the ad lacks that asset. setNativeAd comes after every registration so
     * the ad is tied to the full set of views. Missing text assets use INVISIBLE, which keeps
     * their space so the layout does not shift. A missing icon uses GONE instead.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Image children added to the media view get adjustViewBounds so they keep their aspect
        // ratio inside the view.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(final View parent, final View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }
            @Override
            public void onChildViewRemoved(final View parent, final View child) {
            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        // The close button is inside the inflated ad layout, so it is wired again each time an ad
        // is bound. Closing empties the container, hides the popup, clears popupShown and requests
        // the next ad.
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupAdContainer.removeAllViews();
                popupLayout.setVisibility(View.GONE);
                popupShown =false;
                loadContentAd();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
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
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
        // Only ads with video content get lifecycle callbacks, and the end handler just defers to
        // the base class.
        com.google.android.gms.ads.VideoController videoController = nativeAd.getVideoController();
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }
    /**
     * Initializes the Mobile Ads SDK with the app id, then looks up the popup views, starts the
     * popup hidden, wires the popup button and starts the first content ad load. The views must be
     * found before loadContentAd runs, because its success callback writes to them.
     */
    private void initViews() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        popupButton = findViewById(R.id.popupButton);
        popupAdContainer = findViewById(R.id.popup_adplaceholder);
        popupLayout = findViewById(R.id.layoutContainer);
        popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
        popupImage = findViewById(R.id.popUpImageView);
        adHintText = findViewById(R.id.ad_hint);
        // INVISIBLE rather than GONE keeps the container's space reserved while it is hidden.
        popupLayout.setVisibility(View.INVISIBLE);
        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap while the popup is open does nothing. The first tap stops the pulse
                // animation, then hides and disables the button so it cannot be tapped again until
                // the next ad loads, and opens the popup.
                if (!popupShown) {
                    popupAnimation.cancel();
                    popupAnimation.reset();
                    popupButton.clearAnimation();
                    popupButton.setVisibility(View.GONE);
                    popupButton.setEnabled(false);
                    popupLayout.setVisibility(View.VISIBLE);
                    popupShown =true;
                } else { return;  }
                if (popupLayout.getVisibility() != View.VISIBLE) { return;  }
                // If no ad has ever loaded, the popup opens empty. Otherwise a fresh layout is
                // inflated, bound to latestNativeAd, and replaces whatever the container held.
                if (contentAdLoaded) {
                    View adView = getLayoutInflater().inflate(R.layout.ad_unified_popup, null);
                    UnifiedNativeAdView nativeAdView = adView.findViewById(R.id.ad);
                    populateAdView(latestNativeAd, nativeAdView);
                    popupAdContainer.removeAllViews();
                    popupAdContainer.addView(adView);
                }
            }
        });
        // Set before any load can complete, so the pulse started in loadContentAd repeats until
        // the button is tapped.
        popupAnimation.setRepeatCount(Animation.INFINITE);
        loadContentAd();
    }
    /**
     * Returns the ad icon as a bitmap, or null when the ad has no icon or the icon has no
     * drawable. The drawable is cast to BitmapDrawable, so the icon must be one.
     */
    private Bitmap getAdBitmap(UnifiedNativeAd nativeAd) {
        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) { return null;  }
        Drawable iconDrawable = icon.getDrawable();
        if (iconDrawable == null) { return null; }
        return ((BitmapDrawable) iconDrawable).getBitmap();
    }
    /**
     * Requests one native ad from the content unit. On success the popup button shows the ad's own
     * icon with the hint text and a repeating scale animation. When getAdBitmap yields null, it
     * shows the bundled ad drawable run as a frame animation, with the hint hidden. Each call
     * builds a new loader, so every close of the popup issues a new request. A failure is ignored
     * and leaves the button as it was.
     */
    private void loadContentAd() {
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(
                getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                contentAdLoaded = true;
                Bitmap iconBitmap = getAdBitmap(nativeAd);
                if (iconBitmap != null) {
                    popupImage.setImageBitmap(iconBitmap);
                    adHintText.setVisibility(View.VISIBLE);
                    popupButton.startAnimation(popupAnimation);
                } else {
                    // The cast to AnimationDrawable below requires R.drawable.ad to be a
                    // frame-animation drawable.
                    popupImage.setImageResource(R.drawable.ad);
                    popupButton.clearAnimation();
                    adHintText.setVisibility(View.GONE);
                    ((AnimationDrawable) popupImage.getDrawable()).start();
                }
                // Stored after the button is configured. The popup reads this field when it opens.
                latestNativeAd = nativeAd;
                // Shows and enables the button again after the popup click hid and disabled it.
                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);
            }
        });
        // The request carries the test device id from resources.
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
    }
    /**
     * Releases the previous batch, then asks the same content unit for a new one. Results arrive
     * asynchronously, so the list can be empty or partly filled right after this returns.
     */
    private void loadNativeAds() {
        // Ads loaded for an earlier instance of this activity are released first.
        for (UnifiedNativeAd ad : nativeAdList) {
            ad.destroy();
        }
        nativeAdList.clear();
        adLoader = new com.google.android.gms.ads.AdLoader.Builder(this, getString(R.string.admob_content_unit_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // The list is static and shared with the sticker and creations grids.
                        nativeAdList.add(nativeAd);
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed ad is not retried here, so the list can end up with fewer than
                        // five entries.
                        adLoader.isLoading();
                    }
                })
                  .build();

        // This requests up to 5 native ads. Each loaded ad is appended to the shared static list,
        // which is emptied above.
        adLoader.loadAds(new com.google.android.gms.ads.AdRequest.Builder().build(), 5);
    }
    /**
     * Sets up crash reporting, a full-screen window without a title, and the layout. It asks for
     * storage permissions at once, then starts both ad loads, sets up the wave view and titles,
     * wires the start panel and fills the promo grid. Navigation happens only when the start
     * panel's bounce animation ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // These metrics are stored in the field, but updateGridLayout measures the display again
        // with its own copy.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // requestWindowFeature must come before setContentView, which would otherwise throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_layout);
        // Request code 0. onRequestPermissionsResult only forwards to the superclass, so the
        // answer matters only when permissions are checked again later.
        android.support.v4.app.ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
        // loadNativeAds touches no views, so it can run before initViews looks them up.
        loadNativeAds();
        initViews();
        WaveLoadingView mWaveLoadingView= findViewById(R.id.waveLoadingView);
        mWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.RECTANGLE);
        mWaveLoadingView.setBottomTitleSize(18);
        // A fixed fill of 80 with a 2000 ms wave cycle, shown as decoration rather than real
        // progress.
        mWaveLoadingView.setProgressValue(80);
        mWaveLoadingView.setAmplitudeRatio(60);
        mWaveLoadingView.setTopTitleStrokeWidth(3f);
        mWaveLoadingView.setAnimDuration(2000L);
        mWaveLoadingView.startAnimation();

        titleText1 =findViewById(R.id.t1);
        Typeface myFont=Typeface.createFromAsset(getAssets(),"fonts/fnn3.ttf");
        titleText1.setTypeface(myFont);
        // White shadow offset 2 px right and 2 px down with radius 2.
        titleText1.setShadowLayer(2,2,2, Color.parseColor("#ffffff"));

        titleText2 =findViewById(R.id.t2);
        Typeface myFont1=Typeface.createFromAsset(getAssets(),"fonts/fnn2.ttf");
        titleText2.setTypeface(myFont1);
        titleText2.setShadowLayer(2,2,2, Color.parseColor("#ffffff"));

        startLayout=findViewById(R.id.start);
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        // Tapping the start panel only plays the bounce. This end handler decides where to go
        // next.
        bounceAnimation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // On API 23 and up, runtime storage permission is checked first. If either
                // permission is missing, the dialog or the settings screen appears and navigation
                // stops until the next tap. Below 23 the same ad logic runs without the check,
                // since permissions there are granted at install.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                {
                    if(android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        dialogMode = 0;
                        showPermissionDialog();

                    }
                    else
                    {
                        // When a shared interstitial exists, its close listener is replaced on
                        // every pass. Closing the ad opens Start_Activity, counts the display,
                        // starts the shared timer and loads the next interstitial. Without an
                        // interstitial, Start_Activity opens at once.
                        if (Splash_screen.interstitialAd!= null)
                        {
                            Splash_screen.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
                                                           @Override
                                                          public void onAdClosed()
                                                           {
                                                               super.onAdClosed();
                                                               startActivity(new Intent(getApplicationContext(),Start_Activity.class));
                                                               Splash_screen.adShowCount++;
                                                               Splash_screen.adTimer.start();
                                                               com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
                                                               Splash_screen.interstitialAd.loadAd(adRequest);
                                                           }
                                                       }
                            );
                        }
                        else
                        {
                            startActivity(new Intent(getApplicationContext(),Start_Activity.class));
                        }
                        // Decides whether this pass is an ad turn. With skipFirstAd false, only
                        // adShowCount 0 qualifies. With skipFirstAd true, only a count above 0
                        // qualifies. For example, skipFirstAd true with count 0 takes the else
                        // branch and opens Start_Activity directly, while count 2 shows the ad if
                        // it is loaded.
                        if ((!Splash_screen.skipFirstAd && Splash_screen.adShowCount==0) || (Splash_screen.skipFirstAd && Splash_screen.adShowCount>0))
                        {
                            {
                                // A null interstitial already opened Start_Activity above, so
                                // nothing more happens for it. A loaded ad is shown and its close
                                // listener moves on. An unloaded one opens Start_Activity
                                // directly.
                                if (Splash_screen.interstitialAd!= null)
                                {
                                    if (Splash_screen.interstitialAd.isLoaded())
                                    {
                                        Splash_screen.interstitialAd.show();
                                    }

                                    else
                                    {
                                        startActivity(new Intent(getApplicationContext(),Start_Activity.class));
                                    }
                                }
                            }

                        }
                        else if (Splash_screen.interstitialAd!= null)
                        {
                            // Not an ad turn, so the app goes straight on. The null case was
                            // already handled above.
                            startActivity(new Intent(getApplicationContext(),Start_Activity.class));
                        }
                    }
                }
                else
                {
                    // Same flow as the granted branch above, for devices below API 23.
                    if (Splash_screen.interstitialAd!= null)
                    {
                        Splash_screen.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
                                              @Override
                                              public void onAdClosed()
                                              {
                                                  super.onAdClosed();
                                                  startActivity(new Intent(getApplicationContext(),Start_Activity.class));
                                                  Splash_screen.adShowCount++;
                                                  Splash_screen.adTimer.start();
                                                  com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
                                                  Splash_screen.interstitialAd.loadAd(adRequest);
                                              }
                                          }
                        );
                    }
                    else
                    {
                        startActivity(new Intent(getApplicationContext(),Start_Activity.class));
                    }
                    if ((!Splash_screen.skipFirstAd && Splash_screen.adShowCount==0) || (Splash_screen.skipFirstAd && Splash_screen.adShowCount>0))
                    {
                        {
                            if (Splash_screen.interstitialAd!= null)
                            {
                                if (Splash_screen.interstitialAd.isLoaded())
                                {
                                    Splash_screen.interstitialAd.show();
                                }

                                else
                                {
                                    startActivity(new Intent(getApplicationContext(),Start_Activity.class));
                                }
                            }
                        }
                    }
                    else if (Splash_screen.interstitialAd!= null)
                    {
                        startActivity(new Intent(getApplicationContext(),Start_Activity.class));
                    }
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The tap only starts the bounce. Opening the next screen waits for onAnimationEnd.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLayout.startAnimation(bounceAnimation);
            }
        });
        appGrid = findViewById(R.id.gridView);
        loadAppList();
    }

    /**
     * Runs after onCreate as well, so on first launch the list is built and the sync thread
     * started twice. Later resumes, for example after returning from the store or the exit screen,
     * refresh the grid again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadAppList();
    }
    /**
     * Builds the grid list in two independent steps. When online with storage permission, it
     * starts a background sync whose completion re-reads the file. Then it reads the cached file
     * now, parses it, falls back to six built-in entries if that yields nothing, and installs a
     * new adapter and click listener. The grid shows cached or built-in data first, and the sync
     * result may replace it about half a second after the sync reports back.
     */
    public void loadAppList(){
        appList = new ArrayList<>();
        if(isNetworkAvailable(getApplicationContext()))
        {
            adListener = new AdEventListener()
            {
                @Override
                public void onMainAdsSynced()
                {
                    System.out.println("AAAA  completed main thread");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This runs on the UI thread, 500 ms after the sync thread reports
                            // completion, and then re-reads the file the sync produced. The grid
                            // is rebuilt only if that read parses to at least one item. Otherwise
                            // the list built earlier in this method stays.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String appsJson = readAdsFile();
                                    System.out.println("AAAA  length="+appsJson.length());
                                    // A file that parses to no items keeps the grid shown.
                                    ArrayList<AdItem> parsedApps = parseAppList(appsJson);
                                    if(parsedApps.size()>0){
                                        System.out.println("AAAA  length>0");
                                        appList = parsedApps;
                                        AdGridAdapter adapter = new AdGridAdapter(getApplicationContext(),appList,1);
                                        adapter.notifyDataSetChanged();
                                        appGrid.setAdapter(adapter);
                                        updateGridLayout();
                                    }
                                }
                            }, 500);
                        }
                    });
                }
                @Override
                public void onShareAdsSynced()
                {
                    // These flags are static and only ever set to true. They are exposed through
                    // isShareAdsSynced and isExitAdsSynced.
                    shareAdsSynced=true;
                }
                @Override
                public void onExitAdsSynced()
                {
                    exitAdsSynced=true;
                }
            };
            // Either permission being granted is enough. A new thread starts on every call made
            // while online.
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                adFetchTask=new AdsSyncThread(getApplicationContext(),adListener);
                adFetchTask.start();
            }
        }
        // The same either-permission check guards the read of the cached file.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            cachedAppsJson = readAdsFile();
        }
        // cachedAppsJson is a field, so a value read on an earlier call is reused here if this
        // call skips the read. It is null only before the first successful read. A cache that
        // parses to no items also falls back to the built-in list.
        if(cachedAppsJson!=null && cachedAppsJson.length()>0)
        {
            appList = parseAppList(cachedAppsJson);
        }
        // The list is empty here in these cases: offline with no cached text, the file missing or
        // empty, a read error, or the first entry failing to parse.
        if(appList.isEmpty()){
            // Built-in fallback list when no cached ads file is available
            for (int i=0; i<6; i++)
            {
                // Built-in entries get only a market URI and a name. Unlike parsed entries, they
                // have no icon URL, local path or version.
                AdItem appItem = new AdItem();
                if (i==0){
                    try{
                        appItem.setPlayStoreLink("market://details?id=com.example.write.name.add.photo.birthday.cake.photo.frames.editor.live.wallpaper"  );
                    }catch(Exception e){
                        e.printStackTrace();
                        appItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.write.name.add.photo.birthday.cake.photo.frames.editor.live.wallpaper");
                    }
                    appItem.setName("Name Photo on birthday cake");
                }
                else if (i==1)
                {
                    try{
                        appItem.setPlayStoreLink("market://details?id=com.example.photo.in.aquarium.live.wallpaper.under.water.fishes.editor"  );
                    }catch(Exception e){
                        e.printStackTrace();
                        appItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.photo.in.aquarium.live.wallpaper.under.water.fishes.editor");
                    }
                    appItem.setName("Photo in Aquarium LWP");
                }
                else if (i==2)
                {
                    try{
                        appItem.setPlayStoreLink("market://details?id=com.example.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor.maker"  );
                    }catch(Exception e){
                        e.printStackTrace();
                        appItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor.maker");
                    }
                    appItem.setName("Photo Video Maker");
                }
                else if (i==3)
                {
                    try{
                        appItem.setPlayStoreLink("market://details?id=com.example.mobilelocation.live.mobile.location.tracker"  );
                    }catch(Exception e){
                        e.printStackTrace();
                        appItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.mobilelocation.live.mobile.location.tracker");
                    }
                    appItem.setName("Mobile Location");
                }
                else if (i==4)
                {
                    try{
                        appItem.setPlayStoreLink("market://details?id=com.example.nameart.name.art.photo.editor.write.name.on.pics"  );
                    }catch(Exception e){
                        e.printStackTrace();
                        appItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.nameart.name.art.photo.editor.write.name.on.pics");
                    }
                    appItem.setName("Name Art Editor");
                }
                else if(i==5)
                {
                    try{
                        appItem.setPlayStoreLink("market://details?id=com.example.photoart.pic.art.photo.editor.create.art.on.photos"  );
                    }catch(Exception e){
                        e.printStackTrace();
                        appItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.photoart.pic.art.photo.editor.create.art.on.photos");
                    }
                    appItem.setName("Photo Art Editor");
                }
                appList.add(appItem);
            }
        }
        AdGridAdapter adapter = new AdGridAdapter(getApplicationContext(),appList,1);
        adapter.notifyDataSetChanged();
        // A new adapter and item listener replace the ones installed by any earlier call.
        appGrid.setAdapter(adapter);
        updateGridLayout();
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The position indexes the field appList, which the delayed refresh can
                    // replace. Without a store app the web store URL opens; any other failure to
                    // parse the link or start the activity is caught and only printed.
                    Uri uri = Uri.parse(appList.get(position).getPlayStoreLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                }catch(ActivityNotFoundException e){
                    try{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(position).getWebStoreLink())));
                    }catch(ActivityNotFoundException webException){
                        webException.printStackTrace();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Back never closes this screen directly. It opens the exit screen, and request code 10 ties
     * that screen's result to onActivityResult.
     */
    @Override
    public void onBackPressed() {
            startActivityForResult(new Intent(getApplicationContext(), ExitAddsActivity.class), 10 );
    }
    /**
     * Only an OK result for request 10 finishes this activity. Any other result keeps it open,
     * including the default canceled result when the user backs out of the exit screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 10){
            if(resultCode == RESULT_OK){
                finish();
            }
        }
    }
    // Reads the cached ads JSON from external storage; returns an empty string if the file is missing.
    public String readAdsFile () {
        StringBuilder text = new StringBuilder();
        File myFile=new File(mainAdsFilePath);
        if(myFile.exists())
        {
            BufferedReader br = null;
            try {
                String line;
                br = new BufferedReader(new FileReader(myFile));
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators, which does not change how the JSON
                    // parses.
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A read error discards partial content, so the caller gets an empty string rather
                // than truncated JSON.
                if (text.length()>0){text.delete(0,text.length());}
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return text.toString();
    }
    /**
     * Parses an object of the form {"main_ads":[...]} into items. Name, icon link, store link and
     * version_number are required in each entry, and the local path is optional. A missing
     * required key throws JSONException, which ends the loop but keeps entries already added. For
     * example, three entries where the second lacks version_number give a list with only the
     * first. Empty text, malformed JSON or a missing main_ads array give an empty list.
     */
    private ArrayList<AdItem> parseAppList(String jsonResponse) {
        ArrayList<AdItem> appList = new ArrayList<>();
        try
        {
            JSONObject baseJsonResponse = new JSONObject(jsonResponse);
            if (baseJsonResponse != JSONObject.NULL)
            {
                // getJSONArray throws when the key is absent, so that case ends in the catch with
                // an empty list.
                JSONArray appArray = baseJsonResponse.getJSONArray("main_ads");
                if (appArray!=null && appArray.length()>0)
                {
                    for(int i=0;i<appArray.length();i++)
                    {
                        JSONObject appJson = appArray.getJSONObject(i);
                        if(appJson != JSONObject.NULL)
                        {
                            AdItem appItem = new AdItem();
                            appItem.setName(appJson.getString(appNameKey));
                            appItem.setIconUrl(appJson.getString(appIconLinkKey));
                            // getString throws when the key is absent, and this inner catch keeps
                            // the entry without a local path.
                            try {
                                String localPath = appJson.getString(localIconPathKey);
                                if(localPath!=null)
                                {
                                    appItem.setLocalPath(localPath);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            appItem.setPlayStoreLink(appJson.getString(appPlayStoreLinkKey));
                            appItem.setVersionNumber(appJson.getInt(versionNumberKey));
                            appList.add(appItem);
                        }
                    }
                }
            }
        }catch(JSONException j){
            j.printStackTrace();
        }
        return appList;
    }
    /**
     * Returns false until a sync listener in any instance has reported. The flag is never cleared.
     */
    public static boolean isExitAdsSynced()
    {
        return exitAdsSynced;
    }
    public static boolean isShareAdsSynced()
    {
        return shareAdsSynced;
    }
    /**
     * With six or fewer items the grid is set to expanded. With more, it is given a fixed height
     * of the screen height divided by 2.25. For example, 1920 pixels gives (int) 853.33, which is
     * 853. The params are LinearLayout.LayoutParams, so the grid's parent must be a LinearLayout.
     */
    private void updateGridLayout()
    {
        if (appList.size()<=6)
        {
            appGrid.setExpanded(true);
            System.out.println("AAAA  size<6="+appList.size());
        }
        else
        {
            {
                System.out.println("AAAA  size>6");
                appGrid.setExpanded(false);
                DisplayMetrics displayMetrics=new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int gridHeight= (int) (displayMetrics.heightPixels/2.25f);
                LinearLayout.LayoutParams gridParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,gridHeight);
                appGrid.setLayoutParams(gridParams);
            }
        }

    }
    /**
     * True only when an active network exists and reports itself connected. This does not confirm
     * that the internet can actually be reached.
     */
    private boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * If the system would show no rationale for either permission, the app settings page opens in
     * a new task, followed by a toast. This happens before any request, or after the user chose
     * not to be asked again, when a runtime request would not prompt. Otherwise a custom dialog
     * offers to request the permissions again.
     */
    private void showPermissionDialog() {
        if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(StartActivity_main.this, Manifest.permission.READ_EXTERNAL_STORAGE) && !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(StartActivity_main.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            Toast.makeText(this, "Click on Permissions and Allow Permissions", Toast.LENGTH_LONG).show();
        }
        else
        {
            permissionDialog = new Dialog(StartActivity_main.this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.permissions_dialog);

            TextView notNow = permissionDialog.findViewById(R.id.notnow);
            TextView msgTxt=permissionDialog.findViewById(R.id.dialogtext);

            // Only mode 0 replaces the layout's default message.
            if (dialogMode==0){
                msgTxt.setText("Allow "+getResources().getString(R.string.app_name)+" to Access Permissions");
            }
            TextView makeItDone = permissionDialog.findViewById(R.id.continue1);
            notNow.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    permissionDialog.dismiss();
                }
            });
            makeItDone.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Requests again with code 0. The dialog is dismissed right away, without
                    // waiting for the answer.
                    android.support.v4.app.ActivityCompat.requestPermissions(StartActivity_main.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    {
                        permissionDialog.dismiss();
                    }

                }

            });
            permissionDialog.show();
        }

    }
    /**
     * Forwards to the superclass only. A grant does not resume navigation, so the user has to tap
     * the start panel again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
