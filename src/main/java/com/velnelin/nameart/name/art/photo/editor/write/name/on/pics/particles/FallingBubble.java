/*
 * Moves a randomly scaled bubble bitmap vertically with a constant sideways drift, wrapping it
 * back to its start x each time it leaves the view. The constructor takes HEIGHT before WIDTH.
 * update(rev) chooses the direction, and repel pushes the bubble away from a touch with a decaying
 * force. draw takes no alpha, so bubbles render at full opacity.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.ResourceIds;

import java.util.Random;

public class FallingBubble {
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
    public FallingBubble(Bitmap bm, int HEIGHT, int WIDTH) {
        Random r = new Random();
        // fallSpeed lies in [1, 6) pixels per update.
        fallSpeed = 1 + 5f*r.nextFloat();
        // Scales up to 0.3 become 0.2, so the final scale is either 0.2 or in (0.3, 0.4).
        float scale = r.nextFloat()*0.4f;
        if (scale <= 0.3)
            scale = 0.2f;
        width = (int)(bm.getWidth()*scale);
        height = (int)(bm.getHeight()*scale);
        if (width==0 || height==0) {
            width = bm.getWidth()/4;
            height = bm.getHeight()/4;
        }
        bitmap = Bitmap.createScaledBitmap(bm, width, height, true);
        // startX lies in [0, WIDTH).
        startX = r.nextFloat()*WIDTH;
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

    /**
     * Lets the caller start a repel phase; repel clears the flag once the force has decayed.
     */
    public void setRepelling(boolean repelling) {
        this.repelling = repelling;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void draw(Canvas c, Paint p) {
        // The top-left corner is placed half a sprite right of and below (x, y), with integer
        // division on the halves, so the drawn image is offset from the point repel treats as the
        // centre.
        float top = y + bitmap.getHeight()/2;
        float left = x +bitmap.getWidth()/2;
        c.drawBitmap(bitmap, left, top, null);
    }

    public void update(boolean rev) {
        if (rev) {
            y += fallSpeed;
            // Drift accumulates on every step, and x returns to startX only when the bubble wraps.
            x += drift;
            if (y >= bottomLimit) {
                y = -bitmap.getHeight();
                x = startX;
            }
        } else {
            y -= fallSpeed;
            x += drift;
            if (y <= -bitmap.getHeight()) {
                y = bottomLimit;
                x = startX;
            }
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
