// Stand-in for zanlabs' InfiniteViewPager (com.zanlabs.widget.infiniteviewpager), an endless banner
// pager: a FrameLayout showing one view of its android.widget.Adapter at a time, the page after the
// last being the first; while started it moves on one page every interval by a postDelayed on its
// Handler. With no items it shows nothing.
package com.zanlabs.widget.infiniteviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class InfiniteViewPager extends FrameLayout {

    private Adapter adapter;
    private int currentItem;
    private int autoScrollTime;
    private View indicator;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            show(currentItem);
        }
    };

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            show(currentItem + 1);
            postDelayed(this, autoScrollTime);
        }
    };

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        show(0);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setAutoScrollTime(int millis) {
        autoScrollTime = millis;
    }

    public void startAutoScroll() {
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, autoScrollTime);
    }

    public void stopAutoScroll() {
        removeCallbacks(autoScroll);
    }

    /**
     * The view to redraw whenever the shown page or the number of pages changes.
     */
    public void setIndicator(View indicator) {
        this.indicator = indicator;
    }

    /**
     * Pages change only by auto scroll or data changes; there is no swiping, unlike the real
     * pager, which is a ViewPager.
     */
    private void show(int position) {
        removeAllViews();
        int count = adapter.getCount();
        currentItem = count == 0 ? 0 : position % count;
        if (count > 0) {
            addView(adapter.getView(currentItem, null, this));
        }
        if (indicator != null) {
            indicator.invalidate();
        }
    }
}
