/*
 * Moves a snowflake bitmap upward from the middle third of the view with a sideways drift,
 * wrapping it back to bottomLimit at its start x. The size argument chooses either a random scale
 * or one of three fixed scales. Unlike the other sprites, draw uses the paint the caller passes
 * in. repel pushes the flake away from a touch with a decaying force.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.ResourceIds;

import java.util.Random;

public class FallingSnowflake {
    float scale;
    private float startX;
    private float x;
    private float y;
    private Bitmap bitmap;
    private float repelForce;
    private boolean repelling;
    private float fallSpeed;
    float depth;
    private int bottomLimit;
    private float drift;
    private int width;
    private int height;
    public FallingSnowflake(Bitmap bm, int HEIGHT, int WIDTH, int size) {
        Random r = new Random();
        // fallSpeed lies in [1, 11) pixels per update.
        fallSpeed = 1 + 10f*r.nextFloat();
        // size 0 picks a random scale, 1..3 pick fixed scales
        if (size == 0) {
            // Random scales up to 0.01 are raised to 0.2.
            scale = r.nextFloat()*0.4f;
            if (scale <= 0.01)
                scale = 0.2f;
        }
        else if (size == 3) {
            scale = 0.3f;
        }
        else if (size == 2) {
            scale = 0.2f;
        }
        else if (size == 1) {
            scale = 0.1f;
        }
        // A size outside 0..3 leaves scale at its default 0, which gives width 0, so the
        // quarter-size fallback below is used.
        width = (int)(bm.getWidth()*scale);
        height = (int)(bm.getHeight()*scale);
        if (width==0 || height==0) {
            width = bm.getWidth()/4;
            height = bm.getHeight()/4;
        }
        bitmap = Bitmap.createScaledBitmap(bm, width, height, true);
        // For example, with WIDTH 900, startX lies in [300, 600).
        startX = WIDTH/3 + r.nextFloat()*WIDTH/3;
        x = startX;
        y = -bitmap.getHeight();
        bottomLimit =  HEIGHT + bitmap.getHeight();
        repelForce = 8f;
        repelling = false;
        // drift ends in [-1.5, 1.5) after the shift below.
        drift = r.nextFloat() * 3f;
        if (drift >= 1.5)
            drift -= 3f;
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
        // Opacity and filtering come from the caller's paint p.
        c.drawBitmap(bitmap, x, y, p);
    }

    public void update(boolean rev) {
        // Moves upward only; rev has no effect here.
        y -= fallSpeed;
        x += drift;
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
            } else {
                y += repelForce;
            }
        }
        else {
            x += repelForce;
            if (bitmapCenterY <= touchY) {
                y -= repelForce;
            } else {
                y += repelForce;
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
        // Copies the shared depth value into this instance.
        depth = ResourceIds.depth;
    }
}
