// Stand-in for QuickSideBar's QuickSideBarView (com.bigkoo.quicksidebar): a working letter index bar.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.List;

public class QuickSideBarView extends View {

    /**
     * Colours are fixed here, and the constructor fixes a 12sp text size. The library's view reads
     * these from its own XML attributes, which this stub ignores.
     */
    private static final int TEXT_COLOR = 0xFF555555;
    private static final int HIGHLIGHT_COLOR = 0xFF2196F3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts with no letters, so nothing is drawn or chosen until setLetters is called; the
     * library's view starts with its own default letter list.
     */
    private List<String> letters = new ArrayList<String>();
    private OnQuickSideBarTouchListener listener;
    private int choose = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setLetters(List<String> letters) {
        this.letters = letters == null ? new ArrayList<String>() : new ArrayList<String>(letters);
        choose = -1;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float item = itemHeight();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baselineOffset = -(fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? HIGHLIGHT_COLOR : TEXT_COLOR);
            paint.setFakeBoldText(i == choose);
            float centreY = getPaddingTop() + item * i + item / 2f;
            canvas.drawText(letters.get(i), x, centreY + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            if (listener != null) {
                listener.onLetterTouching(false);
            }
            return true;
        }
        if (letters.isEmpty()) {
            return true;
        }
        float y = event.getY();
        int index = (int) ((y - getPaddingTop()) / itemHeight());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        if (action == MotionEvent.ACTION_DOWN) {
            choose = -1;
            if (listener != null) {
                listener.onLetterTouching(true);
            }
        }
        if (index != choose) {
            choose = index;
            invalidate();
            if (listener != null) {
                listener.onLetterChanged(letters.get(index), index, y);
            }
        }
        return true;
    }
}
