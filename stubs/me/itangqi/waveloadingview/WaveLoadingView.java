// Stand-in for the WaveLoadingView widget: a rectangle filled from the bottom to the progress value, topped by a moving sine wave.
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {
    /**
     * The library also has CIRCLE, TRIANGLE and SQUARE, but only RECTANGLE exists here.
     */
    public enum ShapeType { RECTANGLE }

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private ShapeType shapeType = ShapeType.RECTANGLE;
    private int progressValue = 50;
    private int amplitudeRatio = 50;
    private long animDuration = 1000L;
    private float phase;
    private ValueAnimator animator;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours are fixed here, while the library reads them and other settings from layout
        // attributes.
        wavePaint.setColor(0x9900A0A0);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0x66FFFFFF);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    // No title text is shown, so the title sizes have nothing to apply to.
    public void setBottomTitleSize(float size) {
    }

    public void setTopTitleStrokeWidth(float width) {
    }

    /** Water level in percent of the height (0-100). */
    public void setProgressValue(int progress) {
        progressValue = progress;
        invalidate();
    }

    /** Wave height (0-100); at 100 the crest rises a tenth of the view's height above the water level. */
    public void setAmplitudeRatio(int ratio) {
        amplitudeRatio = ratio;
        invalidate();
    }

    /** Time for the wave to travel one wavelength. */
    public void setAnimDuration(long duration) {
        animDuration = duration;
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    public void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        animator.setDuration(animDuration);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A forever-repeating animator would otherwise keep the view alive.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float level = h * (1f - progressValue / 100f);
        float amplitude = h * amplitudeRatio / 1000f;
        wavePath.reset();
        wavePath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            double angle = 2 * Math.PI * ((double) x / w + phase);
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        wavePath.lineTo(w, level + amplitude * (float) Math.sin(2 * Math.PI * (1 + phase)));
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.save();
        canvas.clipRect(0, 0, w, h);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        float inset = borderPaint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, w - inset, h - inset, borderPaint);
    }
}
