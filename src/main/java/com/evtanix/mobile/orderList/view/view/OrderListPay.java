/*
 * Shows the checkout screen for the cart lines marked for payment, lets the user pick one of three
 * pickup types, and posts the order to the server. onCreate gathers the lines from
 * ShoppingCarActivity.CarList, binds them to a collapsible grid and shows the totals passed in the
 * intent extras. The pickup clicks set takeType and switch three fragments kept in the activity's
 * fragment manager. The delivery date and time arrive through a TimeEvent on EventBus, and the pay
 * button then calls getSubmitOrder. getSubmitOrder builds the request from takeType, the static
 * store id and address, the date, the time and the cart lines, then stores the returned orderId in
 * WXPayEntryActivity.orderId.
 */
package com.evtanix.mobile.orderList.view.view;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.mobile.MyOrder.view.DatePickerDialog;
import com.evtanix.mobile.R;
import com.evtanix.mobile.adress.view.AdressMainActivity;
import com.evtanix.mobile.orderList.view.model.ChangeFrEvent;
import com.evtanix.mobile.orderList.view.model.OutEvent;
import com.evtanix.mobile.orderList.view.model.SubmitOrder;
import com.evtanix.mobile.orderList.view.model.TimeEvent;
import com.evtanix.mobile.setstore.SetStoreActivity;
import com.evtanix.mobile.shoppingcar.view.ShoppingCarActivity;
import com.evtanix.mobile.shoppingcar.view.model.DetailOrder;
import com.evtanix.mobile.shoppingcar.view.model.car;
import com.evtanix.mobile.util.HttpService;
import com.evtanix.mobile.util.L;
import com.evtanix.mobile.util.WxPay;
import com.evtanix.mobile.util.commenadapter.NumberCommonAdapter;
import com.evtanix.mobile.util.commenadapter.ViewHolder;
import com.evtanix.mobile.util.configmodel.MealInfoList;
import com.evtanix.mobile.util.configmodel.OrderDateResponseItemList;
import com.evtanix.mobile.util.view.BaseActivity;
import com.evtanix.mobile.util.view.MyScrollView;
import com.evtanix.mobile.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.widget.MyGridView;

public class OrderListPay extends BaseActivity {
    /**
     * 此处是是否使用真实订单，否为使用测试订单
     */
    private static boolean isUseReaderOrder = true;
    private LinearLayout go_pay, openAll;
    private RelativeLayout head_back;
    private MyScrollView scrollview;
    private TextView carAllcount, carAllTextView,
            opentxt, totalConut, title_tv_name;
    private MyGridView proGridView;
    private ImageView getBySelf, getByDoor, getByCompany;
    private View getBySelfView, getByDoorView, getByCompanyView;
    private NumberCommonAdapter<DetailOrder> resultAdapter;
    /**
     * Filled from the extra keyed "totalPriceInt", read with getFloat; being static, the value
     * last set by any instance is what the class holds.
     */
    static public float totalPriceFloat;
    private FragmentManager childFM;
    private int totalCountInt;
    private GetBySelfFragment getBySelfFragment;
    private GetByDoorFragment getByDoorFragment;
    private GetByCompanyFragment getByCompanyFragment;
    private ArrayList<DetailOrder> buyDetailOrderList;
    /**
     * Set by the pickup clicks: "1" by getBySelfView, "2" by getByDoorView, "3" by
     * getByCompanyView; "2" makes the pay click require an address and adds addressId to the
     * request; the default "1" matches the fragment shown at start.
     */
    private String takeType = "1";
    /**
     * Both stay null until a TimeEvent arrives; getSubmitOrder calls contains and equals on them,
     * so a TimeEvent must be received before the pay button is pressed.
     */
    private String selectedDate;
    private String selectedTime;
    /**
     * Rebuilt from scratch on each getSubmitOrder call, so repeated pay clicks never accumulate
     * lines.
     */
    private ArrayList<SubmitOrder> subOrderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so TimeEvent and OutEvent reach this activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        childFM = getFragmentManager();
        // After a recreation the fragment manager has already restored the three fragments, so
        // those are used instead of new ones.
        getBySelfFragment = savedInstanceState == null ? new GetBySelfFragment() : (GetBySelfFragment) childFM.findFragmentByTag("getBySelf");
        getByDoorFragment = savedInstanceState == null ? new GetByDoorFragment() : (GetByDoorFragment) childFM.findFragmentByTag("getByDoor");
        getByCompanyFragment = savedInstanceState == null ? new GetByCompanyFragment() : (GetByCompanyFragment) childFM.findFragmentByTag("getByCompany");
        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras; the count and price are only displayed here and
        // are not recomputed from the gathered lines.
        totalCountInt = bundle.getInt("totalCountInt");
        totalPriceFloat = bundle.getFloat("totalPriceInt");
        buyDetailOrderList = new ArrayList<>();
        subOrderList = new ArrayList<>();
        buyDetailOrderList.clear();
        subOrderList.clear();
        //得到请求数据
        ArrayList<car> carList = ShoppingCarActivity.CarList;
        // Only cars whose getNeedPay is true contribute lines; for example, with two cars where
        // only the second needs paying, only the second car's cargo list is added.
        for (int i = 0; i < carList.size(); i++) {
            car ca = carList.get(i);
            List<DetailOrder> tmpList = ca.getCargoList();
            if (ca.getNeedPay()) {
                buyDetailOrderList.addAll(tmpList);
            }
        }
        // Walking backwards keeps removal from shifting unvisited entries: with counts [0, 2], i=1
        // keeps the second line, then i=0 removes the first. A selected number that is not an
        // integer makes parseInt throw here.
        for (int i = buyDetailOrderList.size() - 1; i >= 0; i--) {
            int selectedInt = Integer.parseInt(buyDetailOrderList.get(i).getSelected_number());
            if (selectedInt <= 0) {
                buyDetailOrderList.remove(i);
            }
        }
        // The layout is set only after the list is built; every findViewById below depends on it.
        setContentView(R.layout.order_list_pay);
        //返回按键
        head_back = (RelativeLayout) findViewById(R.id.head_back);
        //购物车数量
        carAllcount = (TextView) findViewById(R.id.shoppingcar_tv_num);
        go_pay = (LinearLayout) findViewById(R.id.go_pay);
        scrollview = (MyScrollView) findViewById(R.id.scrollView);
        //展开收起点击处
        openAll = (LinearLayout) findViewById(R.id.openall);
        //商品显示列表
        proGridView = (MyGridView) findViewById(R.id.home_product_gridview);
        carAllTextView = (TextView) findViewById(R.id.food_all_price);
        opentxt = (TextView) findViewById(R.id.opentxt);
        totalConut = (TextView) findViewById(R.id.total_count);
//        取货方式
        getBySelf = (ImageView) findViewById(R.id.getby_self);
        getByDoor = (ImageView) findViewById(R.id.getby_door);
        getByCompany = (ImageView) findViewById(R.id.getby_company);
        getBySelfView = findViewById(R.id.getby_self_view);
        getByDoorView = findViewById(R.id.getby_door_view);
        getByCompanyView = findViewById(R.id.getby_company_view);
        title_tv_name= (TextView) findViewById(R.id.title_tv_name);
        scrollview.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
            }
        });
        go_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == AdressMainActivity.address && takeType.equals("2")) {
                    Toast.makeText(OrderListPay.this, "No address ", Toast.LENGTH_SHORT).show();
                } else {
                    new WxPay(OrderListPay.this,
                            "id" + System.currentTimeMillis(), "1");
                    getSubmitOrder();
                }
            }
        });
        //添加取货方式对应的Fragment
        if (savedInstanceState == null) {
            childFM.beginTransaction().add(R.id.container, getBySelfFragment, "getBySelf").commitAllowingStateLoss();
            childFM.beginTransaction().add(R.id.container, getByDoorFragment, "getByDoor").commitAllowingStateLoss();
            childFM.beginTransaction().add(R.id.container, getByCompanyFragment, "getByCompany").commitAllowingStateLoss();
        }
        // Self pickup is shown, matching takeType "1", also when restored fragments kept another
        // choice.
        childFM.beginTransaction().show(getBySelfFragment).commitAllowingStateLoss();
        childFM.beginTransaction().hide(getByDoorFragment).commitAllowingStateLoss();
        childFM.beginTransaction().hide(getByCompanyFragment).commitAllowingStateLoss();
        //点击返回按钮监听
        head_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // onBackPressed already finishes this activity by default; finish afterwards only
                // repeats the request.
                onBackPressed();
                finish();
            }
        });

        //取货方式点击事件监听
        getBySelfView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Self pickup shows its own fragment and posts ChangeFrEvent(false) to any
                // EventBus subscribers.
                takeType = "1";
                getByDoor.setImageResource(R.drawable.select_icon1);
                getByCompany.setImageResource(R.drawable.select_icon1);
                getBySelf.setImageResource(R.drawable.select_icon2);
                childFM.beginTransaction().show(getBySelfFragment).commitAllowingStateLoss();
                childFM.beginTransaction().hide(getByDoorFragment).commitAllowingStateLoss();
                childFM.beginTransaction().hide(getByCompanyFragment).commitAllowingStateLoss();
                EventBus.getDefault().post(new ChangeFrEvent(false));
            }
        });
        getByDoorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Door delivery keeps the getBySelf fragment visible, just as the self choice
                // does, and differs from it only by takeType "2" and by posting
                // ChangeFrEvent(true).
                takeType = "2";
                L.d("getByDoor: getBySelf:");
                getBySelf.setImageResource(R.drawable.select_icon1);
                getByCompany.setImageResource(R.drawable.select_icon1);
                getByDoor.setImageResource(R.drawable.select_icon2);
                childFM.beginTransaction().show(getBySelfFragment).commitAllowingStateLoss();
                childFM.beginTransaction().hide(getByDoorFragment).commitAllowingStateLoss();
                childFM.beginTransaction().hide(getByCompanyFragment).commitAllowingStateLoss();
                EventBus.getDefault().post(new ChangeFrEvent(true));
            }
        });
        getByCompanyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Company pickup shows its own fragment and posts no ChangeFrEvent.
                takeType = "3";
                getBySelf.setImageResource(R.drawable.select_icon1);
                getByDoor.setImageResource(R.drawable.select_icon1);
                getByCompany.setImageResource(R.drawable.select_icon2);
                childFM.beginTransaction().hide(getBySelfFragment).commitAllowingStateLoss();
                childFM.beginTransaction().hide(getByDoorFragment).commitAllowingStateLoss();
                childFM.beginTransaction().show(getByCompanyFragment).commitAllowingStateLoss();
            }
        });

        // 点击展开全部订单事件
        openAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // toggle returns the new expanded state; false brings back the expand label, and
                // the scroll is reset to the top because the grid's height changes.
                Boolean isOn = resultAdapter.toggle();
                opentxt.setText(!isOn ? "展开全部" : "点击收起");
                scrollview.scrollTo(0, 0);
            }
        });
        // The 3 passed here matches the size check below: with three or fewer lines there is
        // nothing to expand, so openAll is hidden.
        resultAdapter = new NumberCommonAdapter<DetailOrder>(this, buyDetailOrderList, R.layout.orderlist_pay_grid_item,3) {
            @Override
            public void convert(ViewHolder holder, DetailOrder detailOrder, int position) {
                holder.setText(R.id.shopping_title, detailOrder.getFoodName());
                holder.setText(R.id.shopping_price, "￥"+detailOrder.getPrice());
                holder.setText(R.id.shopping_count, detailOrder.getSelected_number());
            }
        };
        if (buyDetailOrderList.size() <= 3) {
            openAll.setVisibility(View.GONE);
        }
        proGridView.setAdapter(resultAdapter);
        // The float is concatenated directly, so a total of 12.0 shows as "￥12.0元" and 12.5 as
        // "￥12.5元".
        carAllTextView.setText("￥" + totalPriceFloat + "元");
        totalConut.setText("共" + totalCountInt + "件");
        carAllcount.setText(totalCountInt + "");
        title_tv_name.setText("订单支付");
    }

    /**
     * 当EventBus 为mainThread时，此代码在主线程中运行
     * @param timeEvent ：包含当前选择的配送时间
     */
    public void onEventMainThread(TimeEvent timeEvent) {
        // A later TimeEvent overwrites both values; only the most recent pair is used when the
        // order is submitted.
        selectedDate = timeEvent.getSelectedDate();
        selectedTime = timeEvent.getSelectedTime();
    }
    public void onEventMainThread(OutEvent out) {
        // Any OutEvent closes this screen, whatever it carries.
        finish();
    }

    /**
     * 提交订单获取订单ID,用于支付验证
     */
    public void getSubmitOrder() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy.MM.dd");

        String dateStr = "2010-08-09";
        final Calendar day1 = Calendar.getInstance();
        Calendar myDay = Calendar.getInstance();
        try {
            myDay.setTime(sf.parse(dateStr));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        myDay.add(Calendar.DAY_OF_MONTH, -1);
        L.d("OrderListPay: format3.format(myDay.getTime()):" + format3.format(myDay.getTime()));
        int aa = 0, bb = 0;
        try {
            String dd = sf.format(day1.getTime());
            Date date1 = sf.parse(dd);
            Date myDate = myDay.getTime();
            aa = date1.compareTo(myDate);
            bb = myDate.compareTo(date1);
            L.d("OrderListPay: aa:" + aa + " bb:" + bb);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // The request map is built fresh on each call; HttpService.post handles its serialization.
        Map<String, Object> mapjson = new HashMap<>();
        mapjson.put("orderType", "1");
        // The store id is read from SetStoreActivity's static field at submit time.
        mapjson.put("storeId", SetStoreActivity.selectedStoreID);
        mapjson.put("takeType", takeType);
        //如果取货方式为送货上门，则需添加地址信息
        if (takeType.equals("2")) {
            // When takeType is "2", the pay click has already checked that
            // AdressMainActivity.address is non-null.
            mapjson.put("addressId", AdressMainActivity.address.getAddressId());
        }
        //得到所选的配送日期
        ArrayList<OrderDateResponseItemList> orderDateResponseItemList = OrderDateResponseItemList.getOrderDateResponseItemList();
        // A selectedDate containing the literal sends the first server-provided date, and any
        // other selectedDate sends the second; the list therefore needs at least two entries.
        if (selectedDate.contains("今天")) {
            mapjson.put("distributionDate", orderDateResponseItemList.get(0).getDate());
        } else {
            mapjson.put("distributionDate", orderDateResponseItemList.get(1).getDate());
        }
        //得到所选的餐段信息
        ArrayList<MealInfoList> mealInfoList = MealInfoList.getMealInfoList();
        // DatePickerDialog.timezone picks the meal-period entry, and the loop maps the displayed
        // time back to its key. If no value matches, distributionTime is left out of the request;
        // if several match, the last match wins.
        ArrayList<MealInfoList.MealTimeItemList> breakFirstTimeList = mealInfoList.get(DatePickerDialog.timezone).getMealTimeItemList();
        for (int i = 0; i < breakFirstTimeList.size(); i++) {
            MealInfoList.MealTimeItemList tmp = breakFirstTimeList.get(i);
            if (selectedTime.equals(tmp.value)) {
                mapjson.put("distributionTime", tmp.key);
            }
        }
        //创建订单请求数据
        subOrderList.clear();
        if (isUseReaderOrder) {
            for (int i = 0; i < buyDetailOrderList.size(); i++) {
                DetailOrder tmp = buyDetailOrderList.get(i);
                // The id is turned into a string by concatenation, and the selected count is
                // passed on as the string it already is.
                SubmitOrder submitOrder = new SubmitOrder(tmp.getId() + "", tmp.getSelected_number());
                subOrderList.add(submitOrder);
            }
        } else {
            SubmitOrder submitOrder = new SubmitOrder("180", "77");
            subOrderList.add(submitOrder);
        }
        mapjson.put("orderInfoVoList", subOrderList);
        L.d("OrderListPay: mapjson:" + mapjson);
        // The response is expected to hold data.orderId, which is stored in the static
        // WXPayEntryActivity.orderId. On a JSONException the stack trace is printed and that field
        // keeps its previous value.
        HttpService.post("https://api.shop.example/order/submitOrder", mapjson, new HttpCallBack(){
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject root = new JSONObject(t);
                    JSONObject data = root.getJSONObject("data");
                    WXPayEntryActivity.orderId = data.getString("orderId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A failure is only logged; the user gets no message and no state is changed.
                super.onFailure(errorNo, strMsg);
                L.d("OrderListPay: errorNo:"+errorNo+" strMsg:"+strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register in onCreate; without it the bus would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
