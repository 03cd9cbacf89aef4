/*
 * Runs AdsSyncThread against a local PromoServer that serves copies of the files in
 * stubs/promo-data, then checks what the sync leaves under .PromoCache on external storage: the
 * three page lists, AppsNumbers.txt, AllTheApps.txt and the numbered icons. setUp copies the data
 * into a temporary folder, starts the server and points StartActivity_main's three URL fields at
 * it. Most tests seed a first run, rewrite a served file to change the numbers or the version,
 * sync again and poll the cache. The first test also builds the three screens and reads their grid
 * cells. The offline and unreachable tests check that no listener callback fires and no cache
 * folder appears.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.StartActivity_main;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Start_Activity;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import promoserver.PromoServer;

/** AdsSyncThread against the promo server stand-in, and the screens that read its cache files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoSyncTest {
    /**
     * Names are listed in app-number order: MAIN is 1 to 6, SHARE 4 to 9 and EXIT 1 to 9. The
     * second-run test shows this: main "1,...,7" adds Word Garden as 7, and share "4,5" keeps Sky
     * Weather and Quick Scan.
     */
    private static final List<String> MAIN = Arrays.asList("Star Puzzle", "Color Notes", "Pocket Chef",
            "Sky Weather", "Quick Scan", "Tiny Tunes");
    private static final List<String> SHARE = Arrays.asList("Sky Weather", "Quick Scan", "Tiny Tunes",
            "Word Garden", "Fit Steps", "Photo Frames");
    private static final List<String> EXIT = Arrays.asList("Star Puzzle", "Color Notes", "Pocket Chef",
            "Sky Weather", "Quick Scan", "Tiny Tunes", "Word Garden", "Fit Steps", "Photo Frames");

    /**
     * Each test gets a fresh folder that is deleted afterwards, so a served file rewritten by one
     * test never reaches the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File data;
    private PromoServer server;
    /**
     * Filled by the listener in sync(); only the offline and unreachable tests read it.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds();
        data = folder.newFolder();
        // The path is relative to the working directory. The copies let write() change what the
        // server serves without touching the source files.
        for (File file : new File("stubs/promo-data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        // pointAt uses baseUrl() read after start, so no address is fixed in the test.
        server = new PromoServer(data, 0).start();
        pointAt(server.baseUrl());
        TestSupport.grantStorage();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startScreenSyncFillsTheCacheAndTheThreeGrids() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity_main.class).setup().get();
        // Waits up to 5 s on each AdsSyncThread alive at this point, so the fetch started during
        // setup has a chance to finish before the cache is polled.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AdsSyncThread) {
                thread.join(5000);
            }
        }
        assertEquals(MAIN, awaitNames("MainPageAds.txt", "main_ads", MAIN));
        assertEquals(SHARE, awaitNames("SharePageAds.txt", "share_ads", SHARE));
        assertEquals(EXIT, awaitNames("ExitPageAds.txt", "exit_ads", EXIT));
        // Polls for "share_ads" so that the parsed file holds all pages, not only main.
        JSONObject numbers = new JSONObject(await("AppsNumbers.txt", "share_ads"));
        assertEquals("1,2,3,4,5,6", numbers.getJSONObject("main_ads").getString("app_numbers"));
        // Icons 1.png to 9.png match EXIT's numbers. decodeFile returns null for a missing or
        // undecodable file, so each icon must be a real image.
        for (int n = 1; n <= 9; n++) {
            assertNotNull(BitmapFactory.decodeFile(cache("AppsIcons/" + n + ".png").getPath()));
        }
        // Runs the tasks already posted to the main looper, then advances the clock 500 ms so
        // delayed posts run before the grids are read.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(MAIN, gridNames(start));
        assertEquals(SHARE, gridNames(Robolectric.buildActivity(Start_Activity.class).setup().get()));
        assertEquals(EXIT, gridNames(Robolectric.buildActivity(ExitAddsActivity.class).setup().get()));
    }

    @Test
    public void secondRunFollowsMoreFewerAndSameCountNumbers() throws Exception {
        seed();
        // Compared with the first run, exit is reversed, main gains one number (7) and share
        // shrinks to 4,5. Each list must then follow its new numbers.
        write("SelectedApps.txt", "{\"exit_ads\":{\"app_numbers\":\"9,8,7,6,5,4,3,2,1\"},"
                + "\"main_ads\":{\"app_numbers\":\"1,2,3,4,5,6,7\"},\"share_ads\":{\"app_numbers\":\"4,5\"}}");
        sync();
        List<String> main = new ArrayList<>(MAIN);
        main.add("Word Garden");
        assertEquals(main, awaitNames("MainPageAds.txt", "main_ads", main));
        assertEquals(SHARE.subList(0, 2), awaitNames("SharePageAds.txt", "share_ads", SHARE.subList(0, 2)));
        List<String> exit = new ArrayList<>(EXIT);
        Collections.reverse(exit);
        assertEquals(exit, awaitNames("ExitPageAds.txt", "exit_ads", exit));
        // Waits for exit's new "9,8,7", then checks that share's "4,5" was stored alongside it.
        assertTrue(await("AppsNumbers.txt", "9,8,7").contains("\"4,5\""));
    }

    @Test
    public void shorterMainNumbersTrimTheMainList() throws Exception {
        seed();
        // Turns main's "1,2,3,4,5,6" into "1,2,3". The closing quote limits the match to a value
        // that ends in 6.
        write("SelectedApps.txt", read(new File(data, "SelectedApps.txt")).replace("1,2,3,4,5,6\"", "1,2,3\""));
        sync();
        assertEquals(MAIN.subList(0, 3), awaitNames("MainPageAds.txt", "main_ads", MAIN.subList(0, 3)));
    }

    @Test
    public void pagesLeftWithoutTheirNumbersFileAreRebuilt() throws Exception {
        seed();
        // Without the numbers file the second run has no stored numbers to compare against.
        cache("AppsNumbers.txt").delete();
        sync();
        await("AppsNumbers.txt", "share_ads");
        // A short pause after the numbers file reappears gives the page file time to be rewritten.
        Thread.sleep(100);
        assertEquals(MAIN, awaitNames("MainPageAds.txt", "main_ads", MAIN));
    }

    @Test
    public void higherVersionReplacesTheStoredList() throws Exception {
        seed();
        // Renames one app and raises the version from 1 to 2. The replace only matches if the
        // served file writes "number": 1 with that spacing.
        write("AllApps.txt", read(new File(data, "AllApps.txt")).replace("Star Puzzle", "Star Quest")
                .replace("\"number\": 1", "\"number\": 2"));
        sync();
        JSONObject stored = new JSONObject(await("AllTheApps.txt", "Star Quest"));
        assertEquals(2, stored.getJSONObject("version").getInt("number"));
    }

    @Test
    public void equalVersionKeepsTheStoredList() throws Exception {
        seed();
        // Snapshot taken before the second sync, for a byte-for-byte comparison.
        String stored = read(cache("AllTheApps.txt"));
        // The name changes but the version number stays the same.
        write("AllApps.txt", read(new File(data, "AllApps.txt")).replace("Star Puzzle", "Star Quest"));
        sync();
        // Nothing new should appear to poll for, so the test waits a fixed 300 ms and then
        // compares.
        Thread.sleep(300);
        assertEquals(stored, read(cache("AllTheApps.txt")));
    }

    @Test
    public void unreachableServerWritesNothing() throws Exception {
        // Nothing is expected to listen on port 1, so the connection fails.
        pointAt("http://127.0.0.1:1/");
        sync();
        Thread.sleep(300);
        assertTrue(calls.isEmpty());
        // cache("") is the .PromoCache folder itself; its absence means no file was written at
        // all.
        assertFalse(cache("").exists());
    }

    @Test
    public void offlineWritesNothing() throws Exception {
        TestSupport.setOffline();
        sync();
        Thread.sleep(300);
        assertTrue(calls.isEmpty());
        assertFalse(cache("").exists());
    }

    /**
     * The fields are static and outlive a test, so setUp points them at the current server each
     * time.
     */
    private static void pointAt(String base) {
        StartActivity_main.allAppsUrl = base + "AllApps.txt";
        StartActivity_main.selectedAppsUrl = base + "SelectedApps.txt";
        StartActivity_main.iconBaseUrl = base;
    }

    /**
     * Calls run() rather than start(), so the fetch happens on the test thread. Only work the sync
     * hands to other threads needs polling afterwards.
     */
    private void sync() {
        new AdsSyncThread(RuntimeEnvironment.getApplication(), new AdEventListener() {
            public void onMainAdsSynced() {
                calls.add("main");
            }

            public void onShareAdsSynced() {
                calls.add("share");
            }

            public void onExitAdsSynced() {
                calls.add("exit");
            }
        }).run();
    }

    /** A first run, waited for until every cache file is written. */
    private void seed() throws Exception {
        // Waits on every file the later tests read or change, so a second sync always starts from
        // a complete cache.
        sync();
        awaitNames("MainPageAds.txt", "main_ads", MAIN);
        awaitNames("SharePageAds.txt", "share_ads", SHARE);
        awaitNames("ExitPageAds.txt", "exit_ads", EXIT);
        await("AllTheApps.txt", "Photo Frames");
        await("AppsNumbers.txt", "share_ads");
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(data, name).toPath(), text.getBytes());
    }

    private static File cache(String name) {
        return new File(Environment.getExternalStorageDirectory(), ".PromoCache/" + name);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** The save methods write on their own threads: polls the file for up to 5 s. */
    private static String await(String name, String part) throws Exception {
        String text = "";
        // 250 tries of 20 ms give 5 s. On timeout the last text is returned without throwing, so
        // the caller's assertion reports the mismatch.
        for (int i = 0; i < 250 && !text.contains(part); i++) {
            Thread.sleep(20);
            text = cache(name).exists() ? read(cache(name)) : "";
        }
        return text;
    }

    private static List<String> awaitNames(String name, String key, List<String> expected) throws Exception {
        List<String> names = null;
        // Stops as soon as the parsed names equal the expected list. On timeout it returns the
        // last parse, or null.
        for (int i = 0; i < 250 && !expected.equals(names); i++) {
            Thread.sleep(20);
            try {
                JSONArray array = new JSONObject(read(cache(name))).getJSONArray(key);
                names = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    names.add(array.getJSONObject(j).getString("app_name"));
                }
            } catch (Exception e) {
                // A missing, partly written or malformed file counts as not ready, and polling
                // goes on.
                names = null;
            }
        }
        return names;
    }

    private static List<String> gridNames(Activity activity) {
        GridView grid = activity.findViewById(R.id.gridView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Builds each cell through the adapter with no view to reuse and reads its grid_text
            // label, so the list shows what the adapter renders.
            View cell = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) cell.findViewById(R.id.grid_text)).getText().toString());
        }
        return names;
    }
}
