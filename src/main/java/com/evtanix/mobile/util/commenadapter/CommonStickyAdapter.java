/*
 * Adds sticky section headers to CommonAdapter. Header views are recycled through ViewHolder with
 * the header layout and filled by convertHead. getHeaderId asks the subclass for each item's group
 * id.
 */
package com.evtanix.mobile.util.commenadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * CommonAdapter for a StickyListHeadersListView: rows with the same getHeadID share one header
 * of headLayoutId, filled by convertHead.
 */
public abstract class CommonStickyAdapter<T> extends CommonAdapter<T> implements StickyListHeadersAdapter {
    protected final int mHeadLayoutId;

    public CommonStickyAdapter(Context context, List<T> mDatas, int itemLayoutId, int headLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.mHeadLayoutId = headLayoutId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header views are recycled separately from rows, so a recycled header always carries a
        // header-layout holder.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mHeadLayoutId);
        convertHead(holder, getItem(position), position);
        return holder.getConvertView();
    }

    @Override
    public long getHeaderId(int position) {
        // The int group id is widened to long. The list library starts a new header whenever this
        // id differs from the previous row's, so items must be sorted by group for each group to
        // get one header.
        return getHeadID(getItem(position));
    }

    protected abstract int getHeadID(T item);

    protected abstract void convertHead(ViewHolder holder, T item, int position);
}
