/*
 * Shows the signed-in user's saved addresses, reloads them from the server each time the screen
 * resumes, and works as a picker. A missing HttpService.token sends the user to login once,
 * tracked by isGoToLog, after which the screen closes. After each load either the list or an
 * empty-state view is shown. Tapping a row stores it in the static address and
 * addressPositionSelected fields, posts it on the default EventBus and leaves the screen. The add
 * button and the empty-state text both open the edit screen, and returning from it triggers a
 * reload here.
 */
package com.evtanix.mobile.adress.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.evtanix.mobile.R;
import com.evtanix.mobile.adress.model.UserAddress;
import com.evtanix.mobile.login.view.LoginActivity;
import com.evtanix.mobile.util.CommonJSONParser;
import com.evtanix.mobile.util.HttpService;
import com.evtanix.mobile.util.L;
import com.evtanix.mobile.util.Tools;
import com.evtanix.mobile.util.commenadapter.CommonAdapter;
import com.evtanix.mobile.util.commenadapter.ViewHolder;
import com.evtanix.mobile.util.view.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

//地址管理
public class AdressMainActivity extends BaseActivity {
    private ListView lvResults;
    private CommonAdapter resultAdapter;
    /**
     * Set before leaving for the login page when no token exists, so that coming back still
     * without one closes this screen instead of opening login again.
     */
    private boolean isGoToLog = false;//未登录时跳转到登陆页面后置为true
    RelativeLayout headBack,titleRight;
    /**
     * Static, so the checked row survives across instances of this screen. It starts at 0, which
     * checks the first row until a row is tapped.
     */
    private  static  int addressPositionSelected = 0;
    /**
     * Public and static, so it can be read from outside this screen. It is set to the first
     * address on each non-empty load and to the tapped address on selection. An empty load leaves
     * the previous value in place.
     */
    public  static  UserAddress address;
    private TextView nodataText,tip;//这个是底部展示没有搜到的文字
    private View nodataImage;//这个底部展示没有搜到的背景图片

    /**
     * Runs on every return to the screen, so the list reloads after an address is added on the
     * edit screen. Without a token it opens login once, and closes when the user comes back
     * from login without logging in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        L.d("AdressMainActivity: onResume isGoToLog:" + isGoToLog);
        if(HttpService.token == null && isGoToLog){
            finish();
        }else if(HttpService.token == null){
            isGoToLog = true;
            startActivity(new Intent(this,LoginActivity.class));
        }else {
            getAddressList();
            L.d("AdressMainActivity: getAddressList:" );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d("=====" + "AdressMainActivity: onCreate:" + "=====");
        setContentView(R.layout.base_kjlistview_act);
        titleRight = findViewById(R.id.head_add);
        headBack = findViewById(R.id.head_back);
        lvResults = findViewById(R.id.main_lv_search_results);
        nodataText = findViewById(R.id.no_data_btn);
        tip = findViewById(R.id.textView11);
        nodataImage = findViewById(R.id.imageView5);
        // The empty-state text and the title's add button lead to the same edit screen.
        nodataText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdressMainActivity.this,AdressEditActivity.class));
            }
        });
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdressMainActivity.this,AdressEditActivity.class));
            }
        });
       //地址返回
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks the token itself because TestLogin calls this from onFinish even when login failed,
     * so a missing token there still leads to the login page.
     */
    private void getAddressList() {
        if(HttpService.token == null){
            isGoToLog = true;
            startActivity(new Intent(this,LoginActivity.class));
        }else {
            L.d("AdressMainActivity: HttpService.token present");
            HttpService.post("https://app.shop.example/address/getAddressList", new HashMap<String, Object>(), new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    L.d("AdressMainActivity: t:" + t);
                    try {
                        JSONObject json = new JSONObject(t);
                        // The response must be an object with a "data" array and a "statusMessage"
                        // key. If either is missing, JSONException is thrown here or on the next
                        // line, the catch prints it and the screen keeps its previous state.
                        json.getJSONArray("data");
                        String statusMessage = (String) json.get("statusMessage");
                        // String concatenation turns the array back into JSON text so Gson can map
                        // it. The TypeToken subclass keeps the List<UserAddress> element type that
                        // erasure would otherwise drop.
                        List<UserAddress> userList = HttpService.gson.fromJson("" + json.getJSONArray("data"), new TypeToken<List<UserAddress>>() {
                        }.getType());
                        if (userList.size() > 0) {
                            address = userList.get(0);//获取地址列表中的第一个对象
                        }
                        //没有地址时显示的样式
                        if (userList.size() == 0){
                            // The list and the three empty-state views are toggled as a pair in
                            // both branches, so each load shows exactly one of the two.
                            lvResults.setVisibility(View.GONE);
                            nodataText.setVisibility(View.VISIBLE);
                            tip.setVisibility(View.VISIBLE);
                            nodataImage.setVisibility(View.VISIBLE);
                        }else { //有地址时展示列表
                            lvResults.setVisibility(View.VISIBLE);
                            nodataText.setVisibility(View.GONE);
                            tip.setVisibility(View.GONE);
                            nodataImage.setVisibility(View.GONE);

                            // A new adapter is built on every load instead of updating the old
                            // one, so the rows match the latest server list.
                            resultAdapter = new CommonAdapter<UserAddress>(getApplicationContext(),
                                    userList, R.layout.item_user_address_list) {
                                @Override
                                public void convert(ViewHolder holder, final UserAddress userAddress, final int position) {
                                    holder.setText(R.id.item_search_tv_title, userAddress.getConsignee())
                                            .setText(R.id.item_search_tv_content, userAddress.getAddress())
                                            .setText(R.id.item_search_tv_comments, userAddress.getUserId())
                                            .setText(R.id.list_phone, userAddress.getPhone());
                                    // An isDefault of "1" draws select_icon2 in the checkbox, and
                                    // any other value draws select_icon1.
                                    if (userAddress.getIsDefault().equals("1")){
                                        holder.setImageResource(R.id.checkbox,R.drawable.select_icon2);
                                    }else {
                                        holder.setImageResource(R.id.checkbox,R.drawable.select_icon1);
                                    }
                                    // Only the row whose position equals the static selection is
                                    // checked. With addressPositionSelected at 2 the third row is
                                    // checked, and if a later load returns two rows, none is.
                                    holder.setChecked(R.id.item_search_iv_icon, position == addressPositionSelected);
                                    // position and userAddress are captured on each bind, so a
                                    // recycled row view always reports its current row.
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // The toast shows the tapped row's zero-based position
                                            // as text.
                                            Toast.makeText(AdressMainActivity.this, "" + position, Toast.LENGTH_SHORT).show();
                                            addressPositionSelected = position;
                                            // Redrawing moves the check mark to the tapped row
                                            // just before the screen closes.
                                            resultAdapter.notifyDataSetChanged();
                                            //通过EventBus发送当前选择的地址（UserAddress）
                                            EventBus.getDefault().post(userAddress);
                                            // address is set after the post, so a subscriber that
                                            // runs during the post and reads this static field
                                            // still sees the previous pick.
                                            address = userAddress;
                                            // Leaves the picker right after the choice and returns
                                            // to the screen that opened it.
                                            onBackPressed();
                                        }
                                    });
                                }
                            };
                            lvResults.setAdapter(resultAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // A failed load only logs, and the list and empty-state views keep whatever
                    // the last successful load set.
                    super.onFailure(errorNo, strMsg);
                    L.d("AdressMainActivity: errorNo + ---- + strMsg:" + errorNo + "----" + strMsg);
                }
            });
        }
    }

    //登陆测试
    private void TestLogin() {
        // Logs in with fixed phone and message-code values, keeps the returned token for all later
        // requests and then loads the list.
        Map<String, Object> mapjson = new HashMap<>();
        mapjson.put("phone", "10000000000");
        mapjson.put("messageNumber", "123456");
        HttpService.post("https://app.shop.example/user/login", mapjson, new HttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                super.onSuccess(headers, t);
                String respString = new String(t);
                Map<String, Object> map = CommonJSONParser.parse(respString);

                L.d("AdressMainActivity:  headers.get(token) received");

                // Every semicolon is stripped from the token header before it is stored, so a
                // header of "abc;" is kept as "abc".
                HttpService.token = headers.get("token").replaceAll(";", "");//获取token全局变量
                Tools.toast(HttpService.token);
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the list load is tried either
                // way. Without a token it opens the login page instead.
                getAddressList();
            }
        });
    }
}
