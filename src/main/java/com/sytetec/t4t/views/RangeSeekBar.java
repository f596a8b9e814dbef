/*
 * Keeps both thumbs as fractions of the track, with normalizedMin never above normalizedMax. It
 * converts fractions to screen x positions or rounded values only when drawing, touching or
 * notifying. A touch-down picks one thumb, moves it to the finger and claims the gesture from the
 * parent. Moves and the lift move it further and report the range; a cancel drops the thumb
 * without a report. Values are returned as the same Number type as the minimum given to the
 * constructor.
 */
package com.sytetec.t4t.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.sytetec.t4t.R;

/**
 * A slider with two thumbs that selects a range of whole values between min and max. Either thumb
 * is dragged by touch; the listener hears the selected range while a thumb moves and when it is
 * let go.
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Called on every move of a held thumb and once when it is released, with both ends already
     * rounded to whole values.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Which thumb, if any, the current gesture holds.
     */
    private static final int NO_THUMB = 0, MIN_THUMB = 1, MAX_THUMB = 2;

    /**
     * Kept only for its runtime type, which decides the Number type that toValue returns.
     */
    private final T absoluteMinValue;
    private final double absoluteMin, absoluteMax;
    private final Bitmap thumbImage, thumbPressedImage;
    /**
     * Taken from the normal image; the pressed image is placed using the same sizes.
     */
    private final float thumbHalfWidth, thumbHalfHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Thumb positions as fractions of the track, 0 at the left end and 1 at the right.
    private double normalizedMin = 0d, normalizedMax = 1d;
    private int pressedThumb = NO_THUMB;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
        thumbPressedImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
        thumbHalfWidth = thumbImage.getWidth() / 2f;
        thumbHalfHeight = thumbImage.getHeight() / 2f;
        setFocusable(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the bar asks for 200 pixels; otherwise it takes the whole offered
        // width, even under AT_MOST.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? 200 : MeasureSpec.getSize(widthMeasureSpec);
        // Height is one thumb plus vertical padding, cut down to any given limit.
        int height = (int) (2 * thumbHalfHeight) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        // The grey track, 4 pixels tall, runs between the end positions of the thumb centres, so a
        // thumb at either end stays fully inside the view.
        canvas.drawRect(thumbHalfWidth, centerY - 2, getWidth() - thumbHalfWidth, centerY + 2, paint);
        paint.setColor(Color.rgb(87, 38, 24));
        // The selected span, 6 pixels tall, is drawn over the track between the two thumb centres.
        canvas.drawRect(toScreen(normalizedMin), centerY - 3, toScreen(normalizedMax), centerY + 3, paint);
        drawThumb(canvas, normalizedMin, pressedThumb == MIN_THUMB, centerY);
        drawThumb(canvas, normalizedMax, pressedThumb == MAX_THUMB, centerY);
    }

    private void drawThumb(Canvas canvas, double normalized, boolean pressed, float centerY) {
        canvas.drawBitmap(pressed ? thumbPressedImage : thumbImage,
                toScreen(normalized) - thumbHalfWidth, centerY - thumbHalfHeight, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the touch go elsewhere and keeps the thumbs still.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; where both stand together, the side of the touch decides.
                double minDistance = Math.abs(x - toScreen(normalizedMin));
                double maxDistance = Math.abs(x - toScreen(normalizedMax));
                // Example: with width 200 and thumb half-width 10, two thumbs at 0.5 both sit at x
                // 100. A touch at 95 takes the low thumb and one at 105 the high thumb, so thumbs
                // that meet can still be pulled apart.
                if (minDistance < maxDistance || (minDistance == maxDistance && x < toScreen(normalizedMin))) {
                    pressedThumb = MIN_THUMB;
                } else {
                    pressedThumb = MAX_THUMB;
                }
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the drag away once a thumb is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The thumb jumps to the touch point, but no report is sent until the finger moves
                // or lifts.
                trackTouch(x);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NO_THUMB) {
                    trackTouch(x);
                    notifyListener();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != NO_THUMB) {
                    trackTouch(x);
                    pressedThumb = NO_THUMB;
                    setPressed(false);
                    notifyListener();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the last tracked position and sends no report.
                pressedThumb = NO_THUMB;
                setPressed(false);
                break;
        }
        // Redraws after every event, so the pressed image and the thumb positions stay current.
        invalidate();
        return true;
    }

    private void trackTouch(float x) {
        double width = getWidth() - 2 * thumbHalfWidth;
        // Maps x onto 0 to 1 of the track, clamped at both ends; before layout the width is 0 and
        // the result is 0. Example: width 200 and half-width 10 turn x 100 into 90 / 180 = 0.5.
        double normalized = width <= 0 ? 0d : Math.min(1d, Math.max(0d, (x - thumbHalfWidth) / width));
        if (pressedThumb == MIN_THUMB) {
            // A thumb stops where the other stands, so the low end never passes the high end.
            normalizedMin = Math.min(normalized, normalizedMax);
        } else if (pressedThumb == MAX_THUMB) {
            normalizedMax = Math.max(normalized, normalizedMin);
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, toValue(normalizedMin), toValue(normalizedMax));
        }
    }

    private float toScreen(double normalized) {
        // The inverse of trackTouch: fraction 0 lands at x equal to the half-width, and 1 at the
        // width minus it.
        return (float) (thumbHalfWidth + normalized * (getWidth() - 2 * thumbHalfWidth));
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        // Rounds to the nearest whole value. With a range of 0 to 300, 0.5 gives 150 and 0.333
        // gives 99.9, which rounds to 100, so Float and Double results are whole too.
        long whole = Math.round(absoluteMin + normalized * (absoluteMax - absoluteMin));
        Number value;
        if (absoluteMinValue instanceof Integer) {
            value = Integer.valueOf((int) whole);
        } else if (absoluteMinValue instanceof Long) {
            value = Long.valueOf(whole);
        } else if (absoluteMinValue instanceof Float) {
            value = Float.valueOf(whole);
        } else {
            value = Double.valueOf(whole);
        }
        return (T) value;
    }
}
