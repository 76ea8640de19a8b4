/*
 * Supplies the home banner view with one full-size, center-cropped ImageView per banner.
 * setDataList replaces the list and notifies observers so the view redraws. Each image loads from
 * HttpService.adminUrl joined with the banner's relative path.
 */
package com.evtanix.mobile.main.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtanix.mobile.R;
import com.evtanix.mobile.main.home.model.Banner;
import com.evtanix.mobile.util.HttpService;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The home banners: one image page per Banner, loaded from HttpService.adminUrl. An empty list shows nothing.
 */
public class MockPagerAdapter extends BaseAdapter {
    private Context context;
    private List<Banner> dataList;

    /**
     * No list is set at construction, so getCount returns 0 until setDataList is called.
     */
    public MockPagerAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<Banner> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to ImageView, which holds because getView returns only
        // ImageViews. The scale type and layout parameters are set again either way.
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Picasso.with(context).load(HttpService.adminUrl + dataList.get(position).getBannerImg()).placeholder(R.drawable.foot_pic).into(imageView);
        return imageView;
    }
}
