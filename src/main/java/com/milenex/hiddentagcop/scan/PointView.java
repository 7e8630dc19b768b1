/*
 * Draws 54 white dots at random positions, sizes and opacities, and redraws them with fresh random
 * values every 500 ms (30000 / 60) until 30 seconds after the view was created, which makes them
 * twinkle.
 */
package com.milenex.hiddentagcop.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class PointView extends View {
    private Paint draw_paint;
    private Canvas draw_canvas;
    private int[] dotx;
    private int[] doty;
    private Random draw_random;
    private int w;
    private int h;

    private int framesPerSecond = 60;

    private long animationDuration = 30000;

    /**
     * Taken when the view object is built; onDraw measures the 30-second window from this moment.
     */
    private long startTime = System.currentTimeMillis();

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long elapsedTime = System.currentTimeMillis() - startTime;

        draw_canvas = canvas;
        w = getMeasuredWidth();
        h = getMeasuredHeight();

        // Arrays, random source and paint are made anew on each draw, so dots from the previous
        // frame are not kept.
        dotx = new int[54];
        doty = new int[54];
        draw_random = new Random();
        draw_paint = new Paint();

        // Each dot gets x in 1..w, y in 1..h, an alpha of 1..255 and a radius of 3..5 pixels.
        for (int i = 0; i < 54; i++) {
            int tmpx = draw_random.nextInt(w-0) + 1;
            int tmpy = draw_random.nextInt(h-0) + 1;
            dotx[i] = tmpx;
            doty[i] = tmpy;

            draw_paint.setColor(Color.WHITE);
            draw_paint.setAntiAlias(true);
            draw_paint.setAlpha(draw_random.nextInt(255)+1);
            draw_canvas.drawCircle(dotx[i], doty[i], draw_random.nextInt(3) + 3, draw_paint);
        }

        // DISPLAY as long as required
        if(elapsedTime < animationDuration)
            this.postInvalidateDelayed(animationDuration / framesPerSecond);
    }
}
