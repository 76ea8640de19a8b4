/*
 * Collects a consignee, phone and address from three text fields and, when the title button is
 * tapped, posts them with fixed isDefault and status values.
 */
package com.evtanix.mobile.adress.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.evtanix.mobile.R;
import com.evtanix.mobile.util.CommonJSONParser;
import com.evtanix.mobile.util.HttpService;
import com.evtanix.mobile.util.L;
import com.evtanix.mobile.util.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;

public class AdressEditActivity extends BaseActivity {
    private TextView titleSave;
    private MaterialEditText EditName;//姓名
    private MaterialEditText EditAddress;//地址
    private MaterialEditText EditPhone;//电话
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.adress_edit);
        L.d("AdressEditActivity: onCreate:");
        EditName = findViewById(R.id.edit_order_name);
        EditAddress = findViewById(R.id.edit_order_address);
        EditPhone = findViewById(R.id.edit_order_phone);
        titleSave = findViewById(R.id.title_signup);
        //保存地址
        titleSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SaveAddress only queues the request; the screen closes when it has finished, so
                // the list reloads with the new address. The user sees neither success nor failure.
                SaveAddress();
            }
        });
    }

    /**
     * Builds the request body from the current field text. Adding "" to the Editable yields a
     * String, so an empty field is sent as an empty string.
     */
    public void SaveAddress(){
        // The fields are looked up again here, giving the same views onCreate already stored.
        EditName = findViewById(R.id.edit_order_name);
        EditAddress = findViewById(R.id.edit_order_address);
        EditPhone = findViewById(R.id.edit_order_phone);
        String name, address, phone;
        name = EditName.getText() + "";
        address = EditAddress.getText() + "";
        phone = EditPhone.getText() + "";
        Map<String, Object> mapjson = new HashMap<>();
        mapjson.put("consignee", name);
        mapjson.put("phone", phone);
        mapjson.put("address", address);
        //是否默认地址
        mapjson.put("isDefault", "1");
        //地址状态
        mapjson.put("status", "10");
        HttpService.post("https://app.shop.example/address/saveAddress", mapjson, new HttpCallBack() {
        @Override
        public void onSuccess(Map<String, String> headers, byte[] t) {
            super.onSuccess(headers, t);
            // The body bytes are decoded with the platform default charset. The parsed map is only
            // logged, so nothing on screen reflects the server's answer.
            String respString = new String(t);
            Map<String, Object> map = CommonJSONParser.parse(respString);
            L.d("AdressEditActivity getLogIn: map:" + map);
        }
        @Override
        public void onFailure(int errorNo, String strMsg) {
            super.onFailure(errorNo, strMsg);
            L.d("AdressEditActivity: errorNo:" + errorNo);
            L.d("AdressEditActivity: strMsg:" + strMsg);
        }
        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish follows either onSuccess or onFailure, so this back press runs once per
            // request on both paths.
            onBackPressed();
         }
        });
    }
}
