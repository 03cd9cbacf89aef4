/*
 * Robolectric tests that build each of the three grid screens and fetch every item through the
 * grid's own adapter. They then check each item's icon resource, how many animations its icon got
 * and the colour of its name. setUp clears the shared ad state and theme counters and goes
 * offline, so each grid holds only its built-in entries and the expected lists stay fixed.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds.ExitAddsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** AdGridAdapter's three layouts as the screens use them: 0 exit, 1 front (start screen), 2 plain (home). */
@RunWith(RobolectricTestRunner.class)
public class AdGridAdapterTest {

    @Before
    public void setUp() {
        // The ad state is static and lasts across tests, so each test starts from a reset.
        TestSupport.resetAds();
        TestSupport.setOffline();
        // The chained assignment sets all three static theme counters to 0.
        ExitAddsActivity.themeCycleStarted = ExitAddsActivity.pinkTheme = ExitAddsActivity.orangeTheme = 0;
    }

    private static View[] items(Class<? extends Activity> screen) {
        // setup runs create, start and resume, so the grid has its adapter before it is read.
        GridView grid = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.gridView);
        View[] items = new View[grid.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            // Passing null as the recycled view makes the adapter build a fresh view for every
            // item.
            items[i] = grid.getAdapter().getView(i, null, grid);
        }
        return items;
    }

    private static int[] icons(View[] items) {
        int[] icons = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            ImageView icon = items[i].findViewById(R.id.grid_image);
            // Each icon is identified by the resource id its drawable was created from.
            icons[i] = shadowOf(icon.getDrawable()).getCreatedFromResId();
        }
        return icons;
    }

    /** Animations set on the item's icon (Robolectric runs each to its end and clears it). */
    private static int animations(View item) {
        return shadowOf((ImageView) item.findViewById(R.id.grid_image)).getAnimations().size();
    }

    private static TextView name(View item) {
        return item.findViewById(R.id.grid_text);
    }

    @Test
    public void eachLayoutShowsItsBuiltInIcons() {
        // The arrays are compared element by element, so both the count and the order of the icons
        // must match.
        assertArrayEquals(new int[] {R.drawable.e1, R.drawable.e2, R.drawable.m1, R.drawable.e4, R.drawable.e5,
                R.drawable.e6, R.drawable.m2, R.drawable.m3, R.drawable.e9}, icons(items(ExitAddsActivity.class)));
        assertArrayEquals(new int[] {R.drawable.e1, R.drawable.e2, R.drawable.m1, R.drawable.m2, R.drawable.e5,
                R.drawable.e6}, icons(items(StartActivity_main.class)));
        assertArrayEquals(new int[] {R.drawable.m1, R.drawable.e1, R.drawable.e5, R.drawable.m2, R.drawable.m3,
                R.drawable.e6}, icons(items(Start_Activity.class)));
    }

    @Test
    public void onlyTheExitLayoutAnimatesItsIconsAndOnlyThePlainOneHasBlackNames() {
        View exit = items(ExitAddsActivity.class)[0];
        View front = items(StartActivity_main.class)[0];
        View plain = items(Start_Activity.class)[0];
        // Only the first item of each screen is checked for animations and name colour.
        assertEquals(1, animations(exit));
        assertEquals(0, animations(front));
        assertEquals(0, animations(plain));
        assertEquals(Color.WHITE, name(exit).getCurrentTextColor());
        assertEquals(Color.WHITE, name(front).getCurrentTextColor());
        assertEquals(Color.BLACK, name(plain).getCurrentTextColor());
    }
}
