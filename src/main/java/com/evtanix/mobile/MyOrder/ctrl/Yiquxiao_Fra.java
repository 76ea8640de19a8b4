/*
 * Shows the user's cancelled orders in a list and fetches them again each time the fragment
 * resumes. onCreate creates the backing list, and onCreateView binds the list view, its empty
 * placeholder and an adapter over that list. onResume calls getMyCancelOrder, whose success
 * callback parses the response's "data" array into orders. It then adds a summed item count, a
 * time label and a store name to each order from local lookup lists. Finally it replaces the list
 * contents and notifies the adapter, which draws the total, the count and up to three commodity
 * images per row.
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

public class Yiquxiao_Fra extends Fragment {
   KJListView oder_listview;
   private Dialog dialog;
   /**
    * Created once in onCreate, before the adapter in onCreateView receives it, and afterwards only
    * cleared and refilled by getMyCancelOrder.
    */
   private ArrayList<OrderWeiF> OrderWeiFList;
   private CommonAdapter<OrderWeiF> resultAdapter;
   TextView suibian_btn;
   Activity activity;
   View view;
   @Override
   public void onResume() {
      super.onResume();
      getMyCancelOrder();
   }
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Held as the adapter's context, because onCreateView passes this field instead of calling
      // getActivity again.
      activity = getActivity();
      OrderWeiFList = new ArrayList<OrderWeiF>();
      L.d("Yiquxiao_Fra: onCreate:");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      // Inflating with a null parent means the container's layout params are not applied to the
      // root view.
      view = inflater.inflate(R.layout.my_order_fra, null);
      oder_listview = (KJListView) view.findViewById(R.id.oder_listview);
      suibian_btn = (TextView) view.findViewById(R.id.suibian_btn);
      suibian_btn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            /*取餐跳转*/
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
         }
      });

      // Pull-to-refresh is off, so onResume is the only trigger for reloading.
      oder_listview.setPullRefreshEnable(false);
      LinearLayout emptyView = (LinearLayout) view.findViewById(R.id.lin_blew_show);
      emptyView.setVisibility(View.VISIBLE);
      // The placeholder appears whenever the adapter has no rows: before the first response
      // arrives, or when the server returns an empty array.
      oder_listview.setEmptyView(emptyView);
      /*适配数据*/
      resultAdapter = new CommonAdapter<OrderWeiF>(activity,
              OrderWeiFList, R.layout.oder_yiquxiao_item_v2) {
         @Override
         public void convert(ViewHolder helper, OrderWeiF tmp, int position) {
            /*总价钱*/
            helper.setText(R.id.my_order_count, tmp.getTotal() + "");
            helper.setText(R.id.my_order_price1, tmp.getTotal() + "");
            /*总件数*/
            helper.setText(R.id.my_order_count, "共" + tmp.getTotalNum() + "件");
            /*下面的图片*/

            String im1 = null;
            String im2 = null;
            String im3 = null;
            List<OrderCommodity> tmpComLsit = tmp.getCommodityList();
            for (int i = 0; i < tmpComLsit.size(); i++) {

               if (i == 0) {
                  im1 = tmpComLsit.get(i).getCommodityImg();
               }
               if (i == 1) {
                  im2 = tmpComLsit.get(i).getCommodityImg();
               }
               if (i == 2) {
                  im3 = tmpComLsit.get(i).getCommodityImg();
               }

            }
            // Each image view gets its visibility set in both branches, so a row's state never
            // depends on what the view showed before this bind.
            if (im1 == null) {
               helper.setVisible(R.id.qucan_order_img1,false);
            } else {

               helper.setVisible(R.id.qucan_order_img1, true);
               helper.setPicassoImageResource(R.id.qucan_order_img1,0,im1);
            }

            if (im2 == null) {
               helper.setVisible(R.id.qucan_order_img2,false);
            } else {

               helper.setVisible(R.id.qucan_order_img2, true);
               helper.setPicassoImageResource(R.id.qucan_order_img2,0,im2);
            }
            if (im3 == null) {
               helper.setVisible(R.id.qucan_order_img3,false);
            } else {
               helper.setVisible(R.id.qucan_order_img3, true);
               helper.setPicassoImageResource(R.id.qucan_order_img3,0,im3);
            }



         }
      };
      oder_listview.setAdapter(resultAdapter);
      return view;
   }
   /*获取我的已取消订单列表*/
   public void getMyCancelOrder() {
      // A new loading dialog is stored in the field for each request, and onFinish dismisses
      // whatever the field holds at that time.
      dialog = LoadingDialog.createLoadingDialog(getActivity());
      L.d("Yiquxiao_Fra: getMyCancelOrder:");
      Map<String, Object> mapjson = new HashMap<String, Object>();
      // Both paging values are sent as 0.
      mapjson.put("pageIndex", 0);
      mapjson.put("pageSize", 0);
      HttpService.post("https://userapp.orders.example/order/getMyCancelOrder", mapjson, new HttpCallBack() {
         public void onSuccess(String t) {
            super.onSuccess(t);
            try {
               // If the body is not JSON or has no "data" array, a JSONException skips all the
               // processing below, and the displayed list keeps its previous contents.
               JSONObject Rodedata = new JSONObject(t);
               JSONArray data = Rodedata.getJSONArray("data");
               // The array is turned back into a string so Gson can map it to a list of OrderWeiF
               // through the TypeToken's generic type.
               ArrayList<OrderWeiF> orderList = HttpService.gson
                       .fromJson(data + "",
                               new TypeToken<ArrayList<OrderWeiF>>() {
                               }.getType());
               /*处理订单数据*/
               for (int i = 0; i < orderList.size(); i++) {
                  OrderWeiF tmp = orderList.get(i);
                  L.d(i + " " + "Yiquxiao_Fra: getOrderId():"
                          + tmp.getOrderId());
                  List<OrderCommodity> tmpComList = tmp
                          .getCommodityList();
                  // The count sums getTotalNum over the order's commodities, so quantities 2 and 3
                  // give 5.
                  int count = 0;
                  for (int j = 0; j < tmpComList.size(); j++) {
                     OrderCommodity tmpCom = tmpComList.get(j);
                     count += tmpCom.getTotalNum();
                     L.d("Yiquxiao_Fra: tmpCom.getCommodityName():"
                             + tmpCom.getCommodityName()
                             + " getTotalNum:" + tmpCom.getTotalNum());
                  }
                  /*处理时间*/
                  ArrayList<TimeList> tmpTimeList = TimeList
                          .getTimeList();
                  // The order's distribution time is matched against the TimeList values, and the
                  // last match sets the label. If nothing matches, timeValue keeps whatever Gson
                  // parsed.
                  for (int j = 0; j < tmpTimeList.size(); j++) {
                     TimeList tmpTime = tmpTimeList.get(j);
                     if(tmpTime.getValue()==tmp.getDistributionTime()){
                        tmp.setTimeValue(tmpTime.getValueName());
                     }
                  }
                  /*处理商店名称*/
                  ArrayList<Store> storeList=Store.getStoreList();
                  for (int k = 0; k <storeList.size() ; k++) {
                     Store storeTmp=storeList.get(k);
                     // Store ids are strings in the store list and are parsed to int here to
                     // compare them with the order's store id.
                     if(Integer.parseInt(storeTmp.getStoreId())==tmp.getStoreId()){
                           tmp.setStoreName(storeTmp.getName());
                     }
                  }
                  // The sum replaces the order-level totalNum that came from the server, and the
                  // adapter then shows it as the item count.
                  tmp.setTotalNum(count);
               }

               for (OrderWeiF tmp : orderList) {
                  L.d("Yiquxiao_Fra: tmp.getOrderId():"+ tmp.getOrderId());
               }
               L.d("Yiquxiao_Fra: orderList.size():"+ orderList.size());
               // The list is cleared and refilled in place rather than replaced, so the adapter
               // built on this list sees the new rows after the notify call.
               OrderWeiFList.clear();
               OrderWeiFList.addAll(orderList);
               resultAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
               e.printStackTrace();
            }
         };
         @Override
         public void onFailure(int errorNo, String strMsg) {
            super.onFailure(errorNo, strMsg);
         };

         @Override
         public void onFinish() {
            super.onFinish();
            // The dialog created at the start of this request is closed here, inside onFinish.
            dialog.dismiss();
         };
      });
   }
}
