/*
 * Shows a grid of promoted apps with yes and no buttons that both close the screen. onCreate reads
 * a JSON cache from external storage when a storage permission is granted and parses its exit_ads
 * array into AdItems. When that gives nothing, it builds a fixed list of nine apps. A scheduled
 * task then polls StartActivity_main.isExitAdsSynced and reloads the grid from the cache once.
 * Tapping a cell opens its store page, with a web fallback. Yes, no and back finish the screen and
 * advance a static three-colour theme, which AdGridAdapter applies to this class's static layouts.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.StartActivity_main;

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

public class ExitAddsActivity extends Activity
{
    /**
     * JSON keys read from each element of the exit_ads array. Every key except localIconPathKey is
     * required; see parseAdsJson.
     */
    String appNameKey = "app_name";
    String playStoreLinkKey = "app_play_store_link";
    String iconLinkKey = "app_icon_link";
    String versionNumberKey = "version_number";
    String localIconPathKey = "local_path_for_app_icon";
    /**
     * Current list behind both the grid and the click listener. The refresh replaces it, so clicks
     * always index the list last shown.
     */
    private ArrayList<AdItem> adItems;
    /**
     * Static so that AdGridAdapter can recolour them from getView. They are set in onCreate and
     * cleared in onDestroy, but only by the instance that owns them.
     */
    public static RelativeLayout darkBlueLayoutOne;
    public static LinearLayout darkBlueLayoutTwo;
    public static LinearLayout lightBlueLayout;
    TextView descriptionText;
    /**
     * Theme state, static so it outlives this screen and is shared with AdGridAdapter. As
     * (started, pink, orange): (0,0,0) is teal, (1,1,0) is pink and (1,0,1) is orange, cycled in
     * that order.
     */
    public static int themeCycleStarted = 0;
    public static int pinkTheme = 0;
    public static int orangeTheme = 0;
    /**
     * Cache file under the external storage root; the path is built when the instance is created.
     */
    String adsFilePath = Environment.getExternalStorageDirectory() + "/.PromoCache/ExitPageAds.txt";
    /**
     * Runs the sync poll. It is shut down after the reload, by both buttons, by back and in
     * onDestroy; calling shutdownNow more than once has no further effect.
     */
    ScheduledExecutorService refreshExecutor;
    /**
     * Stays null when no storage permission is granted, and the check below treats that as no
     * cache.
     */
    String cachedAdsJson;


    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_adds_layout);

        // API 26 and later leave the orientation to the system; older versions lock it to
        // portrait.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Final so that the polling task and the click listener can refer to it.
        final GridView gridView = findViewById (R.id.gridView);
        // Assigned before any adapter is created, because AdGridAdapter type 0 writes to these
        // layouts in getView.
        darkBlueLayoutOne = findViewById(R.id.darkbluecolor_1);
        darkBlueLayoutTwo = findViewById(R.id.darkbluecolor_2);
        lightBlueLayout = findViewById(R.id.lightbluecolor);
        descriptionText = findViewById(R.id.textdes);

        SpannableString spannableString = new SpannableString("Trending Apps (Ads)");
        // Index 14 is where "(Ads)" begins, so only that suffix is drawn at 80% size.
        spannableString.setSpan(new RelativeSizeSpan(0.8f),14,spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descriptionText.setText(spannableString);

        // Starts empty, so with no permission or an unusable cache size() is 0 and the fixed list
        // is built.
        adItems = new ArrayList<AdItem>();
        // Either storage permission is enough to try the read. Without either, the fixed list is
        // shown first, but the later refresh reads the file without this check.
        if
        ((ActivityCompat.checkSelfPermission(getApplicationContext(),  Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(getApplicationContext(),  Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED))
        {
            cachedAdsJson = loadCachedAdsJson();
        }
        // An empty string counts as no cache, because loadCachedAdsJson returns "" when the file
        // is missing; a cache that parses to no items also falls back to the fixed list.
        if(cachedAdsJson!=null && cachedAdsJson.length()>0)
        {
            // parseAdsJson returns a new list and never null, so the size check below is safe.
            adItems=parseAdsJson(cachedAdsJson);
        }
        if(adItems.size()>0)
        {
            populateGrid(gridView,adItems);
        }
        else
        {
            // i runs from 6 to 14, giving nine items in grid order. None gets an icon URL or local
            // path, so AdGridAdapter shows its nine built-in drawables by position.
            for(int i = 6; i<15; i++)
            {
                AdItem adItem = new AdItem();
                if(i==6)
                {
                    // Setting a string does not throw, so the catch branch with the https link
                    // never runs; the market link is always the one stored, and a tap falls back
                    // to the https link when no store app takes it.
                    try
                    {
                        adItem.setPlayStoreLink("market://details?id=com.sampleworks.write.name.add.photo.birthday.cake.photo.frames.editor.live.wallpaper");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.sampleworks.write.name.add.photo.birthday.cake.photo.frames.editor.live.wallpaper");
                    }
                    adItem.setName("Name Photo on birthday cake");
                }
                else if(i==7)
                {
                    try
                    {
                        adItem.setPlayStoreLink("market://details?id=com.sampleworks.photo.in.aquarium.live.wallpaper.under.water.fishes.editor");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.sampleworks.photo.in.aquarium.live.wallpaper.under.water.fishes.editor");
                    }
                    adItem.setName("Photo in Aquarium LWP");
                }
                else if(i==8)
                {
                    try
                    {
                        adItem.setPlayStoreLink("market://details?id=com.sampleworks.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor.maker");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.sampleworks.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor.maker");
                    }
                    adItem.setName("Photo Video Maker");
                }
                else if(i==9)
                {
                    try
                    {
                        adItem.setPlayStoreLink("market://details?id=com.sampleworks.lord.ganesh5d.live.wallpaper.animated.photo.editor");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.sampleworks.lord.ganesh5d.live.wallpaper.animated.photo.editor");
                    }
                    adItem.setName("5D Ganesh LWP");
                }
                else if( i==10)
                {
                    try
                    {
                        adItem.setPlayStoreLink("market://details?id=com.sampleworks.nameart.name.art.photo.editor.write.name.on.pics");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.sampleworks.nameart.name.art.photo.editor.write.name.on.pics");
                    }
                    adItem.setName("Name Art Editor");
                }
                else if( i==11)
                {
                    try
                    {
                        adItem.setPlayStoreLink("market://details?id=com.sampleworks.photoart.pic.art.photo.editor.create.art.on.photos");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.sampleworks.photoart.pic.art.photo.editor.create.art.on.photos");
                    }
                    adItem.setName("Photo Art Editor");
                }
                else if( i==12)
                {
                    try
                    {
                        adItem.setPlayStoreLink("market://details?id=com.sampleworks.mobilelocation.live.mobile.location.tracker");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.sampleworks.mobilelocation.live.mobile.location.tracker");
                    }
                    adItem.setName("Mobile Location");
                }
                else if( i==13)
                {
                    try
                    {
                        adItem.setPlayStoreLink("market://details?id=com.sampleworks.photovideoeditorwithmusic.photo.video.editor.music.slideshow.video.maker");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.sampleworks.photovideoeditorwithmusic.photo.video.editor.music.slideshow.video.maker");
                    }
                    adItem.setName("Photo Slideshow");
                }
                else if( i==14)
                {
                    try
                    {
                        adItem.setPlayStoreLink("market://details?id=com.sampleworks.love.shayari.pyaar.mohabbat.shayari.art.editor");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.sampleworks.love.shayari.pyaar.mohabbat.shayari.art.editor");
                    }
                    adItem.setName("Love Shayari - प्यार शायरी");
                }
                adItems.add(adItem);

            }
            // The fixed list is shown the same way as a parsed one, so the poll below can still
            // replace it.
            populateGrid(gridView, adItems);
        }

        // Polls every 2 seconds from time zero. Once StartActivity_main.isExitAdsSynced() returns true,
        // the cache is read again after a 500 ms delay, the grid is rebuilt, and polling stops.
        refreshExecutor = Executors.newScheduledThreadPool(5);
        refreshExecutor.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // This runs on a pool thread, so all view work is posted to the UI thread.
                    // Exceptions are caught so that one failed poll does not suppress later runs,
                    // which scheduleAtFixedRate would otherwise do.
                    if(StartActivity_main.isExitAdsSynced())
                    {
                        System.out.println("AAAA loaded exit");
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                // The Handler is created inside the UI-thread runnable, so it
                                // binds to the main looper and the reload runs there.
                                new Handler().postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        // This local variable shadows the field. The value is
                                        // never null, so length() is safe. An empty result leaves
                                        // the grid unchanged but still stops polling.
                                        String cachedAdsJson = loadCachedAdsJson();
                                        System.out.println("AAAA  length="+cachedAdsJson.length());
                                        if(cachedAdsJson.length()>0)
                                        {
                                            System.out.println("AAAA  length>0");
                                            // A cache that parses to no items keeps the grid shown.
                                            ArrayList<AdItem> cachedItems=parseAdsJson(cachedAdsJson);
                                            if(cachedItems.size()>0)
                                            {
                                                adItems=cachedItems;
                                                populateGrid(gridView,adItems);
                                            }
                                        }
                                        // Polling stops after the first synced check, whether or
                                        // not the grid changed.
                                        refreshExecutor.shutdownNow();
                                    }
                                }, 500);
                            }
                        });
                    }
                    else
                    {
                        System.out.println("AAAA  run exit");
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 0, 2, TimeUnit.SECONDS);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Uri playStoreUri;
                Intent intent;
                try
                {
                    // A market: link with no store app installed raises ActivityNotFoundException;
                    // the same page is then opened through the web store URL.
                    playStoreUri = Uri.parse(adItems.get(position).getPlayStoreLink());
                    // ACTION_VIEW with the market: URI is handled by whichever installed app
                    // claims that scheme.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(playStoreUri);
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                    try
                    {
                        playStoreUri = Uri.parse(adItems.get(position).getWebStoreLink());
                        // Same intent with the https form, which a browser can open.
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(playStoreUri);
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException webException)
                    {
                        // If no app takes the web link either, the tap does nothing beyond
                        // logging.
                        webException.printStackTrace();
                    }
                }
            }
        });

        Button buttonyes = findViewById(R.id.btnyes);
        // Both buttons must exist in exit_adds_layout, because they are used without null checks.
        Button buttonno = findViewById(R.id.btnno);

        buttonyes.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Three-step theme cycle: teal to pink, pink to orange, orange back to teal. The same transition is repeated in the no-button handler and in
                // onBackPressed, so change all three together.
                if (themeCycleStarted == 0)
                {
                    pinkTheme = 1;
                    // For example, the first exit from teal sets pink, so the next grid drawn uses
                    // pink colours and the bounce animation.
                    themeCycleStarted = 1;
                }
                else if (pinkTheme == 1)
                {
                    orangeTheme = 1;
                    pinkTheme = 0;
                }
                else if (orangeTheme == 1)
                {
                    orangeTheme = 0;
                    themeCycleStarted = 0;
                }

                // Only this button and back set RESULT_OK. The no button leaves the default
                // result, RESULT_CANCELED.
                setResult(Activity.RESULT_OK);
                // finish only schedules the close, so the lines after it still run.
                finish();
                if(refreshExecutor!=null)
                {
                    refreshExecutor.shutdownNow();
                }
            }
        });

        buttonno.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (themeCycleStarted == 0)
                {
                    pinkTheme = 1;
                    themeCycleStarted = 1;
                }
                else if (pinkTheme == 1)
                {
                    orangeTheme = 1;
                    // The no button advances the theme exactly as the yes button does, so the
                    // colour moves on at every exit, however the screen is closed.
                    pinkTheme = 0;
                }
                else if (orangeTheme == 1)
                {
                    orangeTheme = 0;
                    themeCycleStarted = 0;
                }
                finish();
                if(refreshExecutor!=null)
                {
                    refreshExecutor.shutdownNow();
                }
            }
        });

    }

    /**
     * Wraps the list in a new type 0 adapter each time, so a refresh replaces the whole grid
     * instead of updating cells.
     */
    private void populateGrid(GridView gridView, ArrayList<AdItem> adItems) {
        AdGridAdapter adGridAdapter=new AdGridAdapter(getApplicationContext(),adItems,0);
        adGridAdapter.notifyDataSetChanged();
        gridView.setAdapter(adGridAdapter);
    }

    /**
     * Joins the lines with no separators. Returns "" when the file is missing or cannot be read
     * to its end, never null.
     */
    public String loadCachedAdsJson()
    {
        StringBuilder builder = new StringBuilder();
        BufferedReader br = null;
        // The path is fixed at construction. exists returns false for a missing file or a missing
        // parent directory, and the result is then "".
        File file = new File(adsFilePath);
        if (file.exists())
        {
            try
            {
                String line;
                br = new BufferedReader(new FileReader(file));
                while ((line = br.readLine()) != null)
                {
                    builder.append(line);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // After a read error a partial read is dropped, so the result is "", as for a
                // missing file.
                if (builder.length() > 0)
                {
                    builder.delete(0, builder.length());
                }
            }
            finally
            {
                // Once opened, the reader is closed in every case. A close error is only logged
                // and does not clear what was read.
                if (br != null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Expects an object with an exit_ads array of app objects. It returns the items parsed before
     * any error, so a bad element drops that element and all that follow it. Malformed JSON or a
     * missing exit_ads array gives an empty list.
     */
    private ArrayList<AdItem> parseAdsJson(String adListJson) {
        ArrayList<AdItem> adItems = new ArrayList<AdItem>();
        try {
            JSONObject rootJsonObject = new JSONObject(adListJson);
            if (rootJsonObject != JSONObject.NULL) {
                JSONArray adItemArr = rootJsonObject.getJSONArray("exit_ads");
                if (adItemArr != null && adItemArr.length() > 0) {
                    for (int i = 0; i < adItemArr.length(); i++) {
                        JSONObject adItemObject = adItemArr.getJSONObject(i);
                        if (adItemObject != JSONObject.NULL) {
                            AdItem adItem = new AdItem();
                            adItem.setName(adItemObject.getString(appNameKey));
                            adItem.setIconUrl(adItemObject.getString(iconLinkKey));
                            try {
                                // The local path is optional. A missing key throws here and is
                                // caught, so the item is still added with a null path.
                                String localIconPath = adItemObject.getString(localIconPathKey);
                                if (localIconPath != null)
                                    adItem.setLocalPath(localIconPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adItem.setPlayStoreLink(adItemObject.getString(playStoreLinkKey));
                            // version_number must be an int or a numeric string; otherwise the
                            // outer catch ends parsing at this element.
                            adItem.setVersionNumber(adItemObject.getInt(versionNumberKey));
                            adItems.add(adItem);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh list on every call, so callers may keep it or replace their own.
        return adItems;
    }

    /**
     * Same close and theme step as the yes button, in the other order. finish returns at once, so
     * the flags still change.
     */
    public void onBackPressed()
    {
        setResult(Activity.RESULT_OK);
        finish();
        if(refreshExecutor!=null)
        {
            refreshExecutor.shutdownNow();
        }
        if (themeCycleStarted == 0)
        {
            pinkTheme = 1;
            themeCycleStarted = 1;
        }
        else if (pinkTheme == 1)
        {
            orangeTheme = 1;
            // For example, from pink, back sets orange and clears pink, so the next grid uses
            // orange with the zoom-out animation.
            pinkTheme = 0;
        }
        else if (orangeTheme == 1)
        {
            orangeTheme = 0;
            themeCycleStarted = 0;
        }

    }

    /**
     * Stops the polling executor however the screen goes away, and lets go of the static layouts
     * unless a newer instance has already set its own.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(refreshExecutor!=null)
        {
            refreshExecutor.shutdownNow();
        }
        if(darkBlueLayoutOne==findViewById(R.id.darkbluecolor_1))
        {
            darkBlueLayoutOne=null;
            // All three are cleared together, since AdGridAdapter writes to all three.
            darkBlueLayoutTwo=null;
            lightBlueLayout=null;
        }
    }

}
