/*
 * Shows a store's menu as two linked lists: a left list of meal categories and a right
 * sticky-header list of items grouped by meal id, reloaded from the network on every resume. Each
 * load merges quantities from the shopping cart's static list into the fresh items, drops
 * categories that have no items, and rebuilds both adapters. Plus and minus taps change an item's
 * selected count and refresh the total, the pay button and each category's badge; a plus tap also
 * flies the item's image toward the cart icon. Scrolling the right list moves the left highlight,
 * and tapping the left list scrolls the right one. Selected items are written back to the cart
 * list before the cart screen opens and when the activity is destroyed.
 */
package com.evtanix.mobile.orderList.view.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.evtanix.mobile.R;
import com.evtanix.mobile.orderList.view.entity.CommodityDetailsVo;
import com.evtanix.mobile.orderList.view.model.LeftType;
import com.evtanix.mobile.setstore.SetStoreActivity;
import com.evtanix.mobile.shoppingcar.view.ShoppingCarActivity;
import com.evtanix.mobile.shoppingcar.view.model.DetailOrder;
import com.evtanix.mobile.shoppingcar.view.model.car;
import com.evtanix.mobile.util.CommonJSONParser;
import com.evtanix.mobile.util.HttpService;
import com.evtanix.mobile.util.L;
import com.evtanix.mobile.util.commenadapter.CommonAdapter;
import com.evtanix.mobile.util.commenadapter.CommonStickyAdapter;
import com.evtanix.mobile.util.commenadapter.ViewHolder;
import com.evtanix.mobile.util.configmodel.MealInfoList;
import com.evtanix.mobile.util.view.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * Implements the scroll listener so that scrolling the right list can move the highlighted row of
 * the left list.
 */
public class OrderListActivity extends BaseActivity implements AbsListView.OnScrollListener {
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on each return to this screen, so the cart's current
        // quantities are merged into freshly loaded items every time.
        initNetSource();
    }

    public ExpandableStickyListHeadersListView listview_right;
    public ListView listview_left;

    private TextView order_all_price, shoppingcar_tv_num, orderlist_title_tv;
    private ImageView food_list_order_cart;
    private LinearLayout go_pay;
    private RelativeLayout head_back;
    /**
     * Static, so every instance shares it; the left adapter highlights the row whose position
     * equals it.
     */
    public static int index = 0; //左侧listview位置
    private ArrayList<LeftType> mealType;
    /**
     * Meal id of each right-hand row, in the same order as ProductList after sorting; rebuilt on
     * each load.
     */
    private ArrayList<Integer> mealListTypeID;
    private ArrayList<Integer> mealTypeID; // meal id of each left-hand category, in the same order
    /**
     * First row of meal ids 1 to 4 in the last loaded list, or -1 when that meal id has no items;
     * set on each load.
     */
    public static int meal1_start, meal2_start, meal3_start, meal4_start;

    private CommonAdapter leftAD;
    private CommonStickyAdapter rightAD;
    /**
     * Null until the first successful response; plus and minus taps change its items in place, and
     * the cart is built from them.
     */
    private List<CommodityDetailsVo> ProductList;
    public static List<MealInfoList> my_order_MealInfo;  //具体菜单类型
    private float totalPriceFloat;
    private int totalCountInt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderlist);
        //生成左侧listview应使用东西
        mealType = new ArrayList<LeftType>();
        mealListTypeID = new ArrayList<>();
        mealTypeID = new ArrayList<>();
        // Static list, re-created here and cleared on each load but never filled in this class.
        my_order_MealInfo = new ArrayList<>();
        mealType.clear();
        ArrayList<MealInfoList> mealInfoList = MealInfoList.getMealInfoList();
        for (int i = 0; i < mealInfoList.size(); i++) {
            MealInfoList mealInfo = mealInfoList.get(i);
            mealType.add(new LeftType(mealInfo.getName(), 0));
            // Category i is given meal id i+1, so the config list order must match the server's
            // meal ids; a category whose id never appears in the loaded items is dropped on load.
            mealTypeID.add(i + 1);
        }

        listview_left = (ListView) findViewById(R.id.listview_left);
        listview_right = (ExpandableStickyListHeadersListView) findViewById(R.id.listview_right);

        order_all_price = (TextView) findViewById(R.id.food_all_price);
        food_list_order_cart = (ImageView) findViewById(R.id.food_list_order_cart);
        head_back = (RelativeLayout) findViewById(R.id.head_back);
        go_pay = (LinearLayout) findViewById(R.id.go_pay);
        shoppingcar_tv_num = (TextView) findViewById(R.id.shoppingcar_tv_num);
        orderlist_title_tv = (TextView) findViewById(R.id.orderlist_title_tv);
        orderlist_title_tv.setText(SetStoreActivity.selectedStoreNAME);

        listview_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Left position p jumps to the first row of the meal id kept for p in mealTypeID.
                switch (position) {
                    // Only the first four positions jump; a tap on a later position just moves the
                    // highlight.
                    case 0:
                        listview_right.setSelection(mealListTypeID.indexOf(mealTypeID.get(0)));
                        break;
                    case 1:
                        listview_right.setSelection(mealListTypeID.indexOf(mealTypeID.get(1)));
                        break;
                    case 2:
                        listview_right.setSelection(mealListTypeID.indexOf(mealTypeID.get(2)));
                        break;
                    case 3:
                        listview_right.setSelection(mealListTypeID.indexOf(mealTypeID.get(3)));
                        break;
                }
                // Storing the position and refreshing the left adapter makes convert redraw the
                // highlight on the tapped row.
                index = position;
                leftAD.notifyDataSetChanged();
            }
        });

        listview_right.setOnScrollListener(this);

        head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        go_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart list is rebuilt before the cart screen starts, so it sees the current
                // quantities.
                pushDataToCar();
                startActivity(new Intent(OrderListActivity.this, ShoppingCarActivity.class));
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes the selection back to the shared cart list so it survives leaving this screen.
        pushDataToCar();
    }

    private void pushDataToCar() {
        // Before the first response there is nothing to write, and the cart stays as it is.
        if (ProductList == null) {
            return;
        }
        // The cart list is rebuilt with exactly one entry per remaining category, in mealType
        // order, empty categories included.
        ShoppingCarActivity.CarList.clear();
        // The third car flag is true for the all-day category; for breakfast, lunch and dinner it
        // stays true until an earlier breakfast or lunch category in the order has items. For
        // example, with order all-day, breakfast, lunch, dinner and items only in breakfast,
        // breakfast gets true and lunch and dinner get false.
        Boolean tmpCheck = true;
        for (int index = 0; index < mealType.size(); index++) {
            ArrayList<DetailOrder> cargoList = new ArrayList<>();
            for (int i = 0; i < ProductList.size(); i++) {
                CommodityDetailsVo tmp = ProductList.get(i);
                // Items are matched to a category by meal name, and only items whose selected
                // count is not the string "0" go into the cart.
                if (mealType.get(index).getName().equals(tmp.getMealName()) && !tmp.getSelectdNumber().equals("0")) {
                    cargoList.add(new DetailOrder(tmp.getCommodityName(), tmp.getCost() + "", tmp.getScan(), tmp.getSelectdNumber(), tmp.getCommodityId()));
                }
            }
            // For a category name other than the four checked below, carItem stays null and a null
            // entry is added; the merge loop in onSuccess skips null entries.
            car carItem = null;
            if (mealType.get(index).getName().equals("全天供应")) {
                carItem = new car(mealType.get(index).getName(), cargoList, true, false);
            } else if (mealType.get(index).getName().equals("早餐")) {
                carItem = new car(mealType.get(index).getName(), cargoList, tmpCheck, true);
                if (cargoList.size() != 0) {
                    tmpCheck = false;
                }
            } else if (mealType.get(index).getName().equals("午餐")) {
                carItem = new car(mealType.get(index).getName(), cargoList, tmpCheck, true);
                if (cargoList.size() != 0) {
                    tmpCheck = false;
                }
            } else if (mealType.get(index).getName().equals("晚餐")) {
                carItem = new car(mealType.get(index).getName(), cargoList, tmpCheck, true);
            }
            ShoppingCarActivity.CarList.add(carItem);
        }
    }

    /**
     * Sums the selected counts of all items whose meal name equals each category's name and stores
     * the sum as that category's badge count. Needs ProductList and leftAD, so it is only called
     * once a load has finished; a non-numeric count makes parseInt throw.
     */
    private void countTypeCount() {
        for (int index = 0; index < mealType.size(); index++) {
            int tmpcount = 0;
            LeftType leftCount = mealType.get(index);
            for (int i = 0; i < ProductList.size(); i++) {
                CommodityDetailsVo tmp = ProductList.get(i);
                if (leftCount.getName().equals(tmp.getMealName())) {
                    tmpcount += Integer.parseInt(tmp.getSelectdNumber());
                }
            }
            leftCount.setCountType(tmpcount);
        }
        leftAD.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { //显示在view最顶部的item的位置

        // leftAD is null until the first network response arrives, and scroll callbacks can come
        // before that; an empty list has no top row.
        if (leftAD != null && firstVisibleItem < mealListTypeID.size()) {
            // Map the top visible row to the left-hand category of its meal id. For example, with
            // meal ids [1,1,3,3,4] and categories for meals [1,3,4], rows 0 to 1 select 0, rows 2
            // to 3 select 1, and row 4 selects 2.
            index = mealTypeID.indexOf(mealListTypeID.get(firstVisibleItem));
            leftAD.notifyDataSetChanged();
        }

    }

    public void initNetSource() {
        Map<String, Object> orderlist_json = new HashMap<>();
        // The selected store's id is sent as a string under storeId.
        orderlist_json.put("storeId", String.valueOf(SetStoreActivity.selectedStoreID));
        HttpService.post(
                true,
                "https://userapp.orders.example/goods/getNewCommodityList",
                orderlist_json,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        Type listType_Productlist = new TypeToken<ArrayList<CommodityDetailsVo>>() {
                        }.getType();
                        my_order_MealInfo.clear();
                        mealListTypeID.clear();
                        // Only the data field of the response is used; it is turned back into JSON
                        // and then parsed by Gson into the typed item list.
                        Object JsonElement_ProductList = CommonJSONParser.parse(t).get("data");


                        //-----合并已在购物车中的菜品
                        ProductList = HttpService.gson.fromJson(HttpService.gson.toJson(JsonElement_ProductList), listType_Productlist);
                        // The jumps from the left list find each meal's block by the first position
                        // of its meal id, so they rely on the items of one meal id sitting next to
                        // each other after this sort.
                        Collections.sort(ProductList);

                        // For each non-null cart entry, every order line sets the selected count
                        // of the loaded item with the same commodity id; items absent from the
                        // cart keep the count from the response.
                        for (int i = 0; i < ShoppingCarActivity.CarList.size(); i++) {
                            L.d("OrderListActivity: i:" + i);
                            car ca = ShoppingCarActivity.CarList.get(i);

                            if (ca != null) {
                                L.d("OrderListActivity: i after:" + i);
                                List<DetailOrder> c1List = ca.getCargoList();
                                for (int index = 0; index < c1List.size(); index++) {
                                    DetailOrder tmp = c1List.get(index);
                                    for (int j = 0; j < ProductList.size(); j++) {
                                        CommodityDetailsVo tmpCom = ProductList.get(j);
                                        if (tmpCom.getCommodityId().longValue() == tmp.getId()) {
                                            tmpCom.setSelectdNumber(tmp.getSelected_number());
                                        }
                                    }
                                }
                            }
                        }


                        for (int i = 0; i < ProductList.size(); i++) {
                            CommodityDetailsVo commodityDetailsVo = ProductList.get(i);
                            // Built after sorting, so row i of the right list has meal id
                            // mealListTypeID.get(i), which onScroll and the left click listener
                            // depend on.
                            mealListTypeID.add(commodityDetailsVo.getMealId());
                        }
                        // indexOf gives -1 when a meal id has no items.
                        meal1_start = mealListTypeID.indexOf(1);
                        meal2_start = mealListTypeID.indexOf(2);
                        meal3_start = mealListTypeID.indexOf(3);
                        meal4_start = mealListTypeID.indexOf(4);
                        // Drop left-hand categories whose meal id has no items in the loaded list,
                        // with their ids, so mealTypeID still holds each remaining category's meal
                        // id on the next reload. Walks backwards so remove does not skip an entry.
                        for(int kill=mealType.size()-1; kill>=0; kill--){
                            if(mealListTypeID.indexOf(mealTypeID.get(kill))<0){
                                mealType.remove(kill);
                                mealTypeID.remove(kill);
                            }
                        }

                        //左侧分类菜单 设置ListView
                        leftAD = new CommonAdapter<LeftType>(getApplicationContext(), mealType, R.layout.left_listview) {
                            @Override
                            public void convert(ViewHolder holder, LeftType LeftItem, final int position) {
                                holder.setText(R.id.tv_catogray, LeftItem.getName());
                                holder.setVisible(R.id.blue_left_lin, index == position); //左侧点击区域，选中时出现
                                // Selected row gets a white background, the others a light gray
                                // one.
                                holder.setBackgroundColor(R.id.lin_left, index == position ? Color.parseColor("#ffffff") : Color.parseColor("#f2f2f2"));
                                // The badge is shown only when some item of this category is
                                // selected.
                                holder.setVisible(R.id.right_tv_lin, LeftItem.getCountType() != 0);
                                holder.setText(R.id.right_tv_num, "" + LeftItem.getCountType());
                            }
                        };
                        listview_left.setAdapter(leftAD);
                        //右侧菜单 设置ListView
                        rightAD = new CommonStickyAdapter<CommodityDetailsVo>(OrderListActivity.this, ProductList, R.layout.right_listview, R.layout.header) {

                            @Override
                            protected int getHeadID(CommodityDetailsVo item) {
                                // Rows with the same meal id share one sticky header, which works
                                // because the sort keeps them adjacent.
                                return item.getMealId();
                            }

                            @Override
                            protected void convertHead(ViewHolder holder, CommodityDetailsVo item, int position) {
                                holder.setText(R.id.text1, item.getMealName());
                            }

                            @Override
                            public void convert(final ViewHolder holder, final CommodityDetailsVo commodityDetailsVo, final int position) {
                                holder.setText(R.id.oder_name, commodityDetailsVo.getCommodityName());
                                holder.setText(R.id.oder_price, "" + commodityDetailsVo.getCost());
                                holder.setText(R.id.food_size, commodityDetailsVo.getSelectdNumber());
                                holder.setPicassoImageResource(R.id.oder_icon, R.drawable.foot_pic, commodityDetailsVo.getScan());
                                holder.setOnClickListener(R.id.jiahao, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Changes the item object itself, so ProductList, the
                                        // badges and the cart all see the new count.
                                        commodityDetailsVo.setSelectdNumber("" + (Integer.parseInt(commodityDetailsVo.getSelectdNumber()) + 1));
                                        holder.setText(R.id.food_size, commodityDetailsVo.getSelectdNumber());
                                        //获取当前点击的ImageView在当前window中的x和y位置
                                        final int[] start_location = new int[2];
                                        // Start point of the flight, in window coordinates, taken
                                        // from the row's icon.
                                        holder.getImage(R.id.oder_icon).getLocationInWindow(start_location);

                                        ImageView buyImg = new ImageView(mContext);
                                        // Loads the item's image for the flying view, resized to
                                        // 180 by 180, with a placeholder while loading and another
                                        // drawable on error.
                                        Picasso.with(mContext).load(HttpService.adminUrl + commodityDetailsVo.getScan()).error(R.drawable.jia_click).placeholder(R.drawable.foot_pic).resize(180, 180).into(buyImg);

                                        setAnim(buyImg, start_location);

                                        // The badge updates at once, but the total and pay button
                                        // wait for the animation's end listener in setAnim.
                                        countTypeCount();
                                    }
                                });
                                holder.setOnClickListener(R.id.jianhao, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int selected = Integer.parseInt(commodityDetailsVo.getSelectdNumber());
                                        // A count of zero is left as is, so counts never go below
                                        // zero.
                                        if (selected != 0) {
                                            commodityDetailsVo.setSelectdNumber("" + (selected - 1));
                                            holder.setText(R.id.food_size, commodityDetailsVo.getSelectdNumber());
                                            countTotal();
                                            countTypeCount();
                                        }
                                    }
                                });
                            }//end convert ---
                        };//end CommonStickyAdapter ---

                        listview_right.setAdapter(rightAD);
                        countTotal();
                        countTypeCount();
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }
        );
    }

    /**
     * Recomputes the selected count and total price from scratch over all loaded items. For
     * example, cost 3.5 with 2 selected and cost 4.25 with 1 selected give a count of 3 and a
     * price of 11.25.
     */
    private void countTotal() {
        totalPriceFloat = 0;
        totalCountInt = 0;
        for (int i = 0; i < ProductList.size(); i++) {
            CommodityDetailsVo commodityDetailsVo = ProductList.get(i);
            Float cost = Float.parseFloat(commodityDetailsVo.getCost() + "");
            Float selected = Float.parseFloat(commodityDetailsVo.getSelectdNumber() + "");
            // The compound assignment narrows the float sum back to int.
            totalCountInt += selected;
            totalPriceFloat += (cost * selected);
        }
        // Rounds to two decimals: 12.345 becomes 1234.5, rounds to 1235 and ends as 12.35.
        totalPriceFloat = ((float)Math.round(totalPriceFloat*100))/100;
        shoppingcar_tv_num.setText("" + totalCountInt); //选择总数
        order_all_price.setText("" + totalPriceFloat);  //总价格
        // With nothing selected the pay button cannot be clicked and turns gray.
        if (totalCountInt == 0) {
            go_pay.setClickable(false);
            go_pay.setBackgroundResource(R.color.darkgray);
        } else {
            go_pay.setClickable(true);
            go_pay.setBackgroundResource(R.color.home_tab_yellow);
        }
    }

    /**
     * Flies the given view from start_location toward the cart icon and refreshes totals and
     * badges when it lands.
     */
    private void setAnim(final View v, int[] start_location) {
        // Each tap adds a new full-window transparent layer to the decor view, and the moving
        // image is placed inside it; the layer is removed when the image reaches the cart.
        final ViewGroup anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];// 存储动画结束位置的X、Y坐标
        food_list_order_cart.getLocationInWindow(end_location);

        // 计算位移
        int endX = 0 - start_location[0] + 40;// 动画位移的X坐标
        // Vertical travel down to the cart icon's row; an icon at y 500 and a cart at y 1700 give
        // endY 1200.
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        // X moves at constant speed while Y accelerates, which makes the path curve down toward
        // the cart.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Passing false keeps each child's own interpolator; the set's 800 ms duration is applied
        // to both children.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        // 补间动画的监听器
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hide the image and remove its layer when it reaches the cart, then refresh totals
                // and badges for the quantity added by the tap.
                v.setVisibility(View.GONE);
                ((ViewGroup) getWindow().getDecorView()).removeView(anim_mask_layout);
                countTotal();
                countTypeCount();
            }
        });
    }

    /**
     * Sets margins equal to the start location so the view first appears over the tapped icon,
     * since the layer fills the window from its top-left corner; returns the same view it was
     * given.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * @Description: 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // The layer is added last to the decor view, so it is drawn above the activity's content.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }


}
