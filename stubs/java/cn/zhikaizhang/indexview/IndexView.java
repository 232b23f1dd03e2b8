// Replacement for cn.zhikaizhang.indexview.IndexView (not served): a strip that draws A-Z and '#'
// down its height and reports the letter under the finger.
package cn.zhikaizhang.indexview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndexView extends View {

    static final String INDEXES = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexTouchListener listener;

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF555555);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    void setOnIndexTouchListener(OnIndexTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = (float) getHeight() / INDEXES.length();
        paint.setTextSize(Math.min(slot * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < INDEXES.length(); i++) {
            float baseline = slot * i + (slot - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(INDEXES, i, i + 1, getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int i = (int) (event.getY() * INDEXES.length() / getHeight());
            i = Math.max(0, Math.min(INDEXES.length() - 1, i));
            if (listener != null) {
                listener.onIndexTouched(INDEXES.charAt(i));
            }
        }
        return true;
    }

    interface OnIndexTouchListener {
        void onIndexTouched(char index);
    }
}
