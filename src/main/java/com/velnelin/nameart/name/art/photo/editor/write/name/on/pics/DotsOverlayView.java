/*
 * Paints a brush trail of small bitmaps over the screen and records where the finger goes.
 * onTouchEvent stores the touch position and adds a TouchPoint to the shared static points list on
 * every n-th event while MainActivity.brushEnabled is set, then calls invalidate. onDraw draws an
 * optional green ring at the last touch and hands off to drawPoints, which rolls nextKind from
 * MainActivity.brushType and draws each stored point with the bitmapIds entry at its kind. A
 * point's kind is rolled in the draw before its touch event arrives, so control loops: touch, draw
 * and roll, next touch records that roll. Turning the brush off empties the list on the next draw,
 * or on a touch when the spacing seek bar exists.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public class DotsOverlayView extends View {

    Context context;
    /**
     * Green stroke, 3 pixels wide, used only for the radius-20 ring drawn at the last touch
     * position.
     */
    Paint circlePaint;
    /**
     * Anti-aliased paint with no color set, shared by every brush bitmap draw.
     */
    Paint bitmapPaint;
    /**
     * Brush kind that the next recorded TouchPoint receives. Only drawPoints writes it and only
     * onTouchEvent reads it, so a point's kind always comes from the draw that came before its
     * touch event.
     */
    int nextKind;

    /**
     * Last touch position in view pixels, where the ring in onDraw is centred. Every touch event
     * overwrites it, whatever its action.
     */
    private float touchX;
    private float touchY;
    /**
     * Counts touch events seen while the brush is enabled and the spacing seek bar exists. It is
     * never reset, so the spacing phase carries over from one stroke to the next.
     */
    private int touchCount = 0;

    /**
     * Static, so every instance of this view, including ones created later, reads and changes this
     * same list until it is cleared or emptied. drawPoints reads it; onTouchEvent and clearPoints
     * change it.
     */
    static ArrayList<TouchPoint> points = new ArrayList<TouchPoint>();
    /**
     * Static flag shared by all instances. While it is true, onDraw adds the ring; ACTION_UP sets
     * it back to false.
     */
    static boolean drawing = false;

    /**
     * width and height only set the first ring position, at the centre; they do not size the view.
     */
    public DotsOverlayView(Context context, int width, int height) {
        super(context);
        this.context = context;

        // Integer division happens before the float store and truncates, so a width of 1081 gives
        // touchX 540.0, not 540.5.
        touchX = width / 2;
        touchY = height / 2;

        circlePaint = new Paint();
        circlePaint.setColor(Color.GREEN);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    /**
     * The ring is drawn first and the brush points after it, so bitmaps paint over the ring
     * wherever they overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring has a radius of 20 pixels around touchX, touchY. For example, a last touch at
        // (300, 400) gives a ring spanning x 280 to 320.
        if (drawing == true)
            canvas.drawCircle(touchX, touchY, 20, circlePaint);
        drawPoints(canvas);
    }

    /**
     * Rolls the brush kind for the next recorded point, then redraws every stored point.
     */
    private void drawPoints(Canvas canvas) {

        // brushType only picks the range. The value rolled from that range later becomes a
        // point's kind, which is its bitmapIds index.
        int brushType = MainActivity.brushType;

        // This runs on every draw, not just the first. When the static editingView exists, it
        // turns editing off and refreshes it, before the roll and before any point is drawn.
        if (MainActivity.editingView != null) {
            MainActivity.editingView.setEditing(false);
            MainActivity.editingView.refresh();
        }
        Random r;
        // A fresh Random on each draw means the kind is re-rolled on every redraw, even when no
        // new touch has arrived.
        r = new Random();

        // nextInt(n) + b gives b to b + n - 1. For example, brushType 2 gives 8 to 11 and brushType
        // 11 gives 33 to 37. The largest possible result is 56, from brushType 20, which stays
        // within bitmapIds.
        // A brushType outside 0 to 21 leaves nextKind at its previous value, which is 0 before
        // any roll.
        if (brushType == 1 || brushType == 0) {
            // brushType 0 and 1 share a range: nextInt(4) + 4 gives 4, 5, 6 or 7.
            nextKind = r.nextInt(4) + 4;
        } else if (brushType == 2) {
            nextKind = r.nextInt(4) + 8;
        } else if (brushType == 3) {
            // A fixed kind such as 32 ignores the Random, so every point recorded under this
            // brushType uses the same bitmap.
            nextKind = 32;
        } else if (brushType == 4) {
            // Two possible kinds: nextInt(2) + 16 gives 16 or 17.
            nextKind = r.nextInt(2) + 16;
        } else if (brushType == 5) {
            nextKind = 44;
        } else if (brushType == 6) {
            nextKind = r.nextInt(4) + 20;
        } else if (brushType == 7) {
            // nextInt(3) + 24 gives 24, 25 or 26.
            nextKind = r.nextInt(3) + 24;
        } else if (brushType == 8) {
            nextKind = r.nextInt(4) + 27;
        } else if (brushType == 9) {
            nextKind = 31;
        } else if (brushType == 10) {
            nextKind = r.nextInt(4) + 12;
        } else if (brushType == 11) {
            nextKind = r.nextInt(5) + 33;
        } else if (brushType == 12) {
            nextKind = r.nextInt(5) + 38;
        } else if (brushType == 13) {
            nextKind = 43;
        } else if (brushType == 14) {
            // Gives 18 or 19.
            nextKind = r.nextInt(2) + 18;
        } else if (brushType == 15) {
            // nextInt(5) + 45 gives 45 to 49.
            nextKind = r.nextInt(5) + 45;
        } else if (brushType == 16) {
            // nextInt(3) + 50 gives 50, 51 or 52.
            nextKind = r.nextInt(3) + 50;
        } else if (brushType == 17) {
            nextKind = 53;
        } else if (brushType == 18) {
            nextKind = 54;
        } else if (brushType == 19) {
            nextKind = 55;
        } else if (brushType == 20) {
            nextKind = 56;
        } else if (brushType == 21) {
            // This is the only branch that can yield kinds 0 to 3.
            nextKind = r.nextInt(4) + 0;
        }

        // The static flag is read on every draw. When it is off, the else branch discards the
        // stored points instead of drawing them.
        if (MainActivity.brushEnabled) {
            try {
                // Points draw in insertion order, so a later point covers earlier ones where they
                // overlap. Each point decodes its bitmap from resources again on every pass, and
                // nothing is kept between draws, so the cost of a draw grows with the number of
                // points.
                for (int i = 0; i < points.size(); i++) {
                    TouchPoint point = points.get(i);
                    // Each explicit branch for a kind k from 0 to 57 decodes bitmapIds[k], so the
                    // chain works as a lookup of bitmapIds by kind. Only kinds outside 0 to 57
                    // reach the final else.
                    if (point.kind == 0) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[0]);
                        // The bitmap's top-left corner sits 10 pixels up and left of the touch; a
                        // point at (100, 200) draws from (90, 190).
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 1) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[1]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 2) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[2]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 3) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[3]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 4) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[4]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 5) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[5]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 6) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[6]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 7) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[7]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 8) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[8]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 9) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[9]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 10) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[10]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 11) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[11]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 12) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[12]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 13) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[13]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 14) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[14]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 15) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[15]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 16) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[16]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 17) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[17]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 18) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[18]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 19) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[19]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 20) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[20]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 21) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[21]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 22) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[22]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 23) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[23]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 24) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[24]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 25) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[25]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 26) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[26]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 27) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[27]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 28) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[28]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 29) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[29]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 30) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[30]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 31) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[31]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 32) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[32]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 33) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[33]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 34) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[34]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 35) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[35]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 36) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[36]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 37) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[37]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 38) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[38]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 39) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[39]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 40) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[40]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 41) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[41]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 42) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[42]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 43) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[43]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 44) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[44]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 45) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[45]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 46) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[46]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 47) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[47]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 48) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[48]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 49) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[49]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 50) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[50]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 51) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[51]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 52) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[52]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 53) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[53]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 54) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[54]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 55) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[55]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 56) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[56]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else if (point.kind == 57) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[57]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    } else {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                ResourceIds.bitmapIds[0]);
                        canvas.drawBitmap(bm, point.posX - 10, point.posY - 10,
                                bitmapPaint);
                    }
                }
            } catch (Exception e) {
                // An exception from decoding or drawing ends the loop for this pass. It is
                // printed, and the points after the failing one are not drawn in this pass.
                e.printStackTrace();
            }
        } else {
            // With the brush off, the whole trail is discarded rather than hidden, so enabling the
            // brush again starts from an empty list.
            if (points.size() > 0) {
                // Calling removeAll with the list itself removes every element, leaving the list
                // empty as clear() would.
                points.removeAll(points);
                // This only asks the runtime to collect garbage; it neither waits for a collection
                // nor guarantees one.
                System.gc();
            }
        }
    }

    /**
     * Empties the list shared by all instances and schedules a redraw of this view only. That
     * redraw then draws no points.
     */
    public void clearPoints() {
        points.clear();
        invalidate();
    }

    /**
     * Returns true for every event, so after ACTION_DOWN this view keeps receiving the gesture's
     * move and up events, whatever the superclass returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        // The position is taken from every event type, including ACTION_UP, so touchX and touchY
        // end where the finger lifted.
        touchX = motionEvent.getX();
        touchY = motionEvent.getY();
        // Without the static spacing seek bar, no point is added or removed here, but the action
        // handling below still runs.
        if (MainActivity.spacingSeekBar != null) {
            // Higher progress gives denser points. Progress 7 gives spacing 3, so every third
            // counted event adds a point, and progress 0 gives 10. Progress 10 and above clamps to
            // 1, one point per event, and the clamp also keeps the modulo below from dividing by
            // zero.
            int spacing = 10 - MainActivity.spacingSeekBar.getProgress();
            if (spacing < 1)
                spacing = 1;
            if (MainActivity.brushEnabled) {
                // The count goes up before the test, so with spacing 3 the third, sixth and ninth
                // events add points.
                touchCount++;
                if (touchCount % (spacing) == 0) {
                    // nextKind is stored as the point's kind, so the kind rolled in the most
                    // recent draw selects the bitmap. Coordinates are truncated to whole pixels.
                    points.add(new TouchPoint((int) motionEvent.getX(), (int) motionEvent.getY(),nextKind));
                }
            } else {
                // If the brush is off during a touch, the trail is emptied at once, without
                // waiting for the next draw.
                try {
                    if (points.size() > 0)
                        points.removeAll(points);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // getAction() is compared whole, so only the plain down and up codes match; move and other
        // actions skip both cases.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Brush controls are shown at the start of a gesture.
                MainActivity.brushControls.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the flag removes the ring on the redraw that invalidate schedules
                // below.
                drawing = false;
                try {
                    // An exception from the stroke-finished callback is printed and swallowed, so
                    // the controls are still shown and the redraw is still scheduled.
                    MainActivity.onBrushStrokeFinished();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MainActivity.brushControls.setVisibility(View.VISIBLE);
                break;
        }
        // Every touch event schedules a redraw. That runs drawPoints and re-rolls nextKind for
        // the next point.
        invalidate();
        return true;
    }

    /**
     * kind holds the bitmapIds index, taken from the brush kind rolled when the point was added.
     */
    static class TouchPoint {
        /**
         * Whole-pixel touch coordinates; drawPoints subtracts 10 from each before drawing.
         */
        int posX;
        int posY;
        int kind;

        /**
         * The kind is fixed when the point is created, so later rolls of nextKind never change a
         * stored point.
         */
        TouchPoint(int x, int y, int kind) {
            setPosition(x, y);
            this.kind = kind;
        }

        /**
         * Overwrites the coordinates in place; the change shows only on the next draw of the view.
         */
        void setPosition(int x, int y) {
            posX = x;
            posY = y;
        }
    }
}
