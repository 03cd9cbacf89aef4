/*
 * Robolectric tests of the saved-creations grid and the full-screen viewer: listing only the app's
 * pictures, delete, share through a content URI, set-wallpaper and back. setUp puts DCIM/Camera
 * under this test's storage root, writes one app picture and one other camera picture, registers a
 * media provider fake that deletes by path, and routes AsyncTask work to a paused executor. Tests
 * click rows or menu items, then check the files, provider rows, dialogs, preferences and started
 * intents. finishTask runs the queued background work, then the main looper.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.creations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Splash_screen;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Start_Activity;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.TestSupport;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Wallpaper_Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    /**
     * Three bytes written as each picture's content; the share checks read them back and compare.
     */
    private static final byte[] PNG = {1, 2, 3};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds AsyncTask background work until finishTask runs it, so a test can see the progress
     * dialog first.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * Registered under the "media" authority in setUp.
     */
    private final MediaRows media = new MediaRows();
    /**
     * The app's own picture, whose name starts image_textphotoeditor_0_.
     */
    private File ours;

    // Stands for the device's MediaStore, whose rows the app deletes by path (Robolectric's
    // media fake deletes by row id only).
    public static class MediaRows extends ContentProvider {
        /**
         * Paths of the media rows that still exist.
         */
        final Set<String> paths = new HashSet<>();

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // args[0] is the path; the result is 1 if a row was removed and 0 otherwise, like a
            // delete count.
            return paths.remove(args[0]) ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The remaining operations return nothing and change no rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // offline: the grid takes the path without ads
        TestSupport.setOffline();
        // The public DCIM directory for this test's environment.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // as on a device, DCIM lies in the storage root that FileProvider's external-path names;
        // FileProvider caches roots statically, so it must read this test's root afresh
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        TestSupport.resetFileProvider();
        File camera = new File(dcim, "Camera");
        camera.mkdirs();
        // The timestamp makes the name unique; the "0" after the prefix is the frame type that the
        // viewer test reads back.
        ours = new File(camera, "image_textphotoeditor_0_" + System.currentTimeMillis() + ".png");
        write(ours);
        // A camera picture with a foreign name, which the grid must leave out.
        write(new File(camera, "IMG_20200101_1200.png"));
        // Only our picture gets a media row, stored under its canonical path.
        media.paths.add(ours.getCanonicalPath());
        ShadowContentResolver.registerProviderInternal("media", media);
        // From here on, every AsyncTask's background part waits in background.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDown() {
        // Drops any unrun tasks so none runs after the test, then clears the static ad state.
        background.shutdownNow();
        TestSupport.resetAds();
    }

    private static void write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
    }

    private Bg_Grid_Creations grid() {
        return Robolectric.buildActivity(Bg_Grid_Creations.class).setup().get();
    }

    private View row(Activity activity, int id) {
        // Idling lets the RecyclerView lay out its first row before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Row 0 is the only row, since the grid holds just our picture.
        return list.getChildAt(0).findViewById(id);
    }

    private ImageViewPager viewer() {
        Bg_Grid_Creations.imagePaths.clear();
        Bg_Grid_Creations.imagePaths.add(ours.getAbsolutePath());
        Intent intent = new Intent(app, ImageViewPager.class).putExtra("position", 0);
        return Robolectric.buildActivity(ImageViewPager.class, intent).setup().get();
    }

    private void confirmDelete(Activity activity) {
        // The positive button of the latest dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button_dialog).performClick();
        assertFalse(ours.exists());
        // An empty set shows the media row was also deleted by path.
        assertTrue(media.paths.isEmpty());
        // After a delete, the grid screen is started again.
        assertEquals(Bg_Grid_Creations.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // The chooser's send intent carries a content URI that reads back the file.
    private void assertSharesOurs(Activity activity) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and its EXTRA_STREAM holds the URI.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] read = new byte[PNG.length];
            // The read must return all 3 bytes, matching PNG exactly.
            assertEquals(PNG.length, in.read(read));
            assertArrayEquals(PNG, read);
        }
    }

    // Runs the task's background part, then its result on the main thread.
    private Intent finishTask(Activity activity) {
        // runAll runs doInBackground; idling the main looper then delivers the result.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void gridListsOnlyOurPictures() {
        Bg_Grid_Creations activity = grid();
        // imagePaths is static and holds only our path, so the IMG_ file was filtered out.
        assertEquals(Collections.singletonList(ours.getAbsolutePath()), Bg_Grid_Creations.imagePaths);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Offline, the grid uses CreationsAdapter2.
        assertTrue(list.getAdapter() instanceof CreationsAdapter2);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // No interstitial and the show rule false (an ad already shown, none skipped): home opens once.
    @Test
    public void backWithoutInterstitialOpensHomeOnce() {
        // setUp does not reset the ad statics, so this test does before fixing the rule's inputs.
        TestSupport.resetAds();
        Splash_screen.skipFirstAd = false;
        Splash_screen.adShowCount = 1;
        Bg_Grid_Creations activity = grid();
        activity.onBackPressed();
        assertEquals(Start_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second null shows home was started only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesFileAndRow() {
        Bg_Grid_Creations activity = grid();
        // The row's delete icon opens a confirm dialog, answered by confirmDelete.
        row(activity, R.id.ic_delete).performClick();
        confirmDelete(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter dropped the deleted row.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void shareSendsContentUri() throws Exception {
        Bg_Grid_Creations activity = grid();
        row(activity, R.id.ic_share).performClick();
        assertSharesOurs(activity);
    }

    @Test
    public void setWallpaperOpensLiveWallpaperPicker() {
        Bg_Grid_Creations activity = grid();
        row(activity, R.id.ic_setwall).performClick();
        // The progress dialog shows while the paused task waits.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Intent picker = finishTask(activity);
        assertFalse(progress.isShowing());
        // The picture path is stored under "savedimage" for the wallpaper engine.
        assertEquals(ours.getAbsolutePath(), preferences().getString("savedimage", null));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker names Wallpaper_Service as the live-wallpaper component.
        assertEquals(Wallpaper_Service.class.getName(), ((ComponentName) picker
                .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
    }

    @Test
    public void viewerMenuDeletesFile() {
        ImageViewPager activity = viewer();
        shadowOf(activity).clickMenuItem(R.id.delete);
        confirmDelete(activity);
        // The viewer removes the path from the shared static list and then finishes.
        assertTrue(Bg_Grid_Creations.imagePaths.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewerSharesContentUri() throws Exception {
        ImageViewPager activity = viewer();
        activity.findViewById(R.id.share).performClick();
        assertSharesOurs(activity);
    }

    @Test
    public void viewerSetWallpaperStoresFrameTypeFromName() {
        // Preset to 1, so the test can see it overwritten with 0.
        preferences().edit().putInt("frame_type", 1).commit();
        ImageViewPager activity = viewer();
        shadowOf(activity).clickMenuItem(R.id.setwall);
        Intent picker = finishTask(activity);
        // the name's third part, "0", is the frame type
        assertEquals(0, preferences().getInt("frame_type", -1));
        assertEquals(ours.getAbsolutePath(), preferences().getString("savedimage", null));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
    }
}
