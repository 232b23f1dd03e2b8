/*
 * Draws a divider line below each visible child of a RecyclerView after the children are drawn,
 * spanning the space between the list's left and right padding, with a thickness of about one
 * density-independent pixel.
 */
package org.pririnex.myfranciscanapp.newsevents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin grey line under each row of a vertical list, inside the list's left and right
 * padding.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public SimpleDividerItemDecoration(Context context) {
        paint.setColor(Color.parseColor("#DDDDDD"));
        // Thickness is the screen density rounded to whole pixels with a floor of 1, so
        // low-density screens still get a visible line; for example, density 0.75 rounds to 1 and
        // 2.625 rounds to 3.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only children currently attached to the list are visited, so rows that are not laid out
        // get no divider.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin, in the gap under the row; the cast
            // requires every child to carry RecyclerView layout params.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
