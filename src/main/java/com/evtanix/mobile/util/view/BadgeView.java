package com.evtanix.mobile.util.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A small text badge for a target view; it keeps its position (2 = top right) and margins.
 */
public class BadgeView extends TextView {
    /**
     * These fields are only stored. The setters neither move the badge nor redraw it.
     */
    private View target;
    private int badgePosition;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
    }

    /**
     * 2 stands for top right. No other value is defined here.
     */
    public void setBadgePosition(int layoutPosition) {
        this.badgePosition = layoutPosition;
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.horizontalMargin = horizontal;
        this.verticalMargin = vertical;
    }
}
