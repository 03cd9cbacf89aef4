/*
 * Robolectric tests of the exit screen. Each test builds a fresh ExitAddsActivity through open()
 * and runs the helper that is called after setup. It then checks the ad grid, the result code each
 * of the three ways out leaves behind, the shutdown of its polling executor on destroy, and the
 * colour theme. The theme counters are static fields on the activity class and outlive each
 * instance, so setUp zeroes them along with the ad state. leave() and colour() hide whether an
 * exit comes from a button or from the back key.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.ExitAddsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {

    @Before
    public void setUp() {
        TestSupport.resetAds();
        // These three fields are static, so exits made in an earlier test would otherwise shift
        // where the colour cycle starts. eachExitAdvancesTheColourCycle expects teal on the first
        // open.
        ExitAddsActivity.themeCycleStarted = ExitAddsActivity.pinkTheme = ExitAddsActivity.orangeTheme = 0;
    }

    private static ExitAddsActivity open() {
        ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        // Work posted while the activity started is given a chance to run here, before any
        // assertion reads the grid.
        StartScreenTest.idle();
        return exit;
    }

    @Test
    public void showsTheBuiltInNineAndATapOpensThatAppsLink() {
        ExitAddsActivity exit = open();
        GridView grid = exit.findViewById(R.id.gridView);
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("Name Photo on birthday cake", StartScreenTest.name(grid, 0));
        // Position 8 is the last of the nine built-in entries, so this checks the link of the
        // final item rather than the first.
        grid.performItemClick(null, 8, 0);
        assertEquals("market://details?id=com.sampleworks.love.shayari.pyaar.mohabbat.shayari.art.editor",
                shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void withStoragePermissionTheGridComesFromTheCacheFile() throws IOException {
        // The cache file exists before the first open, yet that open still shows the nine
        // built-ins. Only after grantStorage does a new instance show the single cached entry.
        StartScreenTest.writeCache("ExitPageAds.txt", "exit_ads");
        assertEquals(9, ((GridView) open().findViewById(R.id.gridView)).getAdapter().getCount());
        TestSupport.grantStorage();
        GridView grid = open().findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Cached", StartScreenTest.name(grid, 0));
    }

    @Test
    public void yesAndBackReturnOkNoReturnsNone() {
        // 0 stands for the back key, which leave() maps to onBackPressed. Each round opens a new
        // activity because the previous one is finishing.
        for (int button : new int[] {R.id.btnyes, R.id.btnno, 0}) {
            ExitAddsActivity exit = open();
            leave(exit, button);
            assertTrue(exit.isFinishing());
            // Only the no button yields RESULT_CANCELED. Yes and back both yield RESULT_OK, and
            // none of the three attaches a result intent.
            assertEquals(button == R.id.btnno ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    shadowOf(exit).getResultCode());
            assertNull(shadowOf(exit).getResultIntent());
        }
    }

    @Test
    public void destroyingTheScreenStopsItsPolling() {
        ActivityController<ExitAddsActivity> controller = Robolectric.buildActivity(ExitAddsActivity.class).setup();
        // refreshExecutor is private and is read by reflection, so renaming that field breaks this
        // test at run time, not at compile time.
        ExecutorService polling = ReflectionHelpers.getField(controller.get(), "refreshExecutor");
        controller.destroy();
        assertTrue(polling.isShutdown());
    }

    @Test
    public void eachExitAdvancesTheColourCycle() {
        int[][] colours = {
                {R.color.tealcolorprimarydark, R.color.tealcolorprimary},
                {R.color.pinkcolorprimarydark, R.color.pinkcolorprimary},
                {R.color.orangecolorprimarydark, R.color.orangecolorprimary}};
        for (int button : new int[] {R.id.btnyes, R.id.btnno, 0}) { // three rounds, one per way out
            // Each round walks teal, pink, orange. Every round starts again at teal, so the nine
            // opens show that the cycle wraps after orange whichever way the previous screen was
            // left.
            for (int[] step : colours) {
                ExitAddsActivity exit = open();
                // Both dark strips take the primary-dark shade of the current step, and the light
                // strip takes the primary shade.
                assertEquals(exit.getColor(step[0]), colour(exit, R.id.darkbluecolor_1));
                assertEquals(exit.getColor(step[0]), colour(exit, R.id.darkbluecolor_2));
                assertEquals(exit.getColor(step[1]), colour(exit, R.id.lightbluecolor));
                leave(exit, button);
            }
        }
    }

    /**
     * A button of 0 selects the back key. Any other value must be a view id in the exit layout, or
     * findViewById returns null and the click throws.
     */
    private static void leave(ExitAddsActivity exit, int button) {
        if (button == 0) {
            exit.onBackPressed();
        } else {
            exit.findViewById(button).performClick();
        }
    }

    /**
     * The cast expects the background to be a ColorDrawable; any other drawable type fails with
     * ClassCastException.
     */
    private static int colour(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }
}
