// Stand-in for zanlabs' CirclePageIndicator (com.zanlabs.widget.infiniteviewpager.indicator): a row of
// dots, one per page of an InfiniteViewPager, centred in the view, the shown page's dot solid.
package com.zanlabs.widget.infiniteviewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zanlabs.widget.infiniteviewpager.InfiniteViewPager;

public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InfiniteViewPager pager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(InfiniteViewPager pager) {
        this.pager = pager;
        pager.setIndicator(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager.getAdapter().getCount();
        // Size and colours are fixed and styled attributes are ignored, unlike the real indicator.
        float radius = 3 * getResources().getDisplayMetrics().density;
        // Dot centres are 4 radii apart.
        float x = (getWidth() - (4 * count - 2) * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + 4 * radius * i, getHeight() / 2f, radius, paint);
        }
    }
}
