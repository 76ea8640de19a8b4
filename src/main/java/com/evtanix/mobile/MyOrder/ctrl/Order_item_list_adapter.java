package com.evtanix.mobile.MyOrder.ctrl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Item list of MyOrderDetailActivity. It holds no rows; the screen creates it and never attaches
 * it.
 */
public class Order_item_list_adapter extends BaseAdapter {

    @Override
    public int getCount() {
        // Always zero rows, so a list never calls getView on this adapter.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
