package bramevia.smart_flashlight_onclap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the sound level as a bar, green up to the threshold and red above it, with the threshold
 * marked. The full width stands for twice the threshold.
 */
public class SoundLevelView extends View {

    private final Paint mPaint = new Paint();
    private int mLevel;
    private int mThreshold;

    public SoundLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level, int threshold) {
        mLevel = level;
        mThreshold = threshold;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int fullScale = Math.max(2 * mThreshold, 1);
        float barWidth = getWidth() * Math.min(mLevel, fullScale) / (float) fullScale;
        mPaint.setColor(mLevel > mThreshold ? Color.RED : Color.GREEN);
        canvas.drawRect(0, 0, barWidth, getHeight(), mPaint);
        float thresholdX = getWidth() * mThreshold / (float) fullScale;
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(thresholdX - 2, 0, thresholdX + 2, getHeight(), mPaint);
    }
}
