/*
 * Shows one commodity's detail screen and lets the user step a quantity up or down, keeping a
 * count, a cart badge, a running total price and a cart entry in step. onCreate binds the views
 * and click handlers, fills them from the commodity held in HttpService.commodityDetailsVo_detail,
 * then builds four meal groups, each wrapping its own list. Each add or reduce click reads both
 * counts back from their TextViews, changes them by one and updates the static total. It then
 * rewrites the one-line list of the group picked by the commodity's meal id, and that group enters
 * or leaves the static ShoppingCarActivity.CarList. Tapping the pay area opens
 * ShoppingCarActivity.
 */
package com.evtanix.mobile.orderList.view.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.mobile.R;
import com.evtanix.mobile.orderList.view.adapter.GridImgAdapter;
import com.evtanix.mobile.orderList.view.entity.CommodityDetailsVo;
import com.evtanix.mobile.shoppingcar.view.ShoppingCarActivity;
import com.evtanix.mobile.shoppingcar.view.model.DetailOrder;
import com.evtanix.mobile.shoppingcar.view.model.car;
import com.evtanix.mobile.util.HttpService;
import com.evtanix.mobile.util.L;
import com.evtanix.mobile.util.MyApplication;
import com.evtanix.mobile.util.view.BaseActivity;
import org.kymjs.kjframe.widget.MyGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderListDeitails extends BaseActivity implements View.OnClickListener {
	TextView title_tv_name;
	RelativeLayout head_back;
	ImageView order_img_top;
	TextView order_name;
	TextView order_price;
	TextView order_content;
	MyGridView gridview;
	TextView shopping_add;
	TextView shopping_reducce;
	TextView shopping_count;
	TextView shoppingcar_tv_num;
	TextView food_all_price;
	LinearLayout go_pay;
	/**
	 * Five copies of the same drawable, passed to GridImgAdapter as the grid's source.
	 */
	int imgs[] = { R.drawable.abc_ab_share_pack_mtrl_alpha,
			R.drawable.abc_ab_share_pack_mtrl_alpha,
			R.drawable.abc_ab_share_pack_mtrl_alpha,
			R.drawable.abc_ab_share_pack_mtrl_alpha,
			R.drawable.abc_ab_share_pack_mtrl_alpha, };
	CommodityDetailsVo commodityDetailsVo;
	/**
	 * One list per meal group. Every click clears the chosen list and adds a single DetailOrder,
	 * so after any click it holds exactly one entry.
	 */
	List<DetailOrder> cargoList;
	List<DetailOrder> cargoList1;
	List<DetailOrder> cargoList2;
	List<DetailOrder> cargoList3;
	//订单总金额
	private static double orderpriceall;

	/**
	 * Meal groups built in onCreate. Meal id 1 to 4 maps to c1 to c4. The removal loop on reduce
	 * compares CarList entries to these fields by identity.
	 */
	car c1;
	car c2;
	car c3;
	car c4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		innitView();
		// initDate needs commodityDetailsVo_detail to be set before this screen starts, because it
		// calls methods on it straight away. It does not touch the lists or groups, so creating
		// them afterwards is fine.
		initDate();
		cargoList = new ArrayList<DetailOrder>();
		cargoList1= new ArrayList<DetailOrder>();
		cargoList2= new ArrayList<DetailOrder>();
		cargoList3= new ArrayList<DetailOrder>();
		// Group labels are all-day, breakfast, lunch and dinner, in meal-id order.
		c1 = new car("全时段", cargoList, true, true);
		c2= new car("早餐", cargoList1, true, true);
		c3= new car("午餐", cargoList2, true, true);
		c4= new car("晚餐", cargoList3, true, true);
	}
	public void initDate() {

		// The commodity comes from a static field on HttpService, not from the Intent, so it must
		// be filled in before this activity is launched.
		commodityDetailsVo = HttpService.commodityDetailsVo_detail;

		GridImgAdapter gridImgAdapter = new GridImgAdapter(this, imgs);

		gridview.setAdapter(gridImgAdapter);
		L.e("餐品名:" , commodityDetailsVo.getCommodityName());
		if(commodityDetailsVo.getCommodityName()!=null){
		order_name.setText(""+commodityDetailsVo.getCommodityName());}
		if(String.valueOf(commodityDetailsVo.getCost())!=null){
		order_price.setText("￥"+commodityDetailsVo.getCost());}
		if(commodityDetailsVo.getCommodityImg()!=null){
			// The image URL is the admin base URL with the commodity's relative image path
			// appended. kjBitmap loads it into the top image.
			String imgurl=HttpService.adminUrl+commodityDetailsVo.getCommodityImg();
			MyApplication.kjBitmap.display(order_img_top,imgurl);
		}
		if(commodityDetailsVo.getCommodityName()!=null){
			order_content.setText(""+commodityDetailsVo.getCommodityName());
		}
		// The total is static, so it is reset on every screen open. Without this, a new
		// commodity's total would start from the previous one's.
		orderpriceall=0;
	}

	public void innitView() {
		title_tv_name = (TextView) findViewById(R.id.title_tv_name);

		title_tv_name.setText("商品详情");
		head_back = (RelativeLayout) findViewById(R.id.head_back);
		order_img_top = (ImageView) findViewById(R.id.order_img_top);
		order_name = (TextView) findViewById(R.id.order_name);
		order_price = (TextView) findViewById(R.id.order_price);
		order_content = (TextView) findViewById(R.id.order_content);
		gridview = (MyGridView) findViewById(R.id.oderlist_gridview);
		shopping_add = (TextView) findViewById(R.id.shopping_add);
		shopping_reducce = (TextView) findViewById(R.id.shopping_reducce);
		shopping_count = (TextView) findViewById(R.id.shopping_count);
		shopping_add.setOnClickListener(this);
		shopping_reducce.setOnClickListener(this);

		shoppingcar_tv_num = (TextView) findViewById(R.id.shoppingcar_tv_num);
		food_all_price = (TextView) findViewById(R.id.food_all_price);
		go_pay = (LinearLayout) findViewById(R.id.go_pay);
		// Passes no extras. What this screen adds reaches the cart screen only through the static
		// CarList.
		go_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goshoppingcar = new Intent(OrderListDeitails.this,
						ShoppingCarActivity.class);
				startActivity(goshoppingcar);

			}
		});
		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes the back arrow through onBackPressed so it gets the same slide transition
				// as the hardware back key.
				onBackPressed();
				OrderListDeitails.this.finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();// 调用父类的方法，即执行onBackbutton

		// Set after super so it applies to the transition out of this screen.
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.base_slide_right_out);

	}
	@Override
	public void onClick(View v) {
		// Both counts live only as TextView text and are parsed with Integer.valueOf on each
		// click. The layout's starting text must therefore be a number, or the parse throws.
		switch (v.getId()) {
		case R.id.shopping_add:
			// 显示内容为shopping_count+1
			shopping_count.setText(""
					+ (Integer.valueOf(shopping_count.getText().toString()) + 1));
			// The badge moves with shopping_count. Its text becomes the quantity stored in the
			// group's DetailOrder.
			shoppingcar_tv_num
					.setText(""
							+ (Integer.valueOf(shoppingcar_tv_num.getText()
									.toString()) + 1));
			//订单总金额
			Double price = commodityDetailsVo.getCost().doubleValue();
			// Running total of unit cost times clicks, summed in decimal so no rounding residue
			// builds up. With a cost of 12.5, two adds give 25.0, shown as "￥25.0元".
			orderpriceall=BigDecimal.valueOf(orderpriceall).add(BigDecimal.valueOf(price)).doubleValue();
			food_all_price.setText("￥" + orderpriceall + "元");
			// Any meal id other than 1 to 4 still updates the counts and the total but puts
			// nothing in the cart.
			switch (commodityDetailsVo.getMealId()) {
				case 1:
					// Clear then add replaces the line rather than appending. After three adds the
					// list holds one DetailOrder with quantity "3", not three entries.
					cargoList.clear();
					cargoList.add(new DetailOrder(commodityDetailsVo.getCommodityName(),commodityDetailsVo.getCost().toString(), commodityDetailsVo.getCommodityImg(), String.valueOf(shoppingcar_tv_num.getText()),commodityDetailsVo.getCommodityId()));
					// The group goes into the shared CarList once; later clicks only update its line.
					if (!ShoppingCarActivity.CarList.contains(c1)) {
						ShoppingCarActivity.CarList.add(c1);
					}
					break;
				case 2:
					cargoList1.clear();
					cargoList1.add(new DetailOrder(commodityDetailsVo.getCommodityName(),commodityDetailsVo.getCost().toString(), commodityDetailsVo.getCommodityImg(), String.valueOf(shoppingcar_tv_num.getText()),commodityDetailsVo.getCommodityId()));
					if (!ShoppingCarActivity.CarList.contains(c2)) {
						ShoppingCarActivity.CarList.add(c2);
					}
					break;
				case 3:
					cargoList2.clear();
					cargoList2.add(new DetailOrder(commodityDetailsVo.getCommodityName(),commodityDetailsVo.getCost().toString(), commodityDetailsVo.getCommodityImg(), String.valueOf(shoppingcar_tv_num.getText()),commodityDetailsVo.getCommodityId()));
					if (!ShoppingCarActivity.CarList.contains(c3)) {
						ShoppingCarActivity.CarList.add(c3);
					}

					break;
				case 4:
					cargoList3.clear();
					cargoList3.add(new DetailOrder(commodityDetailsVo.getCommodityName(),commodityDetailsVo.getCost().toString(), commodityDetailsVo.getCommodityImg(), String.valueOf(shoppingcar_tv_num.getText()),commodityDetailsVo.getCommodityId()));
					if (!ShoppingCarActivity.CarList.contains(c4)) {
						ShoppingCarActivity.CarList.add(c4);
					}

					break;
			}

			break;
		case R.id.shopping_reducce:
			// Reduces only from a positive count, so the count never goes negative.
			if(Integer.valueOf(shopping_count.getText().toString())>0) {
				shopping_count.setText(""
						+ (Integer.valueOf(shopping_count.getText().toString()) - 1));

				shoppingcar_tv_num
						.setText(""
								+ (Integer.valueOf(shoppingcar_tv_num.getText()
								.toString()) - 1));
				//订单总金额
				Double price2 = commodityDetailsVo.getCost().doubleValue();
				// Decimal subtraction mirrors the add. With a cost of 12.5, a total of 25.0 drops
				// to 12.5 and shows "￥12.5元".
				orderpriceall=BigDecimal.valueOf(orderpriceall).subtract(BigDecimal.valueOf(price2)).doubleValue();
				food_all_price.setText("￥" + orderpriceall + "元");
				switch (commodityDetailsVo.getMealId()) {
					case 1:
						// The group's line is rebuilt with the new count, as on add; once the count
						// is back to zero this screen's own group leaves the cart, while groups put
						// there by other screens stay. Walks backwards so remove skips no entry.
						cargoList.clear();
						cargoList.add(new DetailOrder(commodityDetailsVo.getCommodityName(),commodityDetailsVo.getCost().toString(), commodityDetailsVo.getCommodityImg(), String.valueOf(shoppingcar_tv_num.getText()),commodityDetailsVo.getCommodityId()));
						for(int i=ShoppingCarActivity.CarList.size()-1;i>=0;i--) {
							// Fires only when the badge text is exactly "0", for example on the
							// step from 1 to 0. The group's list is left holding a DetailOrder
							// with quantity "0", but the group itself is gone from the cart.
							if (ShoppingCarActivity.CarList.get(i)==c1 && String.valueOf(shoppingcar_tv_num.getText()).equals("0")) {
								ShoppingCarActivity.CarList.remove(ShoppingCarActivity.CarList.get(i));
							}
						}
						break;
					// Cases 2 to 4 repeat case 1 for c2, c3 and c4 with their own lists.
					case 2:
						cargoList1.clear();
						cargoList1.add(new DetailOrder(commodityDetailsVo.getCommodityName(),commodityDetailsVo.getCost().toString(), commodityDetailsVo.getCommodityImg(), String.valueOf(shoppingcar_tv_num.getText()),commodityDetailsVo.getCommodityId()));
						for(int i=ShoppingCarActivity.CarList.size()-1;i>=0;i--) {
							if (ShoppingCarActivity.CarList.get(i)==c2 && String.valueOf(shoppingcar_tv_num.getText()).equals("0")) {
								ShoppingCarActivity.CarList.remove(ShoppingCarActivity.CarList.get(i));
							}
						}
						break;
					case 3:
						cargoList2.clear();
						cargoList2.add(new DetailOrder(commodityDetailsVo.getCommodityName(),commodityDetailsVo.getCost().toString(), commodityDetailsVo.getCommodityImg(), String.valueOf(shoppingcar_tv_num.getText()),commodityDetailsVo.getCommodityId()));
						for(int i=ShoppingCarActivity.CarList.size()-1;i>=0;i--) {
							if (ShoppingCarActivity.CarList.get(i)==c3 && String.valueOf(shoppingcar_tv_num.getText()).equals("0")) {
								ShoppingCarActivity.CarList.remove(ShoppingCarActivity.CarList.get(i));
							}
						}
						break;
					case 4:
						cargoList3.clear();
						cargoList3.add(new DetailOrder(commodityDetailsVo.getCommodityName(),commodityDetailsVo.getCost().toString(), commodityDetailsVo.getCommodityImg(), String.valueOf(shoppingcar_tv_num.getText()),commodityDetailsVo.getCommodityId()));
						for(int i=ShoppingCarActivity.CarList.size()-1;i>=0;i--) {
							if (ShoppingCarActivity.CarList.get(i)==c4 && String.valueOf(shoppingcar_tv_num.getText()).equals("0")) {
								ShoppingCarActivity.CarList.remove(ShoppingCarActivity.CarList.get(i));
							}
						}
						break;
				}
			}else {
				// At zero, the three displays are reset to zero. The static total and CarList are
				// left as they are.
				shopping_count.setText("0");
				shoppingcar_tv_num.setText( "0");
				food_all_price.setText("￥0.0" + "元");
			}
			break;
		}
	}
}
