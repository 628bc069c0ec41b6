// Stand-in for the WaveView library, which no registry here serves: a view that fills its lower
// half with two sine waves, shifted sideways by the wave shift ratio, inside an optional border.
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    public enum ShapeType {
        SQUARE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int borderWidth;
    private int borderColor;
    private int behindWaveColor;
    private int frontWaveColor;
    private float waveShiftRatio;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The square, the only shape called for, fills the whole view. */
    public void setShapeType(ShapeType shapeType) {
    }

    public void setBorder(int width, int color) {
        borderWidth = width;
        borderColor = color;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        invalidate();
    }

    /** Moves the waves sideways by this part of one wave length; 0 and 1 look the same. */
    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - 2 * borderWidth;
        float height = getHeight() - 2 * borderWidth;
        canvas.save();
        canvas.translate(borderWidth, borderWidth);
        canvas.clipRect(0, 0, width, height);
        paint.setStyle(Paint.Style.FILL);
        drawWave(canvas, width, height, waveShiftRatio + 0.25f, behindWaveColor);
        drawWave(canvas, width, height, waveShiftRatio, frontWaveColor);
        canvas.restore();
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawRect(borderWidth / 2f, borderWidth / 2f, getWidth() - borderWidth / 2f,
                    getHeight() - borderWidth / 2f, paint);
        }
    }

    private void drawWave(Canvas canvas, float width, float height, float shift, int color) {
        float amplitude = height * 0.05f;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * (x / width + shift);
            path.lineTo(x, (float) (height / 2 + amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
