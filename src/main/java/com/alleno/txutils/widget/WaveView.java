/*
 * Draws two translucent white sine waves that fill the lower part of the view, and redraws
 * whenever the shift ratio is set. Both waves share one Path and one Paint, which are rebuilt on
 * every draw. The second wave runs a quarter period ahead of the first.
 */
package com.alleno.txutils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Two translucent waves across the bottom of the view; waveShiftRatio (0..1) moves them sideways. */
public class WaveView extends View {
    /**
     * Reused by both drawWave calls; only the colour changes between them, and it is set again
     * before each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float waveShiftRatio;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        // A ratio of 1 draws the same as 0, because one sine period spans exactly the view's
        // width.
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWave(canvas, waveShiftRatio, Color.argb(80, 255, 255, 255));
        // Adding 0.25 puts this wave a quarter wavelength ahead of the first.
        drawWave(canvas, waveShiftRatio + 0.25f, Color.argb(60, 255, 255, 255));
    }

    private void drawWave(Canvas canvas, float shift, int color) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        // Crests stay between 50% and 70% of the height; for example, h = 200 gives y values from
        // 100 to 140.
        float amplitude = h * 0.1f, level = h * 0.6f;
        path.reset();
        path.moveTo(0, h);
        // Samples every 4 px, and x / w covers one full period. When w is not a multiple of 4, the
        // last sample falls short of w and lineTo(w, h) closes the gap.
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, (float) (level + amplitude * Math.sin(2 * Math.PI * ((double) x / w + shift))));
        }
        path.lineTo(w, h);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
