package com.lorvivik.eddictplayer.gui.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar from -20 to 20 whose start point, 0, lies in the middle: the bar is filled from the
 * middle to the thumb. Moving it by touch reports the value to the listener; setProgress only
 * places it.
 */
public class StartPointSeekBar extends View {
    private static final double MIN_VALUE = -20;
    private static final double MAX_VALUE = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double value;
    private OnSeekBarChangeListener listener;

    public interface OnSeekBarChangeListener {
        void onOnSeekBarValueChange(StartPointSeekBar startPointSeekBar, double currentValue);
    }

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(double value) {
        this.value = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double width = getWidth() - getPaddingLeft() - getPaddingRight();
        setProgress(MIN_VALUE + (event.getX() - getPaddingLeft()) / width * (MAX_VALUE - MIN_VALUE));
        if (listener != null) {
            listener.onOnSeekBarValueChange(this, value);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float y = getHeight() / 2f;
        float thumb = left + (float) ((value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE)) * (right - left);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(Color.rgb(229, 57, 53));
        canvas.drawLine((left + right) / 2, y, thumb, y, paint);
        canvas.drawCircle(thumb, y, y / 2, paint);
    }
}
