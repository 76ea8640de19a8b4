/*
 * A fragment for the order screen that shows the pickup store, the delivery or pickup time, the
 * coupon and the amount due. onCreate registers it on the default EventBus. It then picks a meal
 * period from the shopping cart and takes the default time slot and date from the first entries of
 * the static meal and date lists. onCreateView binds the views and fills them from static fields
 * of other classes. It also wires the time picker, coupon and address screens, and posts the
 * chosen time as a TimeEvent. Coupon, ChangeFrEvent and UserAddress events arriving on the main
 * thread update the price, the visible rows and the address text.
 */
package com.evtanix.mobile.orderList.view.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.mobile.MyOrder.view.DatePickerDialog;
import com.evtanix.mobile.R;
import com.evtanix.mobile.adress.model.UserAddress;
import com.evtanix.mobile.adress.view.AdressMainActivity;
import com.evtanix.mobile.coupon.CouponActivity;
import com.evtanix.mobile.coupon.model.Coupon;
import com.evtanix.mobile.orderList.view.model.ChangeFrEvent;
import com.evtanix.mobile.orderList.view.model.TimeEvent;
import com.evtanix.mobile.setstore.SetStoreActivity;
import com.evtanix.mobile.shoppingcar.view.ShoppingCarActivity;
import com.evtanix.mobile.shoppingcar.view.model.car;
import com.evtanix.mobile.util.L;
import com.evtanix.mobile.util.configmodel.MealInfoList;
import com.evtanix.mobile.util.configmodel.OrderDateResponseItemList;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class GetBySelfFragment extends Fragment{
	
	private RelativeLayout selecTime;
	private DatePickerDialog mDatePickerDialog;
	private TextView slectedDate;
	private TextView slectedTime;

	private RelativeLayout couponLayout;
	private String selecDateStr;
	private String selecTimeStr;
	private TextView coupon_name;
	private TextView coupon_price;
	private TextView preNeedPay;
	private TextView totlaNeedPay;
	private TextView order_msg_foot_name_phone;
	private TextView order_msg_foot_adress;
	//门店自提
	private TextView doorNamePay;
	private TextView doorAddressPay;
	/**
	 * Index into the meal info list: 0 for the all-day title, then 1, 2 and 3 for breakfast, lunch
	 * and dinner. It stays at the int default 0 when no cart entry matches.
	 */
	private int timezone;
	private View addressName;
	private View doorAddress;

	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with unregister in onDestroy, so the event handlers below
		// stay live for the whole fragment lifetime.
		EventBus.getDefault().register(this);
		
		ArrayList<car> carlist = ShoppingCarActivity.CarList;
		//先确定是那一个时段
		for (int i=0;i<carlist.size();i++) {
			car tmp = carlist.get(i);
			if(tmp.getNeedPay()){
				String title = tmp.getTitle();
				if(title.equals("全时段")){
					timezone = 0;
					break;
				}else if(title.equals("早餐")){
					timezone = 1;
					break;
				}else if(title.equals("午餐")){
					timezone = 2;
					break;
				}else if(title.equals("晚餐")){
					timezone = 3;
					break;
				}
			}
		}
		
		ArrayList<MealInfoList> mealInfoList = MealInfoList.getMealInfoList();
		// timezone is used directly as a list index, so a lunch cart (index 2) needs at least
		// three meal entries.
		MealInfoList breakFirst = mealInfoList.get(timezone);
		ArrayList<MealInfoList.MealTimeItemList> breakFirstTimeList = breakFirst.getMealTimeItemList();
		// Only element 0 is kept as the default slot. An empty list leaves selecTimeStr null.
		for(int i=0;i<breakFirstTimeList.size();i++){
			MealInfoList.MealTimeItemList tmp = breakFirstTimeList.get(i);
			if(i==0){
				selecTimeStr = tmp.value;
			}
		}
		
		ArrayList<OrderDateResponseItemList> orderDateResponseItemList = OrderDateResponseItemList.getOrderDateResponseItemList();
		for(int i=0;i<orderDateResponseItemList.size();i++){
			OrderDateResponseItemList tomDate = orderDateResponseItemList.get(i);
			if(i==0){
				// The default date text has the form "<chinese date>(<sequence>)", built from the
				// first date entry only.
				selecDateStr = tomDate.getChineseDate()+"("+tomDate.getSequence()+")";
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.getby_self_fragment, null);
		
		mDatePickerDialog = new DatePickerDialog();
		addressName = view.findViewById(R.id.name_address);
		doorAddress = view.findViewById(R.id.door_address);
		slectedDate = (TextView) view.findViewById(R.id.pay_date);
		slectedTime = (TextView) view.findViewById(R.id.pay_time);
		
		preNeedPay = (TextView) view.findViewById(R.id.pre_need_pay);
		totlaNeedPay = (TextView) view.findViewById(R.id.total_need_pay);
		coupon_name = (TextView) view.findViewById(R.id.coupon_name);
		coupon_price = (TextView) view.findViewById(R.id.coupon_price);
		
		order_msg_foot_name_phone = (TextView) view.findViewById(R.id.order_msg_foot_name_phone);
		order_msg_foot_adress = (TextView) view.findViewById(R.id.order_msg_foot_adress);
		
		selecTime = (RelativeLayout) view.findViewById(R.id.select_time);
		
		doorAddressPay = (TextView) view.findViewById(R.id.item_search_tv_content);
		doorNamePay = (TextView) view.findViewById(R.id.item_search_tv_title);
		
		couponLayout = (RelativeLayout) view.findViewById(R.id.coupon_time);
		
		
		// Store name and address come from static fields of SetStoreActivity as they stand when
		// the view is created.
		doorAddressPay.setText(SetStoreActivity.selectedStoreAddress);
		doorNamePay.setText(SetStoreActivity.selectedStoreNAME);
		
		slectedDate.setText(selecDateStr);
		slectedTime.setText(selecTimeStr);
		
		// Both the pre-coupon and the total fields start at the full cart total. Only a Coupon
		// event later changes the total.
		preNeedPay.setText("￥"+OrderListPay.totalPriceFloat);
		totlaNeedPay.setText("￥"+OrderListPay.totalPriceFloat);
		
		selecTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mDatePickerDialog.show(getChildFragmentManager(), "date");
			}
		});
		mDatePickerDialog.show(getChildFragmentManager(), "date");
		mDatePickerDialog.dismiss();
		
		couponLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The coupon screen returns nothing here directly. The displayed price changes
				// only when a Coupon event reaches onEventMainThread.
				startActivity(new Intent(getActivity(), CouponActivity.class));
			}
		});
		
		mDatePickerDialog.setOnDatePickerClickListener(new DatePickerDialog.OnDatePickerClickListener() {
			
			@Override
			public void onAcceptClick(String date, String time) {
				
				L.d("GetBySelfFragment: date:"+date+" time:"+time);
				// The picked values are kept in the fields so setDateShow and later posts use the
				// same text that is displayed.
				selecDateStr = date;
				selecTimeStr = time;
				slectedDate.setText(date);
				slectedTime.setText(time);
				EventBus.getDefault().post(new TimeEvent(date, time));
			}
		});
		
		// Seeds the dialog with the defaults computed in onCreate, or with the last accepted
		// values if the view is recreated.
		mDatePickerDialog.setDateShow(selecDateStr, selecTimeStr);
		// The defaults shown also reach OrderListPay, which takes its date and time only from TimeEvent.
		EventBus.getDefault().post(new TimeEvent(selecDateStr, selecTimeStr));
		
		// 地址选择
		addressName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(
						new Intent(getActivity(), AdressMainActivity.class));
			}
		});
		
		return view;
	}

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    }
    
    
    //添加优惠券之后支付变化
    public void onEventMainThread(Coupon event) {
    	
    	coupon_name.setText(event.getName());
    	coupon_price.setText("￥"+event.getPrice());
    	// Amount due is the cart total minus the coupon price, e.g. 30.0 - 5.0 gives "￥25.0". It
    	// is always recomputed from the full total, so a second coupon replaces the first instead
    	// of stacking.
    	float neepay = OrderListPay.totalPriceFloat-event.getPrice();
    	totlaNeedPay.setText("￥"+neepay);
    	
    }
    //切换地址栏与门店栏的显示
    public void onEventMainThread(ChangeFrEvent event) {
    	
    	// The two rows are mutually exclusive. getIsGetbySelf true shows the name/address row and
    	// hides the store row, and false does the reverse.
    	addressName.setVisibility(event.getIsGetbySelf()?View.VISIBLE:View.GONE);
    	doorAddress.setVisibility(event.getIsGetbySelf()?View.GONE:View.VISIBLE);
    	
    	L.d("GetBySelfFragment: event.getIsGetbySelf():"+event.getIsGetbySelf());
    }
    
    public void onEventMainThread(UserAddress event) {
    	
    	// Consignee and phone share one line separated by spaces, and the address goes on the next
    	// view, each with a leading space.
    	order_msg_foot_name_phone.setText(" "+event.getConsignee()+"    "+event.getPhone());
    	order_msg_foot_adress.setText(" "+event.getAddress());
    	L.d("GetBySelfFragment: event.getAddress():"+event.getAddress()+" event.getPhone():"+event.getPhone()+" getConsignee:"+event.getConsignee());
    }
}
