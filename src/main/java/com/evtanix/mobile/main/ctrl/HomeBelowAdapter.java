/*
 * Binds one home section's products to grid cells. It inflates home_below_item when no view is
 * recycled and reuses the ViewHolder stored in the view's tag otherwise. Each cell shows the
 * product name and loads the image from HttpService.adminUrl joined with the product's relative
 * path, showing a placeholder while loading.
 */
package com.evtanix.mobile.main.ctrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evtanix.mobile.R;
import com.evtanix.mobile.main.home.model.Content;
import com.evtanix.mobile.util.HttpService;

import java.util.List;

/**
 * Product grid of one home section: an image and a name per cell. A null list shows no cells.
 */
public class HomeBelowAdapter extends BaseAdapter {
    private Context context;
    private List<Content> list;

    public HomeBelowAdapter(Context context, List<Content> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_below_item, null);
            holder = new ViewHolder();
            // The holder caches only the image view. The name view is looked up with findViewById
            // on every bind.
            holder.imageView = (ImageView) convertView.findViewById(R.id.home_below_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Content content = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.home_below_name);
        name.setText(content.getCommodityName());
        // The URL is a plain string join, so commodityImg must be a path relative to adminUrl, and
        // the separator between them must come from one of the two.
        Picasso.with(context).load(HttpService.adminUrl + content.getCommodityImg()).placeholder(R.drawable.foot_pic).into(holder.imageView);
        return convertView;
    }
}
