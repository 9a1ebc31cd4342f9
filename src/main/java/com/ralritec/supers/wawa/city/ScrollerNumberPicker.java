/*
 * Drag-to-pick wheel. A drag shifts every row by a pixel offset; on release the offset is rounded
 * to whole rows and the new index goes through setDefault, which notifies the listener. Drawing
 * centers the row at selected on the view's vertical middle.
 */
package com.ralritec.supers.wawa.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of texts: drag to scroll, the middle row is the selected one.
 */
public class ScrollerNumberPicker extends View {
    private static final int ROWS = 5;
    private List<String> data = new ArrayList<>();
    private int selected;
    private float offset, lastY, rowH;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void endSelect(int index, String text);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        // Row height is 36dp and text size 16dp, so on a density-2 screen rowH is 72 px.
        rowH = 36 * d;
        paint.setTextSize(16 * d);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Resets the selection and the drag but does not notify the listener; callers follow up with
     * setDefault when dependent views need updating.
     */
    public void setData(List<String> list) {
        data = list;
        selected = 0;
        offset = 0;
        invalidate();
    }

    /** Selects row index and tells the listener. */
    public void setDefault(int index) {
        selected = index;
        invalidate();
        if (onSelectListener != null) {
            onSelectListener.endSelect(index, getSelectedText());
        }
    }

    public String getSelectedText() {
        // Returns an empty string when the list is empty or the index is past its end.
        return selected < data.size() ? data.get(selected) : "";
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without an exact height the view asks for five rows, for example 5 × 72 = 360 px at
        // density 2.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), (int) (rowH * ROWS));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, mid - rowH / 2, getWidth(), mid - rowH / 2, paint);
        canvas.drawLine(0, mid + rowH / 2, getWidth(), mid + rowH / 2, paint);
        for (int i = 0; i < data.size(); i++) {
            // Row i sits (i - selected) rows from the middle, plus the live drag offset; rows more
            // than one row outside the view are skipped.
            float y = mid + (i - selected) * rowH + offset;
            if (y < -rowH || y > getHeight() + rowH) continue;
            paint.setColor(i == selected && offset == 0 ? Color.BLACK : Color.GRAY);
            // Shifting the baseline by half of ascent plus descent centers the glyphs on y.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // The clamp lets the first row reach the middle when dragging down and the last
                // row when dragging up. With 10 rows, selected 3 and rowH 72, offset stays within
                // [-432, 216].
                offset = Math.max((selected - data.size() + 1) * rowH, Math.min(selected * rowH, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging up gives a negative offset: an offset of -100 with rowH 72 rounds to
                // -1, which gives index selected + 1.
                int index = selected - Math.round(offset / rowH);
                offset = 0;
                if (index >= 0 && index < data.size()) {
                    setDefault(index);
                }
                break;
        }
        return true;
    }
}
