/*
 * Robolectric tests of the name-art editor MainActivity, run with native graphics so bitmaps
 * really render. They type a name, pick rows in each tool list, draw dot strokes on the overlay,
 * add a sticker through an activity result, and save. Storage permission is granted before the
 * activity is built. DotsOverlayView.points is static, so setUp clears it to keep earlier strokes
 * out of the counts. pick, stroke and touch simulate input, and savedPath presses save and reads
 * back the path stored under the gtgt preference.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Stickers_Fragments.Sticker_Selection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        DotsOverlayView.points.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a tool's list with its worded button and taps one row. */
    private void pick(int buttonId, int row, int rowViewId) {
        activity.findViewById(buttonId).performClick();
        idle();
        // A row's holder exists only once the list has been laid out after the button click.
        // findViewHolderForAdapterPosition returns null for an unbound row, which would make this
        // line throw.
        activity.toolList.findViewHolderForAdapterPosition(row).itemView
                .findViewById(rowViewId).performClick();
        idle();
    }

    /** A stroke of n touch events on the overlay: down, n - 2 moves, up. */
    private void stroke(int n) {
        touch(MotionEvent.ACTION_DOWN, 0);
        // For n = 6 this sends a down at 0, moves at 1 to 4, and an up at 6, six events in all. n
        // must be at least 2 to send a down and an up.
        for (int i = 1; i < n - 1; i++)
            touch(MotionEvent.ACTION_MOVE, i);
        touch(MotionEvent.ACTION_UP, n);
    }

    private void touch(int action, int i) {
        // Both the event time and x grow with i, with x = 20 + 5i and y fixed at 40. For i = 3 the
        // touch lands at (35, 40) at time 3.
        activity.dotsView.dispatchTouchEvent(MotionEvent.obtain(0, i, action, 20 + 5 * i, 40, 0));
    }

    private String savedPath() {
        activity.findViewById(R.id.save_button).performClick();
        // The activity records the saved file's path under the gtgt key; null means nothing was
        // stored.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("gtgt", null);
    }

    @Test
    public void editorWritesTheNameAsArtSavesItAndOpensSharing() throws Exception {
        ((EditText) activity.findViewById(R.id.name_edit)).setText("Anna");
        assertEquals("Anna", activity.nameText.getText().toString());
        pick(R.id.font_button, 1, R.id.effect_text);
        pick(R.id.bg_button, 2, R.id.iv_recycle);
        pick(R.id.frame_button, 1, R.id.iv_recycle);
        pick(R.id.texture_button, 2, R.id.iv_recycle);
        // A shader on the text paint shows that the chosen texture reached the name.
        assertTrue(activity.nameText.getPaint().getShader() != null);
        pick(R.id.dots_button, 3, R.id.iv_recycle);
        assertEquals(3, MainActivity.brushType);
        assertEquals(View.VISIBLE, MainActivity.brushControls.getVisibility());

        MainActivity.spacingSeekBar.setProgress(10);
        stroke(6);
        // Spacing progress 10 keeps every event, so all six events of the stroke become points.
        assertEquals(6, DotsOverlayView.points.size());
        assertEquals(View.VISIBLE, MainActivity.clearButton.getVisibility());

        activity.findViewById(R.id.sticker_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Sticker_Selection.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("tab", 1).putExtra("pos", 2));
        MovableView sticker = MainActivity.editingView;
        assertTrue(sticker.getChildAt(0) instanceof ImageView);
        // The sticker lies on the canvas, under the frame.
        assertEquals(activity.canvasLayout.indexOfChild(activity.frameImage) - 1,
                activity.canvasLayout.indexOfChild(sticker));

        String path = savedPath();
        File file = new File(path);
        assertTrue(file.exists());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera"), file.getParentFile());
        // The digit after the prefix is 1 because a frame was picked. saveWithoutFrameCarriesZero
        // checks for 0 when no frame is picked.
        assertTrue(file.getName(), file.getName().matches("image_textphotoeditor_1_\\d+\\.png"));
        byte[] png = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The saved bitmap has exactly the canvas layout's width and height.
        assertEquals(activity.canvasLayout.getWidth(), saved.getWidth());
        assertEquals(activity.canvasLayout.getHeight(), saved.getHeight());
        assertEquals(Sharing_act.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dotsEntryZeroTurnsTheBrushOffAndThePointsGo() {
        // Selecting brush 4 directly, without the list, lets points be drawn before row 0 of the
        // list turns the brush off.
        activity.onDotSelected(4);
        stroke(10);
        assertFalse(DotsOverlayView.points.isEmpty());

        pick(R.id.dots_button, 0, R.id.iv_recycle);
        assertFalse(MainActivity.brushEnabled);
        // The overlay's next draw drops the points.
        activity.dotsView.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertTrue(DotsOverlayView.points.isEmpty());
    }

    @Test
    public void saveWithoutFrameCarriesZero() {
        assertTrue(new File(savedPath()).getName().startsWith("image_textphotoeditor_0_"));
    }

    @Test
    public void spacingDecidesHowManyTouchEventsBecomePoints() {
        activity.onDotSelected(2);
        // Progress 7 keeps every third event.
        MainActivity.spacingSeekBar.setProgress(7);
        stroke(9);
        assertEquals(3, DotsOverlayView.points.size());
        // Progress 10 keeps every event.
        MainActivity.spacingSeekBar.setProgress(10);
        stroke(9);
        // Points accumulate: the 3 from the first stroke plus all 9 events of the second make 12,
        // since nothing clears the list between strokes.
        assertEquals(12, DotsOverlayView.points.size());
    }
}
