/*
 * Caches a row view and its child views for adapter recycling. get() either inflates a new row or
 * recovers the holder stored in a recycled view's tag. Child views are found once by id and
 * cached. Every setter returns this, so calls can be chained in convert.
 */
package com.evtanix.mobile.util.commenadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.mobile.util.HttpService;
import com.evtanix.mobile.util.NoDoubleClickListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * One row of a CommonAdapter: the inflated row view (kept in its tag for reuse) and the child
 * views looked up so far.
 */
public class ViewHolder {
    private final Context mContext;
    /**
     * Maps view id to the child view, so findViewById runs at most once per found id.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        // Passing the parent applies its layout params, and false leaves attaching to the list
        // itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() finds this holder again when the list hands the view back for
        // reuse.
        mConvertView.setTag(this);
    }

    /**
     * The holder of convertView, or a new row of layoutId when there is nothing to reuse.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // convertView must have been created by this class for the same layout; otherwise the tag
        // is not a ViewHolder or holds the wrong child views.
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // An id missing from the row stores null. SparseArray treats a stored null like a
            // missing entry, so the lookup is repeated next time.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ImageView getImage(int viewId) {
        return getView(viewId);
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * true shows the view, false removes it from the layout (GONE).
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Loads HttpService.adminUrl + path into the ImageView; placeholderResId 0 means none.
     */
    public ViewHolder setPicassoImageResource(int viewId, int placeholderResId, String path) {
        // path is relative and is joined to the base URL by plain concatenation. Picasso cancels
        // any earlier load into the same reused ImageView.
        RequestCreator request = Picasso.with(mContext).load(HttpService.adminUrl + path);
        if (placeholderResId != 0) {
            request.placeholder(placeholderResId);
        }
        request.into((ImageView) getView(viewId));
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Same as setOnClickListener, but the parameter type only accepts the double-click-filtering
     * listener.
     */
    public ViewHolder setOnNoClickListener(int viewId, NoDoubleClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setStartAnimation(int viewId, Animation animation) {
        getView(viewId).startAnimation(animation);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, for example a CheckBox.
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }
}
