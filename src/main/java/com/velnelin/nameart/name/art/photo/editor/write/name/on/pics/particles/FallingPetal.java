/*
 * Moves a randomly scaled petal bitmap upward with a sideways drift, wrapping it from above the
 * top back to bottomLimit at its start x. Each update and each repel call steps this petal's alpha
 * down by 15 and writes it to the static paint shared by every petal, so draw shows the value from
 * the most recent step of any petal. repel pushes the petal away from a touch with a decaying
 * force.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.ResourceIds;

import java.util.Random;

public class FallingPetal {
    private float startX;
    private float x;
    private float y;
    private Bitmap bitmap;
    private float repelForce;
    private boolean repelling;
    private float fallSpeed;
    float depth;
    private int bottomLimit;
    private boolean reverse;
    private float drift;
    private int width;
    int alpha = 255;
    private int height;
    static Paint paint = new Paint();
    public FallingPetal(Bitmap bm, int HEIGHT, int WIDTH) {
        Random r = new Random();
        // fallSpeed lies in [1, 7) pixels per update.
        fallSpeed = 1 + 6f*r.nextFloat();
        // Scales up to 0.01 are raised to 0.1, so the scale lies in (0.01, 0.4) or is 0.1.
        float scale = r.nextFloat()*0.4f;
        if (scale <= 0.01)
            scale = 0.1f;
        width = (int)(bm.getWidth()*scale);
        height = (int)(bm.getHeight()*scale);
        if (width==0 || height==0) {
            width = bm.getWidth()/4;
            height = bm.getHeight()/4;
        }
        bitmap = Bitmap.createScaledBitmap(bm, width, height, true);
        startX = r.nextFloat()*WIDTH;
        x = startX;
        y = -bitmap.getHeight();
        bottomLimit =  HEIGHT + bitmap.getHeight();
        repelForce = 8f;
        repelling = false;
        // Values in [1, 4) have 3 subtracted, so drift ends in [-2, 1) and is negative three times
        // out of four.
        drift = r.nextFloat() * 4f;
        if (drift >= 1)
            drift -= 3f;
        paint.setAlpha(255);
    }

    public float getX() {
        return x;
    }
    public float getY() {
        return y;
    }

    public boolean isRepelling() {
        return repelling;
    }

    public void setRepelling(boolean repelling) {
        this.repelling = repelling;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void draw(Canvas c, Paint p) {
        c.drawBitmap(bitmap, x, y, paint);
    }

    // Steps the shared paint's alpha down, wrapping back to fully opaque
    public void updateAlpha () {
        // Writes the current alpha before lowering it, so the paint sees 255, 240, ... down to 15.
        // Reaching 0 resets it to 255, giving 17 values per cycle.
        if (x <= bottomLimit) {
            paint.setAlpha(alpha);
            alpha -= 15;
            if (alpha <= 0)
                alpha = 255;
        } else {
            paint.setAlpha(alpha);
            alpha -= 15;
            if (alpha <= 0)
                alpha = 255;
        }

    }

    public void update(boolean rev) {
        // The flag is stored, but the movement below is upward whichever value is passed.
        reverse = rev;
        y -= fallSpeed;
        x += drift;
        // Advances the alpha cycle once per update, after the move.
        updateAlpha();
        if (y <= -bitmap.getHeight()) {
            y = bottomLimit;
            x = startX;
        }
    }

    // Pushes the sprite away from the given point with a decaying force
    public void repel(float touchX, float touchY) {
        float bitmapCenterX = x + bitmap.getWidth()/2.0f;
        float bitmapCenterY = y + bitmap.getHeight()/2.0f;
        if (bitmapCenterX <= touchX) {
            x -= repelForce;
            if (bitmapCenterY <= touchY) {
                y -= repelForce;
                // Each repel call also advances the alpha cycle, so while it is being pushed the
                // petal steps through alpha twice as often.
                updateAlpha();
            } else {
                y += repelForce;
                updateAlpha();
            }
        }
        else {
            x += repelForce;
            if (bitmapCenterY <= touchY) {
                y -= repelForce;
                updateAlpha();
            } else {
                y += repelForce;
                updateAlpha();
            }
        }
        // The force decays by 10% per call; after about 20 calls it drops below 1, resets to 8 and
        // ends the phase.
        repelForce *= 0.9;
        if (repelForce < 1) {
            repelForce = 8f;
            repelling = false;
        }
    }
    public void applyConfig() {
        depth = ResourceIds.depth;
    }
}
