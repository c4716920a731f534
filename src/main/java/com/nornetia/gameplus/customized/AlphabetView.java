/*
 * Draws the letter list as equal-height rows down the view and maps a touch's y position to the
 * row beneath it. alphabetList is static, so initList sets the letters for every AlphabetView. It
 * requests no redraw, so a view already on screen shows the new letters only when it next draws.
 */
package com.nornetia.gameplus.customized;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of index letters beside a list; touching a letter reports it to the listener. The
 * letters are shared by every instance (initList).
 */
public class AlphabetView extends View {

    /**
     * This stays empty until initList runs; while it is empty, onDraw draws nothing and touches
     * are not handled.
     */
    private static String[] alphabetList = new String[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAlphabetTouchListener listener;

    public interface OnAlphabetTouchListener {
        void onAlphabetTouch(String alphabet);
    }

    public AlphabetView(Context context) {
        this(context, null);
    }

    public AlphabetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF999999);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static void initList(String[] list) {
        alphabetList = list;
    }

    public void setOnAlphabetTouchListener(OnAlphabetTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (alphabetList.length == 0) {
            return;
        }
        // Each letter gets height/count pixels, so 26 letters in 520 px give 20 px rows.
        float cell = (float) getHeight() / alphabetList.length;
        for (int i = 0; i < alphabetList.length; i++) {
            // The baseline sits three quarters of the way down each row, so row 2 of 20 px rows
            // draws at y=55.
            canvas.drawText(alphabetList[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (alphabetList.length == 0 || getHeight() == 0) {
            return false;
        }
        // The row comes from y, so y=130 with 26 letters in 520 px gives row 6; indexes outside 0
        // to count-1, from a finger dragged past the bottom, are dropped.
        int index = (int) (event.getY() * alphabetList.length / getHeight());
        if (index >= 0 && index < alphabetList.length && listener != null) {
            listener.onAlphabetTouch(alphabetList[index]);
        }
        // Returning true for every event, moves included, keeps the gesture here, so dragging
        // reports a letter on each move event.
        return true;
    }
}
