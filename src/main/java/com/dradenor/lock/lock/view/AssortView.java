package com.dradenor.lock.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index bar: the letters A to Z and # from top to bottom. Touching or dragging reports the
 * letter under the finger, lifting reports the end of the touch.
 */
public class AssortView extends View {

    public interface OnTouchAssortListener {
        void onTouchAssortListener(String str);

        void onTouchAssortUP();
    }

    private String[] assort = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchAssortListener onTouch;

    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / assort.length;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(itemHeight * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < assort.length; i++) {
            canvas.drawText(assort[i], getWidth() / 2f, itemHeight * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The letter under the finger; a finger dragged above or below the bar keeps the end
        // letter.
        int index = (int) (event.getY() / getHeight() * assort.length);
        index = Math.max(0, Math.min(assort.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (onTouch != null) {
                    onTouch.onTouchAssortListener(assort[index]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onTouch != null) {
                    onTouch.onTouchAssortUP();
                }
                break;
        }
        return true;
    }
}
