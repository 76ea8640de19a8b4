/*
 * Shows each address map as a list row and lets the user make one row the default. The constructor
 * finds the current default once, getView binds rows and attaches click handlers, and select posts
 * the change and, on success, moves the shared defaultID and redraws the list. The edit button
 * hands the row's map, converted to JSON, to the edit screen as the "json" extra.
 */
package com.evtanix.mobile.adress.ctrl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.mobile.R;
import com.evtanix.mobile.adress.view.AdressEditActivity;
import com.evtanix.mobile.util.CommonJSONParser;
import com.evtanix.mobile.util.HttpService;

import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;

/**地址列表Adapter
 */
public class AdressAdapter extends BaseAdapter {
	Context context;
	List<Map<String, Object>> data;
    /**
     * Address ID of the row drawn as the default. It stays null when no row has isDefault "2", and
     * then every row shows the set-as-default style.
     */
    String defaultID;

	public AdressAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
        // 获取当前默认地址ID
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).get("isDefault").toString().equals("2")) {
                defaultID = data.get(i).get("addressId").toString();
            }
        }
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, boxed, rather than the row's map.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View itemView, ViewGroup viewGroup) {
		ViewHolder holder;
		// A recycled row reuses the views stored in its tag, so findViewById runs only when a row
		// is first inflated.
		if (itemView == null) {
			itemView = View.inflate(context, R.layout.adress_main_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) itemView.findViewById(R.id.adress_main_name);
			holder.address = (TextView) itemView.findViewById(R.id.address_main_adress);
            holder.defaultAddressText = (TextView) itemView.findViewById(R.id.default_address_text);
            holder.defaultAddressImg = (ImageView) itemView.findViewById(R.id.default_address_img);
            holder.editBtn = (LinearLayout) itemView.findViewById(R.id.adress_edit_btn);
            holder.defaultAddress = (LinearLayout) itemView.findViewById(R.id.default_address);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
        final Map<String, Object> map = data.get(i);
        //改变默认地址的展示样式
        if (map.get("addressId").toString().equals(defaultID)) {
            holder.defaultAddressImg.setImageResource(R.drawable.select_icon2);
            holder.defaultAddressText.setTextColor(Color.parseColor("#f9d209"));
            holder.defaultAddressText.setText("默认地址");
        } else {
            holder.defaultAddressImg.setImageResource(R.drawable.select_icon1);
            holder.defaultAddressText.setTextColor(Color.parseColor("#cbcbcb"));
            holder.defaultAddressText.setText("设为默认");
        }
		holder.name.setText(map.get("consignee").toString() + "        " + map.get("cellPhone").toString());
		holder.address.setText(map.get("address").toString());
        // 设置默认地址
        holder.defaultAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(map);
            }
        });
        // 编辑地址
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,AdressEditActivity.class);
                // map转换为json
                intent.putExtra("json", CommonJSONParser.MapToJson(map));
                context.startActivity(intent);
            }
        });
		return itemView;
	}

	class ViewHolder {
		TextView name, address, defaultAddressText;
        ImageView defaultAddressImg;
        LinearLayout editBtn, defaultAddress;
	}

    private void select(final Map<String, Object> map) {
        // Tapping the row that is already the default sends nothing. Otherwise the row's own map
        // is marked "2" before the post, and that map, with all its other fields, is the request
        // body.
        if(!map.get("addressId").toString().equals(defaultID)) {
            map.put("isDefault", "2");
            HttpService.post("https://dev.shop.example/tools/saveMyAddress", map, new HttpCallBack() {
                @Override
                public void onSuccess(Map<String, Object> mapData) {
                    super.onSuccess(mapData);
                    // Only a successful save moves defaultID. The redraw then restyles both the
                    // old and the new default row.
                    defaultID = map.get("addressId").toString();
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    // Undoes the early mark so the map again matches the still-unchanged
                    // defaultID.
                    map.put("isDefault", "1");
                }
            });
        }
    }
}
