/*
 * Robolectric tests of the live-wallpaper engine and two sprite classes. They use native graphics
 * so that pixel reads are real. engine() saves a red picture, stores its path and frame type in
 * the default preferences, creates the engine and sizes a 200x300 surface, and frame() draws one
 * frame into a bitmap of that size. Tests check that the picture fills the frame, that sprites
 * move and repel on touch, that a framed picture fits whole, that a sprite's alpha reaches its
 * paint, and that small petals keep a non-zero size. ResourceIds.defaultLimit is static, so
 * restoreLimit puts back the value captured before each test.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.particles.FadingSprite;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.particles.FallingPetal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperServiceTest {
    /**
     * Captured when the test instance is constructed, before any test changes the limit.
     */
    private final int limit = ResourceIds.defaultLimit;

    @After
    public void restoreLimit() {
        ResourceIds.defaultLimit = limit;
    }

    // Saves a red 100x50 picture, sets it as the wallpaper picture and sizes a 200x300 surface.
    private Wallpaper_Service.WallpaperEngine engine(int frameType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap red = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The frame type is part of the file name, and the full path is stored under "savedimage".
        File file = new File(app.getFilesDir(), "image_textphotoeditor_" + frameType + "_1.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("savedimage", file.getPath()).putInt("frame_type", frameType).commit();
        Wallpaper_Service.WallpaperEngine engine = (Wallpaper_Service.WallpaperEngine)
                Robolectric.setupService(Wallpaper_Service.class).onCreateEngine();
        // No holder and format 0 are passed; only the 200 by 300 size matters here.
        engine.onSurfaceChanged(null, 0, 200, 300);
        return engine;
    }

    private Bitmap frame(Wallpaper_Service.WallpaperEngine engine) {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        engine.drawFrame(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void frameShowsSavedPictureUnderMovingSprites() throws Exception {
        Wallpaper_Service.WallpaperEngine engine = engine(0);
        // The engine is expected to start with defaultLimit bubbles.
        assertEquals(ResourceIds.defaultLimit, engine.bubbles.size());
        int red = 0;
        Bitmap bitmap = frame(engine);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 300; y++) {
                if (bitmap.getPixel(x, y) == Color.RED) red++;
            }
        }
        // More than half of the 60000 pixels, that is over 30000, must be pure red, so the sprites
        // cover only a small part.
        assertTrue(red > 200 * 300 / 2);
        float y = engine.bubbles.get(0).getY();
        frame(engine);
        // A second frame must have moved the first bubble's y.
        assertNotEquals(y, engine.bubbles.get(0).getY(), 0f);
    }

    @Test
    public void framedPictureIsCentredWhole() throws Exception {
        // A limit of 0 leaves no sprites, so every pixel is either the picture or the background.
        ResourceIds.defaultLimit = 0;
        Bitmap bitmap = frame(engine(1));
        // 100x50 scaled by 2 to 200x100, from y 100 to 200
        assertEquals(Color.BLACK, bitmap.getPixel(100, 50));
        // The sample points (100,50) and (100,250) fall outside the red band and (100,150) inside
        // it.
        assertEquals(Color.RED, bitmap.getPixel(100, 150));
        assertEquals(Color.BLACK, bitmap.getPixel(100, 250));
    }

    @Test
    public void touchRepelsUntilForceRunsOut() throws Exception {
        Wallpaper_Service.WallpaperEngine engine = engine(0);
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN at (100,150), the centre of the 200x300 surface.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 150, 0));
        assertTrue(engine.snowflakes.get(0).isRepelling());
        // force 8 decays by 0.9 a frame and ends below 1 after 20 frames
        for (int i = 0; i < 20; i++) {
            frame(engine);
        }
        // 8 × 0.9^20 ≈ 0.97, which is below 1, so repelling has stopped.
        assertFalse(engine.snowflakes.get(0).isRepelling());
    }

    @Test
    public void fadingSpriteDrawsWithItsAlpha() {
        // A 100x100 sprite moving in a 200 by 300 area.
        FadingSprite sprite = new FadingSprite(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 200, 300);
        final List<Paint> used = new ArrayList<>();
        // This canvas draws nothing; it only records the Paint passed to drawBitmap.
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                used.add(paint);
            }
        };
        // the first step up ends above the top edge, where the sprite is faded out
        sprite.update(false);
        sprite.draw(canvas, new Paint());
        // The recorded paint's alpha must be 0, the faded-out state.
        assertEquals(0, used.get(0).getAlpha());
    }

    @Test
    public void smallPetalsKeepASize() {
        // a 4 px side scaled below 0.25 rounds to 0
        Bitmap small = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            // Twenty petals are built from the same 4x4 bitmap, and each must keep a width above
            // 0.
            assertTrue(new FallingPetal(small, 300, 200).getBitmap().getWidth() > 0);
        }
    }
}
