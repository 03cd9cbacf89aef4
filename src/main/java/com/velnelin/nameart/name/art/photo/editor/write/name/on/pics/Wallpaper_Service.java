/*
 * Runs a live wallpaper. Each engine draws the saved picture and five lists of moving sprites.
 * When the surface gets a size, the engine reloads the picture from preferences and rebuilds every
 * sprite list for that size. While the wallpaper is visible, a Handler loop locks the surface,
 * draws one frame and posts itself again. Touches store the touch point and switch on repelling
 * for the four falling sprite types, and each later frame reads that point. All of this runs on
 * the thread that owns the handler.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.particles.FadingSprite;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.particles.FallingBubble;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.particles.FallingLeaf;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.particles.FallingPetal;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.particles.FallingSnowflake;

import java.util.ArrayList;
import java.util.List;

/**
 * Live wallpaper: the picture saved under "savedimage" with the particles sprites moving over it.
 * A touch pushes the repellable sprites away from the touch point.
 */
public class Wallpaper_Service extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call builds a separate engine with its own sprites, picture and frame loop.
        return new WallpaperEngine();
    }

    class WallpaperEngine extends Engine {
        /**
         * A Handler built with no arguments uses the looper of the thread that creates the engine,
         * so frames and touches run on that thread.
         */
        private final Handler handler = new Handler();
        /**
         * FILTER_BITMAP_FLAG smooths the picture when it is scaled into pictureRect.
         */
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        /**
         * The picture stays null when no saved image can be decoded; drawFrame then draws only the
         * black background and the sprites.
         */
        private Bitmap picture;
        private Rect pictureRect;
        private boolean visible;
        /**
         * The last touch point is kept after the finger lifts, and repelling sprites keep using it
         * on every frame.
         */
        private float touchX, touchY;
        final List<FadingSprite> fadingSprites = new ArrayList<>();
        final List<FallingBubble> bubbles = new ArrayList<>();
        final List<FallingLeaf> leaves = new ArrayList<>();
        final List<FallingPetal> petals = new ArrayList<>();
        final List<FallingSnowflake> snowflakes = new ArrayList<>();

        // About 30 frames a second, posted again only while visible.
        private final Runnable frameLoop = new Runnable() {
            @Override
            public void run() {
                SurfaceHolder holder = getSurfaceHolder();
                // lockCanvas can return null when the surface is not ready. That frame is then
                // skipped, but the loop is still scheduled again.
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawFrame(canvas);
                    holder.unlockCanvasAndPost(canvas);
                }
                // Removing any pending run before posting keeps only one frame queued, even when
                // onVisibilityChanged has posted one as well.
                handler.removeCallbacks(frameLoop);
                if (visible) {
                    handler.postDelayed(frameLoop, 33);
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this call the engine receives no onTouchEvent calls.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The picture and its rectangle are rebuilt on every size change, so a rotation or a
            // newly saved image takes effect here.
            loadPicture(width, height);
            // Clearing first stops repeated surface changes from piling up more sprites.
            fadingSprites.clear();
            bubbles.clear();
            leaves.clear();
            petals.clear();
            snowflakes.clear();
            // Shapes are picked in turn; for example, with 3 shapes, sprite 4 gets shape 1. Each
            // index i gives one sprite to every list.
            for (int i = 0; i < ResourceIds.defaultLimit; i++) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(),
                        ResourceIds.shapeIds[i % ResourceIds.shapeIds.length]);
                fadingSprites.add(new FadingSprite(bm, width, height));
                // The falling sprite constructors take height before width, while FadingSprite
                // takes width first.
                bubbles.add(new FallingBubble(bm, height, width));
                leaves.add(new FallingLeaf(bm, height, width));
                petals.add(new FallingPetal(bm, height, width));
                snowflakes.add(new FallingSnowflake(bm, height, width, 0));
                // Each sprite is configured right after it is added, so get(i) refers to the
                // sprite just made.
                fadingSprites.get(i).applyConfig();
                bubbles.get(i).applyConfig();
                leaves.get(i).applyConfig();
                petals.get(i).applyConfig();
                snowflakes.get(i).applyConfig();
            }
        }

        // Frame type 1 (a framed picture) is shown whole and centred, any other fills the screen.
        private void loadPicture(int width, int height) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Wallpaper_Service.this);
            // decodeFile returns null when the path cannot be decoded, and that case is handled
            // below.
            picture = BitmapFactory.decodeFile(preferences.getString("savedimage", ""));
            if (picture == null) {
                // Returning early keeps the old pictureRect, but drawFrame skips the picture
                // whenever it is null.
                return;
            }
            if (preferences.getInt("frame_type", 0) == 1) {
                // For example, on a 1080 by 1920 screen a 1000 by 1000 picture gets scale
                // min(1.08, 1.92) = 1.08. That makes it 1080 by 1080, placed at the rectangle (0,
                // 420, 1080, 1500).
                float scale = Math.min((float) width / picture.getWidth(), (float) height / picture.getHeight());
                int w = (int) (picture.getWidth() * scale);
                int h = (int) (picture.getHeight() * scale);
                pictureRect = new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            } else {
                // Filling the whole screen stretches the picture to the screen's shape.
                pictureRect = new Rect(0, 0, width, height);
            }
        }

        void drawFrame(Canvas canvas) {
            // Black wipes the last frame and fills the bars left around a centred picture.
            canvas.drawColor(Color.BLACK);
            if (picture != null) {
                // A null source rectangle draws the whole bitmap, scaled into pictureRect.
                canvas.drawBitmap(picture, null, pictureRect, paint);
            }
            // FadingSprite has no setRepelling, so it is never repelled.
            for (FadingSprite sprite : fadingSprites) {
                sprite.update(false);
                sprite.draw(canvas, paint);
            }
            for (FallingBubble sprite : bubbles) {
                // A repelling sprite is pushed from the touch point first, then updated, then
                // drawn within the same frame.
                if (sprite.isRepelling()) {
                    sprite.repel(touchX, touchY);
                }
                sprite.update(false);
                sprite.draw(canvas, paint);
            }
            for (FallingLeaf sprite : leaves) {
                if (sprite.isRepelling()) {
                    sprite.repel(touchX, touchY);
                }
                sprite.update(false);
                sprite.draw(canvas, paint);
            }
            for (FallingPetal sprite : petals) {
                if (sprite.isRepelling()) {
                    sprite.repel(touchX, touchY);
                }
                sprite.update(false);
                sprite.draw(canvas, paint);
            }
            for (FallingSnowflake sprite : snowflakes) {
                if (sprite.isRepelling()) {
                    sprite.repel(touchX, touchY);
                }
                sprite.update(false);
                sprite.draw(canvas, paint);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Every touch event updates the point, including moves and the finger lifting.
            touchX = event.getX();
            touchY = event.getY();
            for (FallingBubble sprite : bubbles) {
                // The flag is set on each sprite in all four falling lists.
                sprite.setRepelling(true);
            }
            for (FallingLeaf sprite : leaves) {
                sprite.setRepelling(true);
            }
            for (FallingPetal sprite : petals) {
                sprite.setRepelling(true);
            }
            for (FallingSnowflake sprite : snowflakes) {
                sprite.setRepelling(true);
            }
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // frameLoop reads this flag to decide whether to post the next frame.
            this.visible = visible;
            if (visible) {
                // The first frame is posted rather than run directly, so it runs through the same
                // handler as every later frame.
                handler.post(frameLoop);
            } else {
                handler.removeCallbacks(frameLoop);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible stops a frame already running from posting another one.
            visible = false;
            handler.removeCallbacks(frameLoop);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Removing the pending frame keeps any frame from running after the engine is
            // destroyed.
            handler.removeCallbacks(frameLoop);
        }
    }
}
