// Stand-in for com.aigestudio.wheelpicker:WheelPicker (AigeStudio's WheelPicker, not served by the
// registry): a vertical wheel of items with the members this app calls. It draws the selected item
// with its neighbours; a vertical drag moves the selection one item per row height and reports it.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    /** Called when the wheel settles on an item (the library's callbacks). */
    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private List data = new ArrayList();
    private int selected;
    private OnWheelChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(Color.BLACK);
    }

    public List getData() {
        return data;
    }

    /** Replaces the items; a null list empties the wheel. The selection goes back to the first item. */
    public void setData(List data) {
        this.data = data != null ? data : new ArrayList();
        selected = 0;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    /** Moves the wheel to the position (clamped to the items) without reporting it, as the library does. */
    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    private int rowHeight() {
        return (int) (paint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (paint.getTextSize() * 4), widthMeasureSpec),
                resolveSize(rowHeight() * 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cy = getHeight() / 2;
        for (int i = -1; i <= 1; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) continue;
            paint.setAlpha(i == 0 ? 255 : 96);
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, cy + i * rowHeight() + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int rows = Math.round((downY - event.getY()) / rowHeight());
                if (rows != 0 && !data.isEmpty()) {
                    setSelectedItemPosition(selected + rows);
                    if (listener != null) listener.onWheelSelected(selected);
                }
                return true;
            default:
                return true;
        }
    }
}
