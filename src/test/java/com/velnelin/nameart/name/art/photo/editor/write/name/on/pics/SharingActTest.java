/*
 * Robolectric tests of the sharing screen Sharing_act. setUp writes a 40 by 30 PNG filled with one
 * colour under DCIM/Camera and stores its path under the gtgt preference. start() installs fake
 * packages before building the activity, so the buttons shown can depend on what is installed. The
 * tests sample the centre pixel of the loaded drawable to check the preview and the full-image
 * dialog. They also check the content URI sent through the file provider, the toasts for missing
 * apps, the more chooser, and the home button's return and polling shutdown.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingActTest {

    /**
     * The colour is fully opaque, so the centre pixel read back equals it exactly with no alpha
     * blending.
     */
    private static final int COLOUR = 0xFF336699;

    private ActivityController<Sharing_act> controller;
    private Sharing_act activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds();
        TestSupport.resetFileProvider();
        // The file name carries frame digit 0, as the editor's save without a frame produces in
        // MainActivityTest.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/image_textphotoeditor_0_1.png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLOUR);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // commit writes synchronously, so the path is stored before any activity reads the
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("gtgt", file.getPath()).commit();
    }

    private void start(String... installed) {
        for (String name : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Installed before the activity is built; the visibility checks read the buttons right
            // after start() with no other trigger.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        controller = Robolectric.buildActivity(Sharing_act.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Glide decodes on its own threads and hands the picture to the main looper. */
    private static Drawable loaded(ImageView view) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds in all. If nothing loads it returns
        // null, and the caller's centre() then throws.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return view.getDrawable();
    }

    private static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The drawable is drawn into a 10 by 10 bitmap, and the pixel at (5, 5) sits at its
        // middle, so it shows the fill colour.
        drawable.setBounds(0, 0, 10, 10);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(5, 5);
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private Uri picture() {
        // The authority is the app id plus .fileprovider, followed by the external_files root and
        // the path relative to external storage, matching the file written in setUp.
        return Uri.parse("content://" + activity.getPackageName()
                + ".fileprovider/external_files/DCIM/Camera/image_textphotoeditor_0_1.png");
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsThePictureSavedUnderGtgtAndTheFullImageDialogOpensAndCloses() throws Exception {
        start();
        assertEquals(COLOUR, centre(loaded((ImageView) activity.findViewById(R.id.share_imageview))));

        activity.findViewById(R.id.full_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.image_dailog);
        assertEquals(COLOUR, centre(loaded(image)));
        // Tapping the enlarged picture itself dismisses the dialog, as the cancel button does
        // below.
        image.performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.full_image).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancle).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void whatsappSharesTheContentUriAndOnlyInstalledAppsGetAPictureButton() {
        start("com.whatsapp", "com.bsb.hike");
        Intent sent = click(R.id.whatsapp);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(picture(), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read-grant flag lets the receiving app open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        assertEquals(View.VISIBLE, visibility(R.id.set_pic_layout));
        assertEquals(View.VISIBLE, visibility(R.id.whatsapp_pic));
        assertEquals(View.VISIBLE, visibility(R.id.hike_pic));
        // Only packages installed in start() get a picture button. The third app was not
        // installed, so its button is GONE.
        assertEquals(View.GONE, visibility(R.id.facebook_pic));
    }

    @Test
    public void withoutTheAppsSharingToastsAndThePictureSectionHides() {
        start();
        // null means nothing was started; the toast text then names the app that was missing.
        assertNull(click(R.id.whatsapp));
        assertEquals("WhatsApp is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        assertNull(click(R.id.facebook));
        assertEquals("Facebook is not currently installed on your phone", ShadowToast.getTextOfLatestToast());

        // With none of the apps installed, the picture section and its card are hidden as well as
        // each button.
        assertEquals(View.GONE, visibility(R.id.set_pic_layout));
        assertEquals(View.GONE, visibility(R.id.set_pic_layout_card));
        assertEquals(View.GONE, visibility(R.id.whatsapp_pic));
        assertEquals(View.GONE, visibility(R.id.facebook_pic));
        assertEquals(View.GONE, visibility(R.id.hike_pic));
    }

    @Test
    public void moreOpensAChooserSendingThePicture() {
        start();
        Intent chooser = click(R.id.more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser shares an image type, unlike the home screen's plain-text share.
        assertEquals("image/*", send.getType());
        assertEquals(picture(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void pressHome() {
        View home = activity.findViewById(R.id.home);
        // A down followed 10 ms later by an up at the same point drives home through touch
        // dispatch rather than performClick.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void homeReturnsToStartActivity() {
        start();
        pressHome();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Start_Activity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeWithTheShowRuleFalseReturnsOnceAndLeavingStopsThePolling() {
        Splash_screen.adShowCount = 1; // no interstitial, and the rule shows none after the first
        start();
        pressHome();
        assertEquals(Start_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only one start is recorded, so the home press opened the start screen once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.destroy();
        // scheduler is read as a field; destroying the activity must have shut it down.
        assertTrue(activity.scheduler.isShutdown());
    }
}
