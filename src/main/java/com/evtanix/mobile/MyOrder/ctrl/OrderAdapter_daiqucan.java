/*
 * Adapter that draws each OrderWeiF as a row with its order time, price, pickup store and a
 * three-step progress track. getView first resets every text and every step to an idle state. It
 * then lights steps according to getOrderStates: state 10 lights the first step, 20 the first two,
 * and 30 all three. A lit step gets the active colour and shows the order's pay time. Row views
 * are cached in a ViewHolder kept in the view's tag, so later calls only rebind data.
 */
package com.evtanix.mobile.MyOrder.ctrl;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.mobile.MyOrder.entity.OrderWeiF;
import com.evtanix.mobile.R;
import com.evtanix.mobile.util.view.Mylistview;

import java.util.List;

public class OrderAdapter_daiqucan extends BaseAdapter
{
    private List<OrderWeiF> mlist;
    private Activity activity;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    ViewHolder holder = null;
    
    public OrderAdapter_daiqucan ( Activity activity, List<OrderWeiF> list )
    {
        this.activity = activity;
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
        // Inflates and caches child views only when there is no recycled view to reuse.
        if ( view == null )
        {
            view = View.inflate ( activity, R.layout.oder_daiqucan_item, null );
            holder = new ViewHolder ( );
            holder.my_order_number = ( TextView ) view.findViewById ( R.id.my_order_number );
            holder.my_order_price1 = ( TextView ) view.findViewById ( R.id.my_order_price1 );
            holder.list_oder_item = ( Mylistview ) view.findViewById ( R.id.list_oder_item );
            holder.qucan_store = ( TextView ) view.findViewById ( R.id.qucan_store );
            
            holder.img1 = ( ImageView ) view.findViewById ( R.id.img1 );
            holder.img2 = ( ImageView ) view.findViewById ( R.id.img2 );
            holder.img3 = ( ImageView ) view.findViewById ( R.id.img3 );
            
            holder.lin1 = ( LinearLayout ) view.findViewById ( R.id.lin1 );
            holder.lin2 = ( LinearLayout ) view.findViewById ( R.id.lin2 );
            
            holder.zhunbei_tv = ( TextView ) view.findViewById ( R.id.zhunbei_tv );
            holder.zhunbei_time_tv = ( TextView ) view.findViewById ( R.id.zhunbei_time_tv );
            holder.dengdai_tv = ( TextView ) view.findViewById ( R.id.dengdai_tv );
            holder.dengdai_time_tv = ( TextView ) view.findViewById ( R.id.dengdai_time_tv );
            holder.dingdan_tv = ( TextView ) view.findViewById ( R.id.dingdan_tv );
            holder.dingdan_time_tv = ( TextView ) view.findViewById ( R.id.dingdan_time_tv );
            
            view.setTag ( holder );
        }
        else
        {
            holder = ( ViewHolder ) view.getTag ( );
        }
        OrderWeiF myOrderVo = mlist.get ( position );
        // Cleared first so a recycled row shows no old order's time or store when this order's
        // value is null.
        holder.my_order_number.setText ( "" );
        holder.qucan_store.setText ( "" );
        if ( myOrderVo.getOrderTime ( ) != null )
        {
            holder.my_order_number.setText ( "" + myOrderVo.getOrderTime ( ) );
        }
        if ( ( "" + myOrderVo.getTotal ( ) ) != null )
        {
            // The price is prefixed with the yen sign; e.g. a total of 25 shows ￥25.
            holder.my_order_price1.setText ( "￥" + myOrderVo.getTotal ( ) );
        }
        if ( myOrderVo.getAddress ( ) != null )
        {
            holder.qucan_store.setText ( "取餐门店:" + myOrderVo.getAddress ( ) );
        }
        
        if ( ( "" + myOrderVo.getOrderStates ( ) ) != null )
        {
            // Resets all three steps, both connectors and all labels to the idle look, and hides
            // and blanks the time labels. After this, the switch only has to turn steps on.
            holder.img1.setImageResource ( R.drawable.jindu_normal );
            holder.img2.setImageResource ( R.drawable.jindu_normal );
            holder.img3.setImageResource ( R.drawable.jindu_normal );
            holder.lin1.setBackgroundColor ( Color.parseColor ( "#e9edf1" ) );
            holder.lin2.setBackgroundColor ( Color.parseColor ( "#e9edf1" ) );
            holder.zhunbei_tv.setTextColor ( Color.parseColor ( "#e9edf1" ) );
            holder.zhunbei_time_tv.setTextColor ( Color.parseColor ( "#e9edf1" ) );
            holder.dengdai_tv.setTextColor ( Color.parseColor ( "#e9edf1" ) );
            holder.dengdai_time_tv.setTextColor ( Color.parseColor ( "#e9edf1" ) );
            holder.dingdan_tv.setTextColor ( Color.parseColor ( "#e9edf1" ) );
            holder.dingdan_time_tv.setTextColor ( Color.parseColor ( "#e9edf1" ) );
            holder.zhunbei_time_tv.setVisibility ( View.INVISIBLE );
            holder.dengdai_time_tv.setVisibility ( View.INVISIBLE );
            holder.dingdan_time_tv.setVisibility ( View.INVISIBLE );
            holder.zhunbei_time_tv.setText ( "" );
            holder.dengdai_time_tv.setText ( "" );
            holder.dingdan_time_tv.setText ( "" );
            
            // Each state repeats the steps of the state below it and adds one more, so the lit
            // steps build up from left to right. A state other than 10, 20 or 30 leaves the track
            // fully idle.
            switch ( myOrderVo.getOrderStates ( ) )
            {
                // State 10 lights only the first step and shows the pay time under it.
                case 10:
                    holder.img1.setImageResource ( R.drawable.jindu_click );
                    holder.zhunbei_tv.setTextColor ( Color.parseColor ( "#30cfb1" ) );
                    holder.zhunbei_time_tv.setVisibility ( View.VISIBLE );
                    holder.zhunbei_time_tv.setTextColor ( Color.parseColor ( "#30cfb1" ) );
                    if ( myOrderVo.getPayTime ( ) != null )
                    {
                        holder.zhunbei_time_tv.setText ( "" + myOrderVo.getPayTime ( ) );
                    }
                    break;
                // State 20 lights the first two steps and shows the pay time under both.
                case 20:
                    holder.img1.setImageResource ( R.drawable.jindu_click );
                    holder.zhunbei_tv.setTextColor ( Color.parseColor ( "#30cfb1" ) );
                    holder.zhunbei_time_tv.setVisibility ( View.VISIBLE );
                    holder.zhunbei_time_tv.setTextColor ( Color.parseColor ( "#30cfb1" ) );
                    if ( myOrderVo.getPayTime ( ) != null )
                    {
                        holder.zhunbei_time_tv.setText ( "" + myOrderVo.getPayTime ( ) );
                    }
                    
                    holder.img2.setImageResource ( R.drawable.jindu_click );
                    holder.dengdai_tv.setTextColor ( Color.parseColor ( "#30cfb1" ) );
                    holder.dengdai_time_tv.setVisibility ( View.VISIBLE );
                    holder.dengdai_time_tv.setTextColor ( Color.parseColor ( "#30cfb1" ) );
                    if ( myOrderVo.getPayTime ( ) != null )
                    {
                        // Without a pay time the label stays as cleared above.
                        holder.dengdai_time_tv.setText ( "" + myOrderVo.getPayTime ( ) );
                    }
                    break;
                // State 30 lights all three steps, each showing the pay time.
                case 30:
                    holder.img1.setImageResource ( R.drawable.jindu_click );
                    holder.zhunbei_tv.setTextColor ( Color.parseColor ( "#30cfb1" ) );
                    holder.zhunbei_time_tv.setVisibility ( View.VISIBLE );
                    holder.zhunbei_time_tv.setTextColor ( Color.parseColor ( "#30cfb1" ) );
                    if ( myOrderVo.getPayTime ( ) != null )
                    {
                        holder.zhunbei_time_tv.setText ( "" + myOrderVo.getPayTime ( ) );
                    }
                    
                    holder.img2.setImageResource ( R.drawable.jindu_click );
                    holder.dengdai_tv.setTextColor ( Color.parseColor ( "#30cfb1" ) );
                    holder.dengdai_time_tv.setVisibility ( View.VISIBLE );
                    holder.dengdai_time_tv.setTextColor ( Color.parseColor ( "#30cfb1" ) );
                    if ( myOrderVo.getPayTime ( ) != null )
                    {
                        holder.dengdai_time_tv.setText ( "" + myOrderVo.getPayTime ( ) );
                    }
                    
                    holder.img3.setImageResource ( R.drawable.jindu_click );
                    holder.dingdan_tv.setTextColor ( Color.parseColor ( "#30cfb1" ) );
                    holder.dingdan_time_tv.setVisibility ( View.VISIBLE );
                    holder.dingdan_time_tv.setTextColor ( Color.parseColor ( "#30cfb1" ) );
                    // As in the other branches, a null pay time leaves this label blank but
                    // visible in the active colour.
                    if ( myOrderVo.getPayTime ( ) != null )
                    {
                        holder.dingdan_time_tv.setText ( "" + myOrderVo.getPayTime ( ) );
                    }
                    break;
            }
            
        }
        
        return view;
    }
    
    /**
     * Cached child views of one row, found once when the row is inflated.
     */
    class ViewHolder
    {
        TextView my_order_number;
        TextView my_order_price1;
        Mylistview list_oder_item;
        TextView qucan_store;
        
        ImageView img1;
        ImageView img2;
        ImageView img3;
        
        LinearLayout lin1;
        LinearLayout lin2;
        
        TextView zhunbei_tv;
        TextView zhunbei_time_tv;
        
        TextView dengdai_tv;
        TextView dengdai_time_tv;
        
        TextView dingdan_tv;
        TextView dingdan_time_tv;
        
    }
    
}
