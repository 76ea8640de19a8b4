/*
 * Loads the signed-in user's pickup orders from the server and shows them as a list, one row per
 * order. Each time the fragment resumes, getMyPickOrder posts a request and parses the JSON "data"
 * array into OrderWeiF objects. It then fills in each order's summed piece count, time-slot label
 * and store name. The result replaces the contents of OrderWeiFList, the same list the row adapter
 * was built on, and the adapter is told to redraw. A loading dialog is created before the request
 * and dismissed in onFinish.
 */
package com.evtanix.mobile.MyOrder.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtanix.mobile.MyOrder.entity.OrderCommodity;
import com.evtanix.mobile.MyOrder.entity.OrderWeiF;
import com.evtanix.mobile.R;
import com.evtanix.mobile.main.view.MainActivity;
import com.evtanix.mobile.setstore.model.Store;
import com.evtanix.mobile.util.HttpService;
import com.evtanix.mobile.util.L;
import com.evtanix.mobile.util.commenadapter.CommonAdapter;
import com.evtanix.mobile.util.commenadapter.ViewHolder;
import com.evtanix.mobile.util.configmodel.TimeList;
import com.evtanix.mobile.util.view.LoadingDialog;
import com.evtanix.mobile.util.view.kjListview.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

public class Daiqucan_Fra extends Fragment
{
    KJListView oder_listview;
    Activity activity;
    /**
     * Backing list for resultAdapter; it is only ever cleared and refilled, never replaced, so the
     * adapter keeps seeing the current data.
     */
    private ArrayList<OrderWeiF> OrderWeiFList;
    private CommonAdapter<OrderWeiF> resultAdapter;
    View view;
    TextView suibian_btn;
    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        activity = getActivity ( );
        // Created here, before onCreateView wraps it in the adapter, so the adapter never receives
        // a null list.
        OrderWeiFList = new ArrayList<OrderWeiF> ( );
        L.d ( "Daiqucan_Fra: onCreate:" );
        
    }
    
    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        view = inflater.inflate ( R.layout.my_order_fra, null );
        oder_listview = ( KJListView ) view.findViewById ( R.id.oder_listview );
        suibian_btn = ( TextView ) view.findViewById ( R.id.suibian_btn );
        // Opens MainActivity; shown alongside the empty view when there are no pickup orders.
        suibian_btn.setOnClickListener ( new View.OnClickListener ( )
        {
            
            @Override
            public void onClick ( View v )
            {
                Intent intent = new Intent ( getActivity ( ), MainActivity.class );
                startActivity ( intent );
                
            }
        } );
        // With pull-to-refresh off, the list reloads only through onResume calling getMyPickOrder.
        oder_listview.setPullRefreshEnable ( false );
        LinearLayout emptyView = ( LinearLayout ) view.findViewById ( R.id.lin_blew_show );
        emptyView.setVisibility ( View.VISIBLE );
        // The list hides this view while the adapter has rows and shows it when the adapter is
        // empty, such as before the first response or after an empty "data" array.
        oder_listview.setEmptyView ( emptyView );
        resultAdapter = new CommonAdapter<OrderWeiF> ( activity, OrderWeiFList, R.layout.oder_daiqucan_item_v2 )
        {
            @Override
            public void convert ( ViewHolder holder, OrderWeiF orderWeiF, int position )
            {
                L.d ( "Daiqucan_Fra: orderWeiF.getOrderStates():" + orderWeiF.getOrderStates ( ) );
                holder.setText ( R.id.my_order_count, "" + orderWeiF.getTotal ( ) );
                holder.setText ( R.id.my_order_price1, "" + orderWeiF.getTotal ( ) );
                holder.setText ( R.id.my_order_number, "" + orderWeiF.getDistributionDate ( ) + " " + orderWeiF.getTimeValue ( ) );
                // Replaces the text set on my_order_count above, so the row shows the piece count
                // summed in getMyPickOrder; commodities with 2 and 3 pieces show 共5件.
                holder.setText ( R.id.my_order_count, "共" + orderWeiF.getTotalNum ( ) + "件" );
                // Images of the first three commodities, if present
                String im1 = null;
                String im2 = null;
                String im3 = null;
                List<OrderCommodity> tmpComLsit = orderWeiF.getCommodityList ( );
                // Takes only the first three commodity images: with five commodities im1 to im3
                // are filled and the rest ignored, and with one commodity im2 and im3 stay null.
                for ( int i = 0 ; i < tmpComLsit.size ( ) ; i++ )
                {
                    if ( i == 0 )
                    {
                        im1 = tmpComLsit.get ( i ).getCommodityImg ( );
                    }
                    if ( i == 1 )
                    {
                        im2 = tmpComLsit.get ( i ).getCommodityImg ( );
                    }
                    if ( i == 2 )
                    {
                        im3 = tmpComLsit.get ( i ).getCommodityImg ( );
                    }
                }
                // Visibility is set in both branches because a recycled row may have hidden or
                // shown this image for an earlier order.
                if ( im1 == null )
                {
                    holder.setVisible ( R.id.qucan_order_img1, false );
                }
                else
                {
                    holder.setVisible ( R.id.qucan_order_img1, true );
                    holder.setPicassoImageResource ( R.id.qucan_order_img1, 0, im1 );
                }
                
                if ( im2 == null )
                {
                    holder.setVisible ( R.id.qucan_order_img2, false );
                }
                else
                {
                    holder.setVisible ( R.id.qucan_order_img2, true );
                    holder.setPicassoImageResource ( R.id.qucan_order_img2, 0, im2 );
                }
                
                if ( im3 == null )
                {
                    holder.setVisible ( R.id.qucan_order_img3, false );
                }
                else
                {
                    holder.setVisible ( R.id.qucan_order_img3, true );
                    holder.setPicassoImageResource ( R.id.qucan_order_img3, 0, im3 );
                }
            }
        };
        oder_listview.setAdapter ( resultAdapter );
        return view;
    }
    
    private Dialog dialog;
    
    @Override
    public void onResume ( )
    {
        // Reloading here refreshes the list whenever the user returns to this screen.
        super.onResume ( );
        getMyPickOrder ( );
    }
    
    /**
     * Requests the user's pickup orders, enriches each one with derived fields, then swaps them
     * into the shown list. The dialog field is reassigned on each call and dismissed by onFinish.
     */
    public void getMyPickOrder ( )
    {
        dialog = LoadingDialog.createLoadingDialog ( getActivity ( ) );
        L.d ( "Daiqucan_Fra: getMyPickOrder:" );
        Map<String, Object> mapjson = new HashMap<String, Object> ( );
        mapjson.put ( "pageIndex", 0 );
        mapjson.put ( "pageSize", 0 );
        HttpService.post ( "https://userapp.shop.example/order/getMyPickOrder", mapjson, new HttpCallBack ( )
        {
            @Override
            public void onSuccess ( String t )
            {
                super.onSuccess ( t );
                try
                {
                    JSONObject Rodedata = new JSONObject ( t );
                    JSONArray data = Rodedata.getJSONArray ( "data" );
                    // Gson maps the JSON text of the "data" array onto a list of OrderWeiF.
                    ArrayList<OrderWeiF> orderList = HttpService.gson.fromJson ( data + "", new TypeToken<ArrayList<OrderWeiF>> ( )
                    {
                    }.getType ( ) );
                    for ( int i = 0 ; i < orderList.size ( ) ; i++ )
                    {
                        OrderWeiF tmp = orderList.get ( i );
                        L.d ( i + " Weizhifu_Fra: getOrderId():" + tmp.getOrderId ( ) + " getOrderStates:" + tmp.getOrderStates ( ) );
                        List<OrderCommodity> tmpComList = tmp.getCommodityList ( );
                        // Sums the piece counts of the order's commodities; commodities of 2 and 3
                        // pieces give 5, which is stored with setTotalNum below.
                        int count = 0;
                        for ( int j = 0 ; j < tmpComList.size ( ) ; j++ )
                        {
                            OrderCommodity tmpCom = tmpComList.get ( j );
                            count += tmpCom.getTotalNum ( );
                        }
                        
                        // Looks up the label for the order's distribution time; if several entries
                        // match, the last one's name is kept.
                        ArrayList<TimeList> tmpTimeList = TimeList.getTimeList ( );
                        for ( int j = 0 ; j < tmpTimeList.size ( ) ; j++ )
                        {
                            TimeList tmpTime = tmpTimeList.get ( j );
                            if ( tmpTime.getValue ( ) == tmp.getDistributionTime ( ) )
                            {
                                tmp.setTimeValue ( tmpTime.getValueName ( ) );
                            }
                        }
                        
                        ArrayList<Store> storeList = Store.getStoreList ( );
                        for ( int k = 0 ; k < storeList.size ( ) ; k++ )
                        {
                            Store storeTmp = storeList.get ( k );
                            // Store ids are held as strings in the store list, so each is parsed
                            // to an int before comparing with the order's id.
                            if ( Integer.parseInt ( storeTmp.getStoreId ( ) ) == tmp.getStoreId ( ) )
                            {
                                tmp.setStoreName ( storeTmp.getName ( ) );
                            }
                        }
                        
                        tmp.setTotalNum ( count );
                        
                    }
                    
                    for ( OrderWeiF tmp : orderList )
                    {
                        L.d ( "Daiqucan_Fra: tmp.getOrderId():" + tmp.getOrderId ( ) );
                    }
                    L.d ( "Daiqucan_Fra: orderList.size():" + orderList.size ( ) );
                    // Clearing and refilling the existing list, rather than assigning a new one,
                    // keeps resultAdapter pointing at the data that was just loaded.
                    OrderWeiFList.clear ( );
                    OrderWeiFList.addAll ( orderList );
                    resultAdapter.notifyDataSetChanged ( );
                }
                catch ( JSONException e )
                {
                    // On a parse error the stack trace is printed and the list keeps its previous
                    // contents.
                    e.printStackTrace ( );
                }
            }
            
            @Override
            public void onFailure ( int errorNo, String strMsg )
            {
                super.onFailure ( errorNo, strMsg );
            }
            
            @Override
            public void onFinish ( )
            {
                super.onFinish ( );
                // onFinish runs after either onSuccess or onFailure, so the loading dialog is
                // dismissed on both paths.
                Daiqucan_Fra.this.dialog.dismiss ( );
            }
        } );
    }
    
}
