/*
 * Shows the user's finished orders in a list and reloads it each time the fragment resumes.
 * onCreate creates the backing list, and onCreateView binds the list view, an empty placeholder
 * and an adapter over that list. onResume calls getMyFinishedOrder, which parses the response's
 * "data" array into orders. For each order it sums the commodity quantities and looks up a time
 * label and a store name from local lists. It then swaps the list contents and notifies the
 * adapter. Each row shows the total, the distribution date with its time label, the item count and
 * up to three commodity images.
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

public class Yiwancheng_Fra extends Fragment {
   KJListView oder_listview;
   private Dialog dialog;
   /**
    * Created in onCreate before onCreateView hands it to the adapter. It is never reassigned
    * afterwards; getMyFinishedOrder only clears and refills it.
    */
   private ArrayList<OrderWeiF> OrderWeiFList;
   private CommonAdapter<OrderWeiF> resultAdapter;
   TextView suibian_btn;
   Activity activity;
   View view;
   @Override
   public void onResume() {
      super.onResume();
      getMyFinishedOrder();
   }
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Stored for use as the adapter's context in onCreateView.
      activity = getActivity();
      OrderWeiFList = new ArrayList<OrderWeiF>();
      L.d("Yiwancheng_Fra: onCreate:");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      // A null parent means no layout params from the container are applied to the inflated root.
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

      // Pull-to-refresh is disabled, so the only reload path is onResume.
      oder_listview.setPullRefreshEnable(false);
      LinearLayout emptyView = (LinearLayout) view.findViewById(R.id.lin_blew_show);
      emptyView.setVisibility(View.VISIBLE);
      // The placeholder appears while the adapter is empty, for example before the first reply or
      // after an empty "data" array.
      oder_listview.setEmptyView(emptyView);
      /*适配数据*/
      resultAdapter = new CommonAdapter<OrderWeiF>(activity,
              OrderWeiFList, R.layout.oder_finish_item_v2) {
         @Override
         public void convert(ViewHolder helper, OrderWeiF tmp, int position) {
             /*总价钱*/
            helper.setText(R.id.my_order_count, tmp.getTotal() + "");
            helper.setText(R.id.my_order_price1, tmp.getTotal() + "");

            /*日期*/
            helper.setText(R.id.my_order_number, tmp.getDistributionDate() + " "
                    + tmp.getTimeValue());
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
            // Visibility is set in both branches, so each image view's state comes only from the
            // current order.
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
   /*获取我的已完成订单列表*/
   public void getMyFinishedOrder() {
      // Each call creates a new dialog in the shared field, and onFinish dismisses the one held
      // there.
      dialog = LoadingDialog.createLoadingDialog(getActivity());
      L.d("Yiwancheng_Fra: getMyFinishedOrder:");
      Map<String, Object> mapjson = new HashMap<String, Object>();
      // Paging is sent with index 0 and size 0.
      mapjson.put("pageIndex", 0);
      mapjson.put("pageSize", 0);
      HttpService.post("https://userapp.orders.example/order/getMyFinishedOrder", mapjson, new HttpCallBack() {
         public void onSuccess(String t) {
            super.onSuccess(t);
            try {
               // A malformed body or a missing "data" array throws a JSONException, which is
               // caught below, and the current list stays as it was.
               JSONObject Rodedata = new JSONObject(t);
               JSONArray data = Rodedata.getJSONArray("data");
               // Gson parses the array's string form into a typed list through the anonymous
               // TypeToken subclass.
               ArrayList<OrderWeiF> orderList = HttpService.gson
                       .fromJson(data + "",
                               new TypeToken<ArrayList<OrderWeiF>>() {
                               }.getType());
               /*处理订单数据*/
               for (int i = 0; i < orderList.size(); i++) {
                  OrderWeiF tmp = orderList.get(i);
                  L.d(i + " " + "Yiwancheng_Fra: getOrderId():"
                          + tmp.getOrderId());
                  List<OrderCommodity> tmpComList = tmp
                          .getCommodityList();
                  // The total quantity is the sum of getTotalNum over the commodities; quantities
                  // 1, 1 and 4 give 6.
                  int count = 0;
                  for (int j = 0; j < tmpComList.size(); j++) {
                     OrderCommodity tmpCom = tmpComList.get(j);
                     count += tmpCom.getTotalNum();
                     L.d("Yiwancheng_Fra: tmpCom.getCommodityName():"
                             + tmpCom.getCommodityName()
                             + " getTotalNum:" + tmpCom.getTotalNum());
                  }
                  /*处理时间*/
                  ArrayList<TimeList> tmpTimeList = TimeList
                          .getTimeList();
                  // When several TimeList entries match the distribution time, the last one wins.
                  // When none match, timeValue is left as parsed.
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
                     // Store ids from the store list are parsed to int before being compared with
                     // the order's store id.
                     if(Integer.parseInt(storeTmp.getStoreId())==tmp.getStoreId()){
                        tmp.setStoreName(storeTmp.getName());
                     }
                  }
                  // This sum overwrites the order's totalNum from the server, and convert then
                  // displays it as the item count.
                  tmp.setTotalNum(count);
               }

               for (OrderWeiF tmp : orderList) {
                  L.d("Yiwancheng_Fra: tmp.getOrderId():"+ tmp.getOrderId());
               }
               L.d("Yiwancheng_Fra: orderList.size():"+ orderList.size());
               // Refilling the existing list in place keeps the adapter pointed at the same list,
               // and the notify call redraws the rows.
               OrderWeiFList.clear();
               OrderWeiFList.addAll(orderList);
               resultAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
               e.printStackTrace();
            }
         };
         @Override
         public void onFailure(int errorNo, String strMsg) {
            // Only the superclass handles failure, so the previous rows or the empty placeholder
            // remain.
            super.onFailure(errorNo, strMsg);
         };

         @Override
         public void onFinish() {
            super.onFinish();
            // Closes the loading dialog opened for this request.
            dialog.dismiss();
         };
      });
   }
}
