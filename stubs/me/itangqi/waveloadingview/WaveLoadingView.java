// Stand-in for the WaveLoadingView library, which no registry here serves: a round view filled with
// a wave up to the progress value, with the centre title drawn over it.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int progressValue;
    private String centerTitle = "";

    /**
     * Attributes set in layout XML are ignored in this stub, unlike the library, which reads its
     * styled attributes such as progress value and centre title from them.
     */
    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param progressValue the water level, 0..100 % of the height */
    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
        invalidate();
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2;
        path.reset();
        path.addCircle(radius, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        paint.setColor(Color.parseColor("#E1F5FE"));
        canvas.drawCircle(radius, radius, radius, paint);
        float level = size * (100 - progressValue) / 100f;
        path.reset();
        path.moveTo(0, size);
        for (int x = 0; x <= size; x += 4) {
            path.lineTo(x, (float) (level + size * 0.03f * Math.sin(2 * Math.PI * x / size)));
        }
        path.lineTo(size, size);
        path.close();
        paint.setColor(Color.parseColor("#29B6F6"));
        canvas.drawPath(path, paint);
        canvas.restore();
        paint.setColor(Color.parseColor("#002F6C"));
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(centerTitle, radius, radius - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
