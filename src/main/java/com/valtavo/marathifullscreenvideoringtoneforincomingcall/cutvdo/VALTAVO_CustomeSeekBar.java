/*
 * Turns touches into a millisecond range by mapping values linearly onto the width between two
 * insets, each one handle radius wide, and mapping x back to values. ACTION_DOWN chooses a handle,
 * ACTION_MOVE clamps and applies the new value, and any other action releases it. Each value
 * change notifies the listener and redraws. Drawing reads the same fields, so setters and touches
 * show up on the next frame.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-handle range bar for the trim screen. Values are milliseconds from 0 to the max value. A
 * touch takes the nearer handle; getSelectedThumb is 1 while the left handle is held and 2 for the
 * right one. While a video plays, a marker shows its position and the handles are blocked.
 */
public class VALTAVO_CustomeSeekBar extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int iLeft, int iRight);
    }

    private SeekBarChangeListener listener;
    /**
     * Defaults to 100 until setMaxValue is called; toX and toValue divide by it, with a floor of 1
     * against zero.
     */
    private int maxValue = 100;
    private int leftProgress = 0;
    private int rightProgress = 0;
    /**
     * This minimum gap is enforced only while dragging; setLeftProgress and setRightProgress
     * accept any value.
     */
    private int progressMinDiff = 0;
    /**
     * 0 means no handle is held; ACTION_MOVE ignores the touch in that state.
     */
    private int selectedThumb = 0;
    /**
     * -1 hides the playing marker; onDraw draws it only for values of 0 or more.
     */
    private int playProgress = -1;
    private boolean sliceBlocked = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VALTAVO_CustomeSeekBar(Context context) {
        super(context);
    }

    public VALTAVO_CustomeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * Neither clamped nor checked against the right handle. The listener fires for programmatic
     * changes too, not just drags.
     */
    public void setLeftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
        notifyListener();
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        notifyListener();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    /**
     * Shows the playing marker at the given position and blocks the handles until
     * setSliceBlocked(false).
     */
    public void videoPlayingProgress(int progress) {
        playProgress = progress;
        // Blocking here means a playing video keeps ACTION_DOWN rejected until
        // setSliceBlocked(false) is called.
        sliceBlocked = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        playProgress = -1;
        invalidate();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    private float radius() {
        return getHeight() / 4f;
    }

    private float toX(int value) {
        // Example: width 400 and height 40 give radius 10 and a track of 380; value 50 of 100 maps
        // to 10 + 380 × 50 / 100 = 200.
        return radius() + (getWidth() - 2 * radius()) * value / Math.max(1, maxValue);
    }

    private int toValue(float x) {
        // This is the inverse of toX: x = 200 gives round(190 × 100 / 380) = 50. The result is
        // unclamped, so touches past either end give values below 0 or above maxValue.
        return Math.round((x - radius()) * maxValue / Math.max(1f, getWidth() - 2 * radius()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (sliceBlocked) {
                    // Returning false for ACTION_DOWN means the view gets none of the gesture's
                    // later events.
                    return false;
                }
                float x = event.getX();
                // The handle whose x is nearer wins, and ties go to the left one. When both
                // handles sit at the same spot, a drag always takes the left handle.
                selectedThumb = Math.abs(x - toX(leftProgress)) <= Math.abs(x - toX(rightProgress)) ? 1 : 2;
                return true;
            case MotionEvent.ACTION_MOVE:
                int value = toValue(event.getX());
                if (selectedThumb == 1) {
                    // Keeps the left handle in [0, right − minDiff]. Example: right 80, minDiff
                    // 10, value 95 gives 70.
                    leftProgress = Math.max(0, Math.min(value, rightProgress - progressMinDiff));
                } else if (selectedThumb == 2) {
                    // Keeps the right handle in [left + minDiff, maxValue].
                    rightProgress = Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff));
                }
                notifyListener();
                return true;
            default:
                // Covers ACTION_UP, ACTION_CANCEL and any unmasked action code, so the handle is
                // released.
                selectedThumb = 0;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // Every element is sized from radius(), which is a quarter of the height; the lines are
        // half a radius thick.
        paint.setStrokeWidth(radius() / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(radius(), y, getWidth() - radius(), y, paint);
        paint.setColor(Color.rgb(255, 179, 0));
        canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(toX(leftProgress), y, radius(), paint);
        canvas.drawCircle(toX(rightProgress), y, radius(), paint);
        if (playProgress >= 0) {
            paint.setColor(Color.RED);
            // The red marker runs the full view height, so it stands out above the handles.
            canvas.drawLine(toX(playProgress), 0, toX(playProgress), getHeight(), paint);
        }
    }
}
