/*
 * Models one scaled copy of a bitmap that moves vertically across a view and fades according to
 * its position. The constructor picks a random speed, size and start x. update(rev) moves the
 * sprite down when rev is true and up otherwise, calls updateAlpha, and wraps it from the far edge
 * back to the start edge. repel nudges it diagonally away from a touch point with a force that
 * decays on each call. All instances share the static paint, so draw uses whatever alpha the most
 * recent updateAlpha call set, from any instance.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.ResourceIds;

import java.util.Random;

public class FadingSprite {
    private Bitmap bitmap;
    private float x;
    private float y;
    private float startX;
    float depth;
    private int bottomLimit;
    private int width;
    private int height;
    private float drift;
    private boolean repelling;
    private float repelForce;
    /**
     * These field initialisers run before the constructor body, so the constructor's speed formula
     * sees 60 and 150.
     */
    int minSpeed = 60;
    int maxSpeed = 150;
    private boolean reverse;
    private float speed;
    /**
     * Static, so every FadingSprite reads and writes the same alpha.
     */
    static Paint paint = new Paint();
    public FadingSprite (Bitmap bm, int WIDTH, int HEIGHT) {
        Random rand = new Random();
        // nextInt(91) returns 0..90, and adding 1 + 60 gives a speed of 61..151 pixels per update;
        // for example, 0 gives 61.
        speed = rand.nextInt(maxSpeed - minSpeed + 1) + 1 + minSpeed;
        // nextFloat()*0.5 lies in [0, 0.5), and anything up to 0.1 is raised to 0.1.
        float scale = rand.nextFloat()*0.5f;
        if (scale <= 0.1)
            scale = 0.1f;
        width = (int)(bm.getWidth()*scale);
        height = (int)(bm.getHeight()*scale);
        // Int truncation can give 0 for small bitmaps, for example 5 px * 0.1, so the quarter size
        // is used instead.
        if (width==0 || height==0) {
            width = bm.getWidth()/4;
            height = bm.getHeight()/4;
        }
        bitmap = Bitmap.createScaledBitmap(bm, width, height, true);
        startX = rand.nextFloat()*WIDTH + 1f;
        x = startX;
        // Starts one sprite height above the top, so the sprite enters from off screen.
        y = -bitmap.getHeight();
        // The limit is one sprite height past the bottom edge, so the sprite is fully off screen
        // before it wraps.
        bottomLimit =  HEIGHT + bitmap.getHeight();
        repelForce = 8f;
        repelling = false;
        // Values in [1.5, 3) have 3 subtracted, so drift ends in [-1.5, 1.5); for example, 2.1
        // becomes -0.9.
        drift = rand.nextFloat() * 3f;
        if (drift >= 1.5)
            drift -= 3f;
        // Each construction resets the shared alpha to fully opaque.
        paint.setAlpha(255);
    }

    public boolean isRepelling() {
        return repelling;
    }

    public void draw(Canvas c, Paint p) {
        // Draws with the shared paint, so the alpha set by updateAlpha applies.
        c.drawBitmap(bitmap, x, y, paint);
    }

    // Picks the shared paint's alpha from how far the sprite has travelled
    public void updateAlpha () {
        // Moving down, the upper half stays opaque and bands fade out toward bottomLimit, with
        // integer division on the thresholds. For example, with bottomLimit 1000, y 600 falls in
        // (500, 666] and gives 190, and y 950 is past 888 and gives 0.
        if (reverse) {
            if (y <= bottomLimit/2) {
                paint.setAlpha(255);
            }
            else if (y > bottomLimit/2 && y <= bottomLimit*2/3) {
                paint.setAlpha(190);
            }
            else if (y > bottomLimit*2/3 && y <= bottomLimit*3/4) {
                paint.setAlpha(150);
            }
            else if (y > bottomLimit*3/4 && y <= bottomLimit*4/5) {
                paint.setAlpha(125);
            }
            else if (y > bottomLimit*4/5 && y <= bottomLimit*5/6) {
                paint.setAlpha(100);
            }
            else if (y > bottomLimit*5/6 && y <= bottomLimit*6/7) {
                paint.setAlpha(75);
            }
            else if (y > bottomLimit*6/7 && y <= bottomLimit*7/8) {
                paint.setAlpha(50);
            }
            else if (y > bottomLimit*7/8 && y <= bottomLimit*8/9) {
                paint.setAlpha(25);
            } else
                paint.setAlpha(0);
        } else {
            // The lower half of the screen stays opaque and bands toward the top fade out; y below
            // bottomLimit/10, including negative y, gives 0.
            if (y >= bottomLimit/2) {
                // For example, with bottomLimit 1000, y 300 is below 333 and at least 250, so
                // alpha becomes 170.
                paint.setAlpha(255);
            }
            else if (y < bottomLimit/2 && y >= bottomLimit/3) {
                paint.setAlpha(190);
            }
            else if (y < bottomLimit/3 && y >= bottomLimit/4) {
                paint.setAlpha(170);
            }
            else if (y < bottomLimit/4 && y >= bottomLimit/5) {
                paint.setAlpha(150);
            }
            else if (y < bottomLimit/5 && y >= bottomLimit/6) {
                paint.setAlpha(125);
            }
            else if (y < bottomLimit/6 && y >= bottomLimit/7) {
                paint.setAlpha(100);
            }
            else if (y < bottomLimit/7 && y >= bottomLimit/8) {
                paint.setAlpha(75);
            }
            else if (y < bottomLimit/8 && y >= bottomLimit/9) {
                paint.setAlpha(50);
            }
            else if (y < bottomLimit/9 && y >= bottomLimit/10) {
                paint.setAlpha(25);
            } else
                paint.setAlpha(0);
        }
    }

    public void update(boolean rev) {
        // Stored before updateAlpha so the bands chosen match this step's direction.
        reverse = rev;
        if (rev) {
            y += speed;
            updateAlpha();
            // The wrap happens after the alpha is chosen, so the new position's alpha applies from
            // the next call.
            if (y >= bottomLimit) {
                y = -bitmap.getHeight();
            }
        } else {
            y -= speed;
            updateAlpha();
            if (y <= -bitmap.getHeight()) {
                y = bottomLimit;
            }

        }
    }

    // Pushes the sprite away from the given point with a decaying force
    public void repel(float touchX, float touchY) {
        // Compares the sprite's centre with the touch point; on equal coordinates the sprite moves
        // left or up.
        float bitmapCenterX = x + bitmap.getWidth()/2.0f;
        float bitmapCenterY = y + bitmap.getHeight()/2.0f;
        if (bitmapCenterX <= touchX) {
            x -= repelForce;
            if (bitmapCenterY <= touchY) {
                y -= repelForce;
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
        // The force falls by 10% per call: 8, 7.2, 6.48 and so on, dropping below 1 on the 20th
        // call (about 0.97). At that point it is reset to 8 and the repel phase ends.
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
