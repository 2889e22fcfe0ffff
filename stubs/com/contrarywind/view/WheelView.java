// Stand-in for the com.contrarywind wheel-view library (no registry here serves it): a vertical
// wheel that shows the selected item between its neighbours; dragging moves the selection one item
// per item height, and each change reaches the OnItemSelectedListener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    private boolean cyclic;
    private String label;
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(item, count - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setTextSize(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private float itemHeight() {
        return paint.getTextSize() * 2f;
    }

    private String itemText(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (cyclic && count > 0) index = ((index % count) + count) % count;
        if (index < 0 || index >= count) return null;
        Object item = adapter.getItem(index);
        // Any Integer below 10 gets a leading zero in this stub, so -3 shows as "0-3", whereas the
        // com.contrarywind WheelView pads only 0 to 9.
        return (item instanceof Integer && (Integer) item < 10 ? "0" : "") + item + (label == null ? "" : label);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centre = getHeight() / 2f;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            String text = itemText(currentItem + i);
            if (text == null) continue;
            paint.setColor(i == 0 ? 0xFF333333 : Color.GRAY);
            canvas.drawText(text, getWidth() / 2f, centre + i * h - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int target = downItem + Math.round((downY - event.getY()) / itemHeight());
                if (cyclic) target = ((target % count) + count) % count;
                target = Math.max(0, Math.min(target, count - 1));
                if (target != currentItem) {
                    currentItem = target;
                    invalidate();
                    // This stub calls the listener on every change while dragging, whereas the
                    // library's WheelView reports the selection once scrolling has stopped.
                    if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
            default:
                return true;
        }
    }
}
