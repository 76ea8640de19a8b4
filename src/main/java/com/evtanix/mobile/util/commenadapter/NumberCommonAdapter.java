package com.evtanix.mobile.util.commenadapter;

import android.content.Context;

import java.util.List;

/**
 * CommonAdapter that shows only the first collapsedCount rows until toggle() expands it.
 */
public abstract class NumberCommonAdapter<T> extends CommonAdapter<T> {
    private final int collapsedCount;
    private boolean expanded = false;

    public NumberCommonAdapter(Context context, List<T> mDatas, int itemLayoutId, int collapsedCount) {
        super(context, mDatas, itemLayoutId);
        this.collapsedCount = collapsedCount;
    }

    @Override
    public int getCount() {
        // With collapsedCount 3, five items show 3 rows and two items show 2.
        return expanded ? mDatas.size() : Math.min(collapsedCount, mDatas.size());
    }

    /**
     * Switches between collapsed and expanded and returns true when now expanded.
     */
    public boolean toggle() {
        expanded = !expanded;
        // Refreshes the list right away so the new row count shows.
        notifyDataSetChanged();
        return expanded;
    }
}
