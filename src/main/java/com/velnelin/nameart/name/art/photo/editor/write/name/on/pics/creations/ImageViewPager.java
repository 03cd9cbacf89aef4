/*
 * Shows one saved creation full-screen, chosen by the "position" extra, which is an index into
 * Bg_Grid_Creations.imagePaths. onCreate loads that image with Glide, wires the share row and a
 * banner ad, and setupToolbar installs the toolbar whose menu offers delete and set-wallpaper.
 * Delete removes the file, its MediaStore row and its list entry, then restarts Bg_Grid_Creations
 * in a fresh task. Set-wallpaper runs SetWallpaperTask, which records the path and a frame type in
 * default SharedPreferences and opens the live-wallpaper screen for Wallpaper_Service, with a
 * ProgressHUD shown around the work. Back navigation may first show the interstitial held in
 * Splash_screen, using that class's shared counters to decide.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.creations;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.KprogressHUD.ProgressHUD;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Splash_screen;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Wallpaper_Service;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ImageViewPager extends AppCompatActivity {
    /**
     * Index into Bg_Grid_Creations.imagePaths, not a grid position. The viewer, share, delete and
     * set-wallpaper actions all use it.
     */
    int position;
    /**
     * Screen size divided by 1.2 and truncated: 1080 by 1920 gives 900 by 1600.
     */
    Point scaledSize;
    DisplayMetrics displayMetrics;
    int screenWidth,screenHeight;
    ImageView imageView;

    /**
     * Created anew by each SetWallpaperTask in onPreExecute, and null until the first run;
     * showProgress and hideProgress guard against that.
     */
    private ProgressHUD progressHud;
    private LinearLayout shareLayout;
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting; no active
        // network yields false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);
        // setupToolbar looks up the toolbar view, so it must follow setContentView.
        setupToolbar();

        AdView mAdView = findViewById(R.id.adView);
        RelativeLayout adLay = findViewById(R.id.ad_lay);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("853F93BAA31156A049D2A3159B754033")
                .build();
        // The ad is requested whatever the connectivity is; the check below only decides whether
        // the banner and its container take up space.
        mAdView.loadAd(adRequest);
        if(isNetworkAvailable())
        {
            mAdView.setVisibility(View.VISIBLE);
            adLay.setVisibility(View.VISIBLE);
        }
        else
        {
            mAdView.setVisibility(View.GONE);
            adLay.setVisibility(View.GONE);

        }
        this.imageView = findViewById(R.id.viwe_image);
         shareLayout = findViewById(R.id.share);
        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        scaledSize = new Point();
        scaledSize.set((int) (screenWidth /1.2), (int) (screenHeight / 1.2));



        Bundle bundle = getIntent().getExtras();
        // getExtras returns null for an intent without extras, so callers must pass position. The
        // value indexes the static list directly, so it has to be in range for that list.
        position = bundle.getInt("position");
        com.bumptech.glide.Glide.with(getApplicationContext()).load(new File(Bg_Grid_Creations.imagePaths.get(position))).into(imageView);
       shareLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Uri uri;
               // API 23 and above share through the FileProvider registered under the package name
               // plus .fileprovider, and older versions use a file Uri, as in CreationsAdapter.
               if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                   uri = FileProvider.getUriForFile(ImageViewPager.this, ImageViewPager.this.getPackageName() + ".fileprovider", new File(Bg_Grid_Creations.imagePaths.get(position)));
               } else {
                   uri = Uri.fromFile(new File(Bg_Grid_Creations.imagePaths.get(position)));
               }
               Intent sharingIntent = new Intent(Intent.ACTION_SEND);
               sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               sharingIntent.setType("image/png");
               sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My Art");
               sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
               startActivity(Intent.createChooser(sharingIntent, "Send via"));
           }
       });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.viewpager_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // When an interstitial exists, its close listener is installed first. Closing a shown ad
        // then finishes this screen, increments adShowCount, restarts adTimer and requests the
        // next ad.
        if (Splash_screen.interstitialAd != null)
        {
            Splash_screen.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                    Splash_screen.adShowCount++;
                    Splash_screen.adTimer.start();

                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.test_device))
                            .build();
                    Splash_screen.interstitialAd.loadAd(adRequest);

                }
            });

        }
        else
        {
            finish();

        }


        // The ad is shown only when skipFirstAd is false and no ad has been shown yet, or when
        // skipFirstAd is true and at least one has been. Example: skipFirstAd true with
        // adShowCount 0 takes the else branch and finishes at once; with adShowCount 2, a loaded
        // ad is shown and finishing waits for onAdClosed.
        if ((Splash_screen.skipFirstAd == false && Splash_screen.adShowCount == 0) || (Splash_screen.skipFirstAd == true && Splash_screen.adShowCount > 0)) {

            if (Splash_screen.interstitialAd != null)
            {
                // An ad that has not finished loading is skipped, and the screen closes
                // immediately.
                if (Splash_screen.interstitialAd.isLoaded())
                {
                    Splash_screen.interstitialAd.show();
                }
                else
                {
                    finish();

                }

            }

        }
        else
        {
            finish();

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow takes the same path as the back key, including the
            // interstitial check.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.delete:
                final Dialog dialog=new Dialog(ImageViewPager.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);


                dialog.setContentView(R.layout.custom_dialog);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setGravity(Gravity.CENTER);

                View positive = dialog.findViewById(R.id.positive_button_dialog);

                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The list entry is removed only when the file existed, but the grid is
                        // restarted either way.
                        File fDelete = new File(Bg_Grid_Creations.imagePaths.get(position));
                        if (fDelete.exists()) {
                            fDelete.delete();
                            CreationsAdapter2.removeFromMediaStore(getContentResolver(), new File(Bg_Grid_Creations.imagePaths.get(position)));

                            Bg_Grid_Creations.imagePaths.remove(position);
                        }
                        Intent intent = new Intent(ImageViewPager.this,
                                Bg_Grid_Creations.class);
                        // NEW_TASK combined with CLEAR_TASK clears the existing task, so the
                        // restarted grid becomes its root and this viewer is dropped from the back
                        // stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        dialog.dismiss();
                    }
                });
                View negative = dialog.findViewById(R.id.negative_button_dialog);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
                break;
            case R.id.setwall:
                try {

                    // The task reads the path for position in its constructor; exceptions thrown
                    // while starting it are printed.
                    new SetWallpaperTask(position).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }


        // Every item, handled here or not, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs the layout's toolbar as the action bar with a white title and a back arrow.
     * getSupportActionBar is non-null here only because setSupportActionBar ran first.
     */
    private void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.img_toolbar);
        setSupportActionBar(mToolbar);
        // Get a support ActionBar corresponding to this toolbar
        getSupportActionBar().setTitle("App Gallery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setTitleTextColor(Color.WHITE);
    }
    @Override
    public ActionBar getSupportActionBar() {
        // Both overrides forward to the AppCompat delegate.
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }
    public void showProgress() {
        // Does nothing before the first SetWallpaperTask has created the HUD.
        if (progressHud != null)
            progressHud.show();
    }

    public void hideProgress() {
        // Dismisses only a HUD that is currently showing, so a call with none created or already
        // hidden does nothing.
        if (progressHud != null && progressHud.isShowing())
            progressHud.dismiss();

    }

    /**
     * doInBackground runs on a worker thread, between onPreExecute and onPostExecute, which both
     * run on the main thread to show and hide the HUD.
     */
    private class SetWallpaperTask extends AsyncTask<String, Void, String> {
        private final File imageFile;

        SetWallpaperTask(int position) {
            this.imageFile = new File(Bg_Grid_Creations.imagePaths.get(position));
        }



        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params) {
            // Decode imageFile to bitmap

            BitmapFactory.decodeFile(imageFile.getPath());
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ImageViewPager.this);
            // Stores the current path under savedimage; apply writes asynchronously.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("savedimage",Bg_Grid_Creations.imagePaths.get(position));
            editor.apply();

            // The file name needs at least three underscore-separated parts, or names[2] throws
            // ArrayIndexOutOfBoundsException. Example: a_b_1_c.png splits into a, b, 1 and c.png,
            // so frame is 1 and frame_type becomes 1. Any value other than 0 or 1 leaves the
            // stored frame_type unchanged.
            String[] names=imageFile.getName().split("_");

            String frame=names[2];
            if (frame.equals("0"))
            {
                preferences.edit().putInt("frame_type",0).apply();
            }
           else if (frame.equals("1"))
            {
                preferences.edit().putInt("frame_type",1).apply();
            }

            Intent intent = new Intent();

            // for Android versions above 4.0
            // wallpaper preview is supported
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                // The component is built from Wallpaper_Service's package name and canonical class
                // name, so the system opens that particular service rather than a list.
                String pkg = Wallpaper_Service.class.getPackage().getName();
                String cls = Wallpaper_Service.class.getCanonicalName();
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(pkg, cls));

            } else {
                // For Android versions below 4.1
                // wallpaper preview is not supported
                // Navigate user to wallpaper page
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.my_toast,
                        findViewById(R.id.custom_toast_layout));

                // A Toast has to be shown from the main thread, so it is posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast toast = new Toast(getApplicationContext());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setView(layout);
                        toast.show();
                    }
                });

            }
            // The same call starts whichever intent the branch above built, with request code 0.
            ImageViewPager.this.startActivityForResult(intent, 0);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // A new HUD is built for every run, replacing any earlier one, and is dimmed at 0.5.
            progressHud = ProgressHUD.create(ImageViewPager.this)
                    .setStyle(ProgressHUD.HudStyle.SPIN_DETERMINATE)
                    .setLabel("Setting Live Wall...")
                    .setDimAmount(0.5f);


            showProgress();
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs once doInBackground returns, which is after the wallpaper screen has been
            // requested, not after the user picks a wallpaper.
            hideProgress();

        }

        protected void updateProgress(Void... progress) {
            super.onProgressUpdate(progress);

        }
    }
}
