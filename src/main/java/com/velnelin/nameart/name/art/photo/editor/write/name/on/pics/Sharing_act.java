/*
 * Shows the edited image whose path is stored under the preference key "gtgt", offers share and
 * profile-picture actions for three fixed app packages plus a generic chooser, and fills the rest
 * of the screen with a native ad and a grid of promoted apps. onCreate builds one Uri for the
 * image that every share path reuses: a FileProvider content URI on API 23 and up, a file URI
 * below that. It then shows either a preloaded native ad or one it requests itself, and fills the
 * grid from a JSON file on external storage or from a fixed list. A background poll waits for
 * StartActivity_main.isShareAdsSynced() and then reloads the grid from that file once. Leaving
 * through the home icon or Back goes through the shared interstitial in Splash_screen, whose
 * counters and close listener decide when this screen actually closes.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.Toast;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.AdGridAdapter;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.AdItem;
import com.bumptech.glide.Glide;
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
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sharing_act extends Activity {

    /**
     * shareImage and fullImage both open the full-size image dialog. homeImage reacts to raw touch
     * events rather than clicks.
     */
    ImageView shareImage, fullImage, homeImage;
    ImageButton whatsappButton, facebookButton, facebookPic, whatsappPic, hikePic;
    Animation bounceAnimation;
    CardView picCardLayout, picCard;
    SharedPreferences prefs;
    LinearLayout backLayout;
    /**
     * Built once in onCreate from the "gtgt" path. It is reused by every share, profile-picture
     * and chooser intent, and by the URI permission grants.
     */
    Uri fileUri;

    LinearLayout moreLayout;
    String adsJson;
    /**
     * Resolved when the activity object is constructed. readAdsFile reads this path at startup and
     * again after the sync poll succeeds.
     */
    String adsFilePath = Environment.getExternalStorageDirectory() + "/.PromoCache/SharePageAds.txt";
    /**
     * JSON keys that parseAds reads from each entry of the "share_ads" array. Every key except
     * localIconPathKey must be present for an entry to be kept.
     */
    String appNameKey = "app_name";
    String playStoreLinkKey = "app_play_store_link";
    String appIconLinkKey = "app_icon_link";
    String versionNumberKey = "version_number";
    String localIconPathKey = "local_path_for_app_icon";
    /**
     * Used only to build the FileProvider URI on newer API levels.
     */
    private File file;
    /**
     * Created in onCreate and stopped by whichever comes first: the poll itself after a sync,
     * onBackPressed, or onDestroy.
     */
    ScheduledExecutorService scheduler;
    /**
     * Must stay the same list the current grid adapter was built from, because item clicks index
     * into it by position.
     */
    private ArrayList<AdItem> adList;

    /**
     * Holds whichever image dialog was opened last. The dismiss listeners read this field, so they
     * close the newest dialog.
     */
    private Dialog dialog;
    private LinearLayout textLayout, picLayout1;
    private LinearLayout facebookPicLayout, whatsappPicLayout, hikePicLayout;
    TextView adAttrText;
    TextView adLoadText;
    /**
     * Set to 1, 2 or 3 by the profile picture buttons just before they start the shared bounce
     * animation, and read by onAnimationEnd to choose the package. It stays 0 until a button is
     * tapped.
     */
    private int shareTarget;

    //LAST LOADED NATIVE AD, DESTROYED WHEN A NEW ONE ARRIVES
    private UnifiedNativeAd nativeAd;
    /**
     * Receives either the preloaded ad view or a freshly loaded one. It is hidden together with
     * the loading text when there is no active network.
     */
    private FrameLayout adPlaceholder;

    /**
     * Builds the whole screen in one pass. The listeners registered here read values set earlier
     * in this method, such as fileUri and imagePath. bounceAnimation is assigned before onCreate
     * returns, so it is set before any tap can reach the profile picture listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_act);

        prefs = PreferenceManager.getDefaultSharedPreferences(Sharing_act.this);

        facebookButton = findViewById(R.id.facebook);
        whatsappButton = findViewById(R.id.whatsapp);
        moreLayout = findViewById(R.id.more);
        fullImage = findViewById(R.id.full_image);

        shareImage = findViewById(R.id.share_imageview);
        backLayout = findViewById(R.id.back);

        homeImage = findViewById(R.id.home);
        adAttrText = findViewById(R.id.adattrid);
        adLoadText = findViewById(R.id.adload);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);

        // getActiveNetworkInfo returns null when no network is active, and the test below treats
        // that the same as a network that is neither connected nor connecting.
        final NetworkInfo networkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            adPlaceholder.setVisibility(View.GONE);
            adLoadText.setVisibility(View.GONE);
        } else {
            // The first wrapper in Splash_screen.nativeAds is used only if it already holds a
            // loaded ad. Otherwise this screen requests its own ad, and the loading text stays
            // visible until that ad arrives.
            if (Splash_screen.nativeAds != null && Splash_screen.nativeAds.size() > 0) {
                NativeAdWrapper ad = Splash_screen.nativeAds.get(0);
                if (ad.isLoaded()) {
                    adLoadText.setVisibility(View.GONE);
                    showNativeAd(adPlaceholder, ad.getNativeAd());
                } else {
                    if (networkInfo.isConnectedOrConnecting()) {
                        loadNativeAd(adPlaceholder);
                    }
                }
            } else {
                if (networkInfo.isConnectedOrConnecting()) {
                    loadNativeAd(adPlaceholder);
                }
            }

        }

        //PROFILE PICTURE BUTTONS
        facebookPic = findViewById(R.id.facebook_pic);
        whatsappPic = findViewById(R.id.whatsapp_pic);
        hikePic = findViewById(R.id.hike_pic);
        textLayout = findViewById(R.id.set_text_layout);
        picLayout1 = findViewById(R.id.set_pic_layout1);
        picCard = findViewById(R.id.set_pic_layout);
        picCardLayout = findViewById(R.id.set_pic_layout_card);
        facebookPicLayout = findViewById(R.id.ap1);
        whatsappPicLayout = findViewById(R.id.ap2);
        hikePicLayout = findViewById(R.id.ap3);

        TextView adsText = findViewById(R.id.moreadds);
        SpannableString adsTitle = new SpannableString("You may Like these Trending Apps (Ads)");
        // Index 33 is the "(" of "(Ads)", so only the last 5 characters (33 to 38) are drawn at
        // 80% size. Changing the text means recounting this start index.
        adsTitle.setSpan(new RelativeSizeSpan(0.8f), 33, adsTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        adsText.setText(adsTitle);

        ((ScrollView) findViewById(R.id.scroll)).smoothScrollTo(0, 0);

        // The image path must already be stored under "gtgt". If it is absent, imagePath is null
        // and new File(null) throws a NullPointerException.
        final String imagePath = prefs.getString("gtgt", null);
        file = new File(imagePath);

        // On API 23 and up, the image is exposed as a content URI from the FileProvider whose
        // authority is the package name plus ".fileprovider", so receivers need URI permission
        // grants. Older versions share a plain file URI.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
        } else {
            fileUri = Uri.fromFile(new File(imagePath));

        }
        // Glide loads from the path string, not from fileUri, so the preview does not depend on
        // the provider.
        Glide.with(getApplicationContext()).load(imagePath).into(shareImage);

        //BACK BUTTON
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Handles raw touches instead of clicks so the icon can darken while pressed. Because
        // every event returns true, no click listener on this view ever runs.
        homeImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN, CANCEL and UP are handled. Other actions, such as MOVE, fall through
                // to the final return true with no effect.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        //   Motion effect.
                        int PRESSED_COLOR_FILTER = 0x77000000;
                        // Tints the icon while the finger is down. CANCEL and UP clear the tint
                        // again.
                        Drawable drawable = homeImage.getDrawable();
                        drawable.setColorFilter(PRESSED_COLOR_FILTER, PorterDuff.Mode.SRC_ATOP);

                        return true;
                    }

                    case MotionEvent.ACTION_CANCEL: {
                        //   Escape early. cancel event occurred.
                        Drawable drawable = homeImage.getDrawable();
                        drawable.clearColorFilter();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {

                        // The listener is armed first so that, if the interstitial is shown below,
                        // closing it goes home, counts one more shown ad, restarts adTimer and
                        // requests the next interstitial.
                        if (Splash_screen.interstitialAd != null) {
                            Splash_screen.interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Intent intent = new Intent(getApplicationContext(), Start_Activity.class);
                                    // CLEAR_TOP closes the activities above an existing
                                    // Start_Activity in the task instead of stacking a new copy on
                                    // top of them.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    Sharing_act.this.finish();
                                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                    Splash_screen.adShowCount++;
                                    Splash_screen.adTimer.start();

                                    // The next interstitial is requested only after this one
                                    // closes, built with the test device string from resources.
                                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();

                                    Splash_screen.interstitialAd.loadAd(adRequest);

                                }
                            });
                        } else {
                            // Without an interstitial the screen goes home at once, and neither
                            // branch of the check below does anything more.
                            Intent intent = new Intent(getApplicationContext(), Start_Activity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            Sharing_act.this.finish();
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                        // && binds tighter than ||, so this is (!skipFirstAd && adShowCount == 0)
                        // || (skipFirstAd && adShowCount > 0). With skipFirstAd true and
                        // adShowCount 0, the else branch goes home without the interstitial
                        // branch; with no interstitial, the branch above already went home.
                        if (!Splash_screen.skipFirstAd && Splash_screen.adShowCount == 0 || Splash_screen.skipFirstAd && Splash_screen.adShowCount > 0) {
                            // An interstitial that has not finished loading is not waited for, so
                            // the screen goes home right away.
                            if (Splash_screen.interstitialAd != null) {
                                if (Splash_screen.interstitialAd.isLoaded()) {
                                    Splash_screen.interstitialAd.show();
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), Start_Activity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    Sharing_act.this.finish();
                                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                }
                            }
                        } else if (Splash_screen.interstitialAd != null) {
                            Intent intent = new Intent(getApplicationContext(), Start_Activity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            Sharing_act.this.finish();
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                        // finish() does not stop this handler, so the tint is still cleared after
                        // navigation has started.
                        homeImage.getDrawable().clearColorFilter();

                    }

                }

                return true;
            }
        });


        //ON IMAGE CLICK SHOW IN DIALOG
        shareImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog and stores it in the dialog field. Tapping the
                // image, tapping outside it, or pressing Back closes it.
                dialog = new Dialog(Sharing_act.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.image_dailog);
                dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                ImageView imageView = dialog.findViewById(R.id.image_dailog);
                Glide.with(getApplicationContext()).load(imagePath).into(imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        //ON IMAGE CLICK SHOW IN DIALOG
        fullImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog as the preview tap, plus a close icon from the layout that also
                // dismisses it.
                dialog = new Dialog(Sharing_act.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.image_dailog);
                dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                ImageView imageDailog = dialog.findViewById(R.id.image_dailog);
                ImageView cancleImage = dialog.findViewById(R.id.cancle);
                Glide.with(getApplicationContext()).load(imagePath).into(imageDailog);
                imageDailog.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                cancleImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        //FACEBOOK SHARE BUTTON
        facebookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package is launched first, and then a chooser limited to that same package
                // is started with the image attached as EXTRA_STREAM.
                if (isAppInstalled("com.facebook.katana")) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                    startActivity(launchIntent);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    sendIntent.setType("image/jpeg");
                    sendIntent.setPackage("com.facebook.katana");
                    startActivity(Intent.createChooser(sendIntent, "Share Image"));


                } else {

                    Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
            }
        });

        //WHATSAPP SHARE BUTTON
        whatsappButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends straight to the package without a chooser. The read grant flag lets the
                // receiver open the content URI used on API 23 and up.
                if (isAppInstalled("com.whatsapp")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.setType("image/jpeg");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
            }
        });

        //MORE SHARE BUTTON
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWithChooser("image/*", "Name Art Photo Editor");
            }
        });

        // The list starts empty, so a missing storage permission or an unreadable file still
        // reaches the size check below with size 0.
        GridView gridView = findViewById(R.id.gridView);
        adList = new ArrayList<>();
        // The ads file on external storage is read only when either storage permission is granted.
        // Otherwise adsJson stays null and the built-in list below is used.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            adsJson = readAdsFile();
        }

        // A null or empty file content, or content that parses to no items, falls back to the
        // fixed list.
        if (adsJson != null && adsJson.length() > 0) {
            adList = parseAds(adsJson);
        }
        // Example: a file with two valid entries fills the grid with two items. An empty or
        // missing file gives size 0 and the six fixed entries below.
        if (adList.size() > 0) {
            populateGrid(gridView, adList);
        } else {
            for (int i = 12; i < 18; i++) {
                AdItem appItem = new AdItem();
                if (i == 12) {
                    try {
                        appItem.setPlayStoreLink("market://details?id=com.velnelin.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor.maker");
                    } catch (Exception e) {
                        e.printStackTrace();
                        appItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.velnelin.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor.maker");
                    }
                    appItem.setName("Photo Video Maker");
                }
                if (i == 13) {
                    try {
                        appItem.setPlayStoreLink("market://details?id=com.velnelin.write.name.add.photo.birthday.cake.photo.frames.editor.live.wallpaper");
                    } catch (Exception e) {
                        e.printStackTrace();
                        appItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.velnelin.write.name.add.photo.birthday.cake.photo.frames.editor.live.wallpaper");
                    }
                    appItem.setName("Name Photo on birthday");
                }
                if (i == 14) {
                    try {
                        appItem.setPlayStoreLink("market://details?id=com.velnelin.nameart.name.art.photo.editor.write.name.on.pics");
                    } catch (Exception e) {
                        e.printStackTrace();
                        appItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.velnelin.nameart.name.art.photo.editor.write.name.on.pics");
                    }
                    appItem.setName("Name Art Editor");
                }
                if (i == 15) {
                    try {
                        appItem.setPlayStoreLink("market://details?id=com.velnelin.mobilelocation.live.mobile.location.tracker");
                    } catch (Exception e) {
                        e.printStackTrace();
                        appItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.velnelin.mobilelocation.live.mobile.location.tracker");
                    }
                    appItem.setName("Mobile Location");
                }
                if (i == 16) {
                    try {
                        appItem.setPlayStoreLink("market://details?id=com.velnelin.photovideoeditorwithmusic.photo.video.editor.music.slideshow.video.maker");
                    } catch (Exception e) {
                        e.printStackTrace();
                        appItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.velnelin.photovideoeditorwithmusic.photo.video.editor.music.slideshow.video.maker");
                    }
                    appItem.setName("Photo Slideshow");
                }
                if (i == 17) {
                    try {
                        appItem.setPlayStoreLink("market://details?id=com.velnelin.photoart.pic.art.photo.editor.create.art.on.photos");
                    } catch (Exception e) {
                        e.printStackTrace();
                        appItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.velnelin.photoart.pic.art.photo.editor.create.art.on.photos");
                    }
                    appItem.setName("Photo Art Editor");
                }

                // Runs on every pass, so the fallback list always ends up with exactly six
                // entries.
                adList.add(appItem);

            }
            populateGrid(gridView, adList);
        }
        // Polls every 2 seconds, starting at once, until StartActivity_main.isShareAdsSynced() is
        // true. Then, on the UI thread and 500 ms later, it rereads the ads file, rebuilds the grid
        // if the file parses to at least one item, and stops the scheduler. The scheduler is also
        // stopped in onBackPressed and onDestroy.
        scheduler = Executors.newScheduledThreadPool(5);
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    @Override
                    public void run() {
                        // Catching every exception keeps the periodic task alive, since a
                        // ScheduledExecutorService stops running a periodic task after one of its
                        // runs throws.
                        try {
                            if (StartActivity_main.isShareAdsSynced()) {
                                System.out.println("AAAA loaded share");
                                Sharing_act.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The Handler is created on the UI thread, so the delayed
                                        // file read and the grid rebuild also run there, as
                                        // GridView changes must.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // readAdsFile returns an empty string, never null,
                                                // when the file is missing or a read fails. Its
                                                // length is then 0, and parseAds returns an empty
                                                // list for it.
                                                String newAdsJson = readAdsFile();
                                                System.out.println("AAAA  length=" + newAdsJson.length());
                                                // A file that parses to no items keeps the grid.
                                                ArrayList<AdItem> parsedAds = parseAds(newAdsJson);
                                                if (parsedAds.size() > 0) {
                                                    System.out.println("AAAA  length>0");
                                                    adList = parsedAds;
                                                    populateGrid(gridView, adList);
                                                }
                                                // Polling ends after the first successful sync,
                                                // whether or not the file produced new items.
                                                scheduler.shutdownNow();
                                            }
                                        }, 500);

                                    }
                                });

                            } else {
                                System.out.println("AAAA run share");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, 2, TimeUnit.SECONDS);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                try {
                    // position indexes adList, which must be the same list last passed to
                    // populateGrid. Both are replaced together in the polling task. Without a
                    // store app the web store URL opens; a missing or bad link is caught, so a tap
                    // then does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adList.get(position).getPlayStoreLink())));

                } catch (ActivityNotFoundException e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adList.get(position).getWebStoreLink())));
                    } catch (ActivityNotFoundException webException) {
                        webException.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //FACEBOOK PROFILE PICTURE
        facebookPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each profile button records its target before starting the one shared bounce
                // animation. Whichever button was tapped last decides what onAnimationEnd does.
                shareTarget = 1;
                facebookPic.startAnimation(bounceAnimation);

            }
        });
        //WHATSAPP PROFILE PICTURE
        whatsappPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shareTarget = 2;
                whatsappPic.startAnimation(bounceAnimation);

            }
        });

        //HIKE PROFILE PICTURE
        hikePic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shareTarget = 3;
                hikePic.startAnimation(bounceAnimation);
            }
        });


        hideUninstalledApps();
        // Loaded after the listeners above are registered but still inside onCreate, so it is
        // assigned before any tap can start it.
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The package's launch intent resolves to its launcher activities. Each of their
                // packages is granted read and write access to fileUri before the chooser opens.
                if (shareTarget == 1) {
                    if (isAppInstalled("com.facebook.katana")) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }

                        Intent profilePicIntent = new Intent(Intent.ACTION_SEND);
                        profilePicIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        profilePicIntent.setType("image/jpeg");
                        profilePicIntent.setPackage("com.facebook.katana");
                        startActivity(Intent.createChooser(profilePicIntent, "Set Profile Picture"));


                    } else {
                        Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    }
                }

                if (shareTarget == 2) {
                    if (isAppInstalled("com.whatsapp")) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }

                        // ACTION_ATTACH_DATA carries the image as the intent data, restricted to
                        // the package. The type is repeated in a "mimeType" extra.
                        Intent profilePicIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        profilePicIntent.setPackage("com.whatsapp");
                        profilePicIntent.setDataAndType(fileUri, "image/jpg");
                        profilePicIntent.putExtra("mimeType", "image/jpg");
                        startActivity(Intent.createChooser(profilePicIntent, "Profile Pic"));

                    } else {
                        Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    }
                }

                // Same flow as target 2, but for com.bsb.hike. A shareTarget of 0 matches none of
                // the three checks, so the animation then ends with no action.
                if (shareTarget == 3) {
                    if (isAppInstalled("com.bsb.hike")) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.bsb.hike");
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }

                        Intent profilePicIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        profilePicIntent.setPackage("com.bsb.hike");
                        profilePicIntent.setDataAndType(fileUri, "image/jpg");
                        profilePicIntent.putExtra("mimeType", "image/jpg");
                        startActivity(Intent.createChooser(profilePicIntent, "Profile Pic"));

                    } else {
                        Toast.makeText(getApplicationContext(), "Hike is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    }
                }


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Hides the whole profile picture section when none of the three packages is installed.
     * Otherwise it hides the button and layout of each missing package. Example: with only
     * com.whatsapp installed, the section stays visible and shows just that one button.
     */
    private void hideUninstalledApps() {

        boolean isWhatsappInstalled = isAppInstalled("com.whatsapp");
        boolean isFacebookInstalled = isAppInstalled("com.facebook.katana");
        boolean isHikeInstalled = isAppInstalled("com.bsb.hike");

        if (!isWhatsappInstalled && !isFacebookInstalled && !isHikeInstalled) {
            textLayout.setVisibility(View.GONE);
            picLayout1.setVisibility(View.GONE);
            picCard.setVisibility(View.GONE);
            picCardLayout.setVisibility(View.GONE);
        }

        if (!isWhatsappInstalled) {
            whatsappPic.setVisibility(View.GONE);
            whatsappPicLayout.setVisibility(View.GONE);
        }
        if (!isFacebookInstalled) {
            facebookPic.setVisibility(View.GONE);
            facebookPicLayout.setVisibility(View.GONE);
        }

        if (!isHikeInstalled) {
            hikePic.setVisibility(View.GONE);
            hikePicLayout.setVisibility(View.GONE);
        }

        if (!isWhatsappInstalled && !isFacebookInstalled) {
            whatsappPic.setVisibility(View.GONE);
            facebookPic.setVisibility(View.GONE);
        }

        if (!isWhatsappInstalled && !isHikeInstalled) {
            whatsappPic.setVisibility(View.GONE);
            hikePic.setVisibility(View.GONE);
        }

        if (!isFacebookInstalled && !isHikeInstalled) {
            facebookPic.setVisibility(View.GONE);
            hikePic.setVisibility(View.GONE);
        }

    }

    /**
     * Grants read and write access on fileUri to every package whose activity handles ACTION_SEND
     * with the given type, then opens a chooser. The query runs before the extras are added,
     * because it needs only the action and the type.
     */
    public void shareWithChooser(String type, String extraText) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);

        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
        startActivity(Intent.createChooser(shareIntent, "Share to"));
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * the only path that returns false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Joins the file's lines with no separator, so a JSON document split over several lines still
     * parses. It returns an empty string when the file does not exist or a read fails, throwing
     * away any partly read text, and it never returns null.
     */
    public String readAdsFile() {
        StringBuilder text = new StringBuilder();
        File f = new File(adsFilePath);
        if (f.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(f));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (text.length() > 0) {
                    text.delete(0, text.length());
                }
            } finally {
                // The reader is closed on every path once it has been opened. A failed close is
                // only logged.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return text.toString();
    }

    /**
     * Expects a top-level object holding a "share_ads" array. Input that is not a JSON object, has
     * no such array, or has an entry that is not an object raises a JSONException, and the items
     * collected before that point are still returned. Example: for entries A, B and C where B
     * lacks app_name, the result holds only A.
     */
    private ArrayList<AdItem> parseAds(String json) {
        ArrayList<AdItem> parsedList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != JSONObject.NULL) {
                JSONArray jsonArray = jsonObject.getJSONArray("share_ads");
                if (jsonArray != null && jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject adJson = jsonArray.getJSONObject(i);
                        if (adJson != JSONObject.NULL) {
                            AdItem item = new AdItem();
                            item.setName(adJson.getString(appNameKey));
                            item.setIconUrl(adJson.getString(appIconLinkKey));
                            try {
                                // The local icon path is optional: a missing key is caught here
                                // and only skips this field, while a missing required key aborts
                                // the whole loop.
                                String localIconPath = adJson.getString(localIconPathKey);
                                if (localIconPath != null) {
                                    item.setLocalPath(localIconPath);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            item.setPlayStoreLink(adJson.getString(playStoreLinkKey));
                            // version_number must be readable as an int. If it is not, this entry
                            // and every later entry are dropped.
                            item.setVersionNumber(adJson.getInt(versionNumberKey));
                            parsedList.add(item);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parsedList;
    }


    @Override
    protected void onDestroy() {
        // The polling task and the loaded native ad are released with the screen, however it is
        // left.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Polling stops at once, even if an interstitial then keeps this screen open until the ad
        // is closed.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        // Mirrors the home icon, except that closing the ad only finishes this screen instead of
        // opening Start_Activity.
        if (Splash_screen.interstitialAd != null) {
            Splash_screen.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    Sharing_act.this.finish();
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    Splash_screen.adShowCount++;
                    Splash_screen.adTimer.start();

                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();

                    Splash_screen.interstitialAd.loadAd(adRequest);

                }
            });
        } else {
            this.finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
        // Example: with skipFirstAd false and adShowCount 0, a loaded ad is shown and onAdClosed
        // finishes the screen. With skipFirstAd true and adShowCount 0, the screen finishes at
        // once and the ad stays unshown.
        if (!Splash_screen.skipFirstAd && Splash_screen.adShowCount == 0 || Splash_screen.skipFirstAd && Splash_screen.adShowCount > 0) {
            if (Splash_screen.interstitialAd != null) {
                if (Splash_screen.interstitialAd.isLoaded()) {
                    Splash_screen.interstitialAd.show();
                } else {
                    this.finish();
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            }
        } else {
            this.finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }

    /**
     * Builds a fresh adapter on every call, so the grid shows exactly the list passed in. Item
     * clicks rely on that same list also being stored in adList.
     */
    private void populateGrid(GridView gridView, ArrayList<AdItem> ads) {
        AdGridAdapter adapter = new AdGridAdapter(getApplicationContext(), ads, 2);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
    }

    /**
     * Shows an ad that was loaded before this screen opened, using the ad_unified_front layout.
     * The ad is not stored in nativeAd, so onDestroy does not destroy it. A failure, such as a
     * layout without the expected views, is logged and leaves the placeholder as it was, because
     * binding happens before the old views are removed.
     */
    public void showNativeAd(FrameLayout frameLayout, UnifiedNativeAd unifiedNativeAd) {
        try {
            View adLayout = getLayoutInflater().inflate(R.layout.ad_unified_front, null);
            bindNativeAd(unifiedNativeAd, adLayout.findViewById(R.id.ad));
            frameLayout.removeAllViews();
            frameLayout.addView(adLayout);
            frameLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one native ad for this screen. The loaded ad is kept in nativeAd so it can be
     * destroyed when a newer one replaces it or when the screen is destroyed. A failed load is
     * ignored, leaving the placeholder and the loading text as they were.
     */
    private void loadNativeAd(final FrameLayout frameLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                bindNativeAd(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                adLoadText.setVisibility(View.GONE);
            }
        });
        // Built with default video options.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();
        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptions.build());
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        // Unlike the interstitial reloads, this request adds no test device.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the ad view, fills the assets the ad provides and hides the
     * rest, and calls setNativeAd only after all of that. Missing text assets become INVISIBLE and
     * keep their space in the layout, while a missing icon becomes GONE and collapses.
     */
    private void bindNativeAd(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Let images inside the media view keep their aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView mediaViewImage = (ImageView) child;
                    mediaViewImage.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (unifiedNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);

        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        }

        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(unifiedNativeAd);

        // Hides the loading text on every bind, whichever path supplied the ad.
        adLoadText.setVisibility(View.GONE);

        // Get the video controller for the ad.
        VideoController vc = unifiedNativeAd.getVideoController();

        // Register video lifecycle callbacks when the ad has video content.
        if (vc.hasVideoContent()) {
            // The registered callback only calls the default onVideoEnd.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

}
