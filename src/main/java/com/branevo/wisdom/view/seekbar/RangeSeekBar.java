/*
 * Custom View for picking a sub-range by dragging two thumbs along a horizontal bar. Both thumbs
 * are stored as positions from 0 to 1. onDraw maps these to pixels, with thumbRadius as padding at
 * each end, and touch handling maps pixels back to move the thumb chosen on ACTION_DOWN. The
 * setters keep the min position no greater than the max. Positions are turned into T values only
 * on ACTION_UP, when the listener is called.
 */
package com.branevo.wisdom.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * @ClassName: RangeSeekBar
 * @Description:双滑块范围选择条, 在 absoluteMin 到 absoluteMax 之间选一段.
 * 左滑块(绿色)为最小值, 右滑块(橙色)为最大值, 松手时回调监听.
 */

public class RangeSeekBar<T extends Number> extends View {
    private static final int COLOR_BAR = Color.parseColor("#D0D0D0");
    private static final int COLOR_RANGE = Color.parseColor("#3A8EE6");
    private static final int COLOR_MIN_THUMB = Color.parseColor("#2E9E4F");
    private static final int COLOR_MAX_THUMB = Color.parseColor("#F57C00");

    private enum Thumb {
        MIN, MAX
    }

    /**
     * The runtime type of absoluteMinValue decides whether normalizedToValue returns Integer or
     * Double.
     */
    private final T absoluteMinValue, absoluteMaxValue;
    /**
     * These are the range ends as doubles, used for the linear mapping in normalizedToValue.
     */
    private final double absoluteMinValuePrim, absoluteMaxValuePrim;

    /** 两个滑块的位置, 0 到 1 */
    private double normalizedMinValue = 0d;
    /**
     * The max thumb starts at 1 and the min at 0, so a new bar selects the whole range.
     */
    private double normalizedMaxValue = 1d;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The thumb radius also serves as horizontal padding, so a thumb at 0 or 1 is drawn fully
     * inside the view.
     */
    private final float thumbRadius;
    private final float lineHeight;
    private final int defaultHeight;
    private final int defaultWidth;

    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        this.absoluteMinValuePrim = absoluteMinValue.doubleValue();
        this.absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
        // Sizes are given in dp and scaled to pixels. At density 2 the thumb radius is 20px and
        // the default size is 400 by 96px.
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        lineHeight = 4 * density;
        defaultHeight = (int) (48 * density + 0.5f);
        defaultWidth = (int) (200 * density + 0.5f);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * 最小值滑块位置, 限制在 0 到 1 之间且不大于最大值滑块
     */
    public void setNormalizedMinValue(double value) {
        // The value is capped at the max thumb, then clamped to 0..1. With max at 0.4, a value of
        // 0.7 becomes 0.4 and -0.2 becomes 0.
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    /**
     * 最大值滑块位置, 限制在 0 到 1 之间且不小于最小值滑块
     */
    public void setNormalizedMaxValue(double value) {
        // The value is raised to the min thumb, then clamped to 0..1. With min at 0.3, a value of
        // 0.1 becomes 0.3 and 1.5 becomes 1.
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = defaultWidth;
        // Any width spec other than UNSPECIFIED, including AT_MOST, is taken at its full size.
        // Only the height is negotiated through resolveSize.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = resolveSize(defaultHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);

        // 整条底线
        rect.set(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius, centerY + lineHeight / 2);
        paint.setColor(COLOR_BAR);
        canvas.drawRect(rect, paint);

        // 选中的一段
        rect.left = minX;
        // The selected segment reuses the bar rect's top and bottom, so it has the same thickness
        // and only its ends change.
        rect.right = maxX;
        paint.setColor(COLOR_RANGE);
        canvas.drawRect(rect, paint);

        // 两个滑块
        paint.setColor(COLOR_MIN_THUMB);
        // Thumbs are drawn after the bar so they sit on top of it. The max thumb is drawn last, so
        // it covers the min thumb where they overlap.
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        paint.setColor(COLOR_MAX_THUMB);
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb is chosen once per gesture. Moves never switch to the other thumb, so
                // a dragged min thumb stops at the max instead of passing it.
                pressedThumb = evalPressedThumb(event.getX());
                trackTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // pressedThumb is null only before a DOWN or after UP or CANCEL, so stray moves
                // are ignored.
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                    // It is cleared before the callback. The listener hears only the final values
                    // on release, never during the drag.
                    pressedThumb = null;
                    if (listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the gesture without notifying the listener, and the positions
                // reached so far stay as they are.
                pressedThumb = null;
                break;
            default:
                break;
        }
        // The view always consumes the event, which keeps the rest of the gesture coming to it
        // after DOWN.
        return true;
    }

    /**
     * 选离触摸点近的滑块; 两个滑块重叠时按触摸点在哪一侧选, 都在最右端时选最小值滑块
     */
    private Thumb evalPressedThumb(float touchX) {
        float minDistance = Math.abs(touchX - normalizedToScreen(normalizedMinValue));
        float maxDistance = Math.abs(touchX - normalizedToScreen(normalizedMaxValue));
        if (minDistance < maxDistance) {
            return Thumb.MIN;
        }
        if (maxDistance < minDistance) {
            return Thumb.MAX;
        }
        // This tie also occurs when the touch is exactly midway between two separate thumbs. For
        // example, with thumbs at 100px and 200px, a touch at 150 picks MIN.
        if (touchX < normalizedToScreen(normalizedMaxValue) || normalizedMaxValue >= 1d) {
            return Thumb.MIN;
        }
        return Thumb.MAX;
    }

    private void trackTouchEvent(MotionEvent event) {
        double value = screenToNormalized(event.getX());
        // pressedThumb is never null here, because DOWN sets it just before the call and the other
        // callers check it first.
        if (pressedThumb == Thumb.MIN) {
            setNormalizedMinValue(value);
        } else {
            setNormalizedMaxValue(value);
        }
    }

    private T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    private T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    /**
     * 0 到 1 的位置换成 absoluteMin 到 absoluteMax 之间的值, Integer 范围取整数
     */
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // The mapping is linear: with ends 0 and 100, position 0.25 gives 25.0. Integer ends round
        // to the nearest value, so ends 0 and 10 at 0.37 give 3.7, returned as 4. Any other Number
        // type comes back as Double.
        double value = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);
        if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        }
        return (T) Double.valueOf(value);
    }

    private float normalizedToScreen(double normalized) {
        // Position 0 maps to thumbRadius and 1 maps to width minus thumbRadius. With width 400 and
        // radius 20, 0.5 maps to 20 + 0.5 * 360 = 200.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double screenToNormalized(float screenX) {
        // This is the inverse of normalizedToScreen. With width 400 and radius 20, x = 110 gives
        // 90 / 360 = 0.25. A view too narrow for the padding yields 0 instead of dividing by zero
        // or by a negative width.
        float barWidth = getWidth() - 2 * thumbRadius;
        if (barWidth <= 0) {
            return 0d;
        }
        double result = (screenX - thumbRadius) / barWidth;
        // Touches beyond either end pin the result at 0 or 1.
        return Math.min(1d, Math.max(0d, result));
    }

    /**
     * 松手时回调选中的范围
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
