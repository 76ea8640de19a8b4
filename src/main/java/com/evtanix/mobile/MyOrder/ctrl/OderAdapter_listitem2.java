/*
 * Adapter that shows one row per OrderCommodity from the list it is given. Each new row view is
 * inflated once, and its child views are cached in a ViewHolder stored as the view's tag. Recycled
 * views reuse those cached views through getTag. For each row getView sets the piece-count text
 * from that commodity and logs HttpService.adminUrl.
 */
package com.evtanix.mobile.MyOrder.ctrl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.mobile.MyOrder.entity.OrderCommodity;
import com.evtanix.mobile.R;
import com.evtanix.mobile.util.HttpService;
import com.evtanix.mobile.util.L;

import java.util.List;

public class OderAdapter_listitem2 extends BaseAdapter
{
    Activity mcontext;
    List<OrderCommodity> mlist;
    /**
     * Holds the holder of the row being bound; getView reassigns it on every call, so it does not
     * track any one row.
     */
    ViewHolder holder = null;
    
    public OderAdapter_listitem2 ( Activity context, List<OrderCommodity> list )
    {
        mcontext = context;
        mlist = list;
    }
    
    @Override
    public int getCount ( )
    {
        return mlist.size ( );
    }
    
    @Override
    public Object getItem ( int position )
    {
        return mlist.get ( position );
    }
    
    @Override
    public long getItemId ( int position )
    {
        return position;
    }
    
    @Override
    public View getView ( int position, View view, ViewGroup parent )
    {
        
        // A null view means nothing can be recycled, so a row is inflated and its child views are
        // cached once in the tag.
        if ( view == null )
        {
            view = View.inflate ( mcontext, R.layout.oder_list_weizhifu_item, null );
            holder = new ViewHolder ( );
            holder.my_order_count = ( TextView ) view.findViewById ( R.id.my_order_count );
            holder.qucan_order_img1 = ( ImageView ) view.findViewById ( R.id.qucan_order_img1 );
            holder.qucan_order_img2 = ( ImageView ) view.findViewById ( R.id.qucan_order_img2 );
            holder.qucan_order_img3 = ( ImageView ) view.findViewById ( R.id.qucan_order_img3 );
            view.setTag ( holder );
        }
        else
        {
            holder = ( ViewHolder ) view.getTag ( );
        }
        
        OrderCommodity orderCommodity = mlist.get ( position );
        // The count shown is the row's commodity's own count, not the order total.
        holder.my_order_count.setText ( "共" + orderCommodity.getTotalNum ( ) + "件" );
        String imgurlhead = HttpService.adminUrl;
        L.e ( "imgurlhead" + imgurlhead );
        
        return view;
    }
    
    class ViewHolder
    {
        TextView my_order_count;// 件数
        TextView weizhifu_order_name;
        ImageView qucan_order_img1;
        ImageView qucan_order_img2;
        ImageView qucan_order_img3;
        
    }
    
}
