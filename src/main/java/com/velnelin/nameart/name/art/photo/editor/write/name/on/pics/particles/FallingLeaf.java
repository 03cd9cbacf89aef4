/*
 * Moves a small leaf bitmap vertically from a start point in the middle third of the view,
 * drifting sideways and wrapping back to that start. The constructor takes HEIGHT before WIDTH and
 * sets the shared static paint's alpha to the leaf's alpha. update(rev) picks the direction, and
 * repel pushes the leaf away from a touch with a force that decays until the repel phase ends.
 * draw uses the shared paint and shifts the image 50 px left.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.ResourceIds;

import java.util.Random;

public class FallingLeaf {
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
    /**
     * Applied to the shared paint only in the constructor; nothing here changes it afterwards.
     */
    int alpha = 255;
    private int height;
    /**
     * Shared by all leaves, so the last leaf constructed sets the alpha they all draw with.
     */
    static Paint paint = new Paint();
    public FallingLeaf(Bitmap bm, int HEIGHT, int WIDTH) {
        Random r = new Random();
        fallSpeed = 1 + 5f*r.nextFloat();
        // Scales up to 0.3 become 0.2, so the scale is either 0.2 or in (0.3, 0.4).
        float scale = r.nextFloat()*0.4f;
        if (scale <= 0.3)
            scale = 0.2f;
        width = (int)(bm.getWidth()*scale);
        height = (int)(bm.getHeight()*scale);
        if (width==0 || height==0) {
            width = bm.getWidth()/4;
            height = bm.getHeight()/4;
        }
        // The scaled bitmap is half the computed size; for example, a 200 px bitmap at scale 0.2
        // gives 40, then 20 px.
        bitmap = Bitmap.createScaledBitmap(bm, width/2, height/2, true);
        // Start somewhere in the middle third of the width
        startX = WIDTH/3 + r.nextFloat()*WIDTH/3;
        // For example, with WIDTH 1080, startX lies in [360, 720), since WIDTH/3 uses integer
        // division.
        x = startX;
        y = -bitmap.getHeight();
        bottomLimit =  HEIGHT + bitmap.getHeight();
        repelForce = 8f;
        repelling = false;
        // drift ends in [-1.5, 1.5) after the shift below.
        drift = r.nextFloat() * 3f;
        if (drift >= 1.5)
            drift -= 3f;
        paint.setAlpha(alpha);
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
        // The drawn position is 50 px left of the stored x, so it does not match the centre used
        // by repel.
        c.drawBitmap(bitmap, x - 50f, y, paint);
    }

    public void update(boolean rev) {
        if (rev) {
            y += fallSpeed;
            // Drift accumulates each step, and x is restored to startX only on a wrap.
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
        depth = ResourceIds.depth;
    }
}
