/*
 * Launches the app as a user would, under Robolectric with native graphics. The test starts a
 * local promo server on the stub data directory and points StartActivity_main's URLs at it. It
 * then grants storage permissions and follows each started intent from Splash_screen to the start
 * screen and on to the home screen. At each screen it runs pending main-thread work, draws the
 * window into a PNG and prints the file path. The order matters: the URLs must be set before the
 * start screen is created, and the clock must pass the splash delay before an intent exists to
 * follow.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import promoserver.PromoServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would (README: mvn -q test -Dtest=AppLauncher): the promo server
 * stand-in, then Splash_screen, following the app to the start and home screens. Prints each
 * screen and writes its screenshot to target/screens/. Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private int shot;

    @Test
    public void launch() throws Exception {
        PromoServer server = new PromoServer(new File("stubs/promo-data"), 0).start();
        // These static URLs are read by StartActivity_main, so they are set before any activity is
        // built.
        StartActivity_main.allAppsUrl = server.baseUrl() + "AllApps.txt";
        StartActivity_main.selectedAppsUrl = server.baseUrl() + "SelectedApps.txt";
        StartActivity_main.iconBaseUrl = server.baseUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        show(splash);
        // Moving the main looper's clock forward by the splash delay runs the posted task that
        // starts the next screen.
        ShadowLooper.idleMainLooper(Splash_screen.SPLASH_DELAY, TimeUnit.MILLISECONDS);
        Activity start = follow(splash);
        // Let the promo sync reach the server and the start screen re-read its list.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        show(start);
        View startArea = start.findViewById(R.id.start);
        startArea.performClick();
        // The click's animation is run to its end before the next started intent is read.
        TestSupport.finishAnimation(startArea);
        show(follow(start));
        server.stop();
    }

    private Activity follow(Activity from) {
        // getNextStartedActivity takes the next intent recorded by the activity, so each call
        // moves on to a later one.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next.getComponent() == null) { // the permission request
            next = shadowOf(from).getNextStartedActivity();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(next);
        // Building the activity with the intent passes along any extras it carries.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show(Activity activity) throws Exception {
        // Idling first runs posted work, such as layout callbacks, before the window is drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // shot is increased before use, so files are numbered from 1; for example,
        // target/screens/1-Splash_screen.png.
        File file = new File("target/screens/" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
