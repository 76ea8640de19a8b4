/*
 * Hosts one WebFragment in the main container and bridges the page to a native date and time
 * picker. When a SELECT_TIME broadcast arrives, receiveBroad turns its JSON "dataSource" into
 * SelectEntity dates, each holding SelectItemEntity times, preselects the entries named in
 * "activeIndexList", and opens a bottom popup with two linked PickerViews. The selectDate and
 * selectTime fields are shared by the broadcast handler, the popup setup and the picker listeners.
 * Confirming sends the chosen pair back through Js2MainWeb and clears both fields. On the web home
 * page, two back presses within five seconds finish every tracked activity and exit the process.
 */
package com.evtanix.mobile.main.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtanix.mobile.R;
import com.evtanix.mobile.main.model.SelectEntity;
import com.evtanix.mobile.main.model.SelectItemEntity;
import com.evtanix.mobile.main.util.Js2MainWeb;
import com.evtanix.mobile.util.ActivityUtil;
import com.evtanix.mobile.util.BroadReceiveFlag;
import com.evtanix.mobile.util.HttpService;
import com.evtanix.mobile.util.CommonJSONParser;
import com.evtanix.mobile.util.Tools;
import com.evtanix.mobile.util.view.BaseActivity;
import com.evtanix.mobile.util.view.PickerView;
import com.evtanix.mobile.util.view.PickerView.onSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebActivity extends BaseActivity implements OnClickListener {
		
		/**
		 * Static, so it is shared by all instances; the double-back exit in onKeyDown runs only
		 * while it is 0.
		 */
		public static int fragmentIndex = 0;
		
		private View mainTab;
		
		private LinearLayout mainBtn;
		private ImageView mainImage;
		private TextView mainText;
		
		private LinearLayout shoppingBtn;
		private ImageView shoppingImage;
		private TextView shoppingText;
		private Fragment shoppingFragment;
		
		private LinearLayout meBtn;
		private ImageView meImage;
		private TextView meText;
		private Fragment meFragment;
		
		private FragmentManager fragmentManager;
		private WebFragment webFragment;
		private int oldFragmentIndex = 0;
		/**
		 * Time in milliseconds of the last back press on the home page; starting at 0 makes the
		 * first press always fall outside the five-second window.
		 */
		long oldTime = 0;
		
		/**
		 * Both hold display names (valueName), not values; null means nothing is chosen yet, and
		 * initPopupWindow then falls back to the first date and its first time.
		 */
		private String selectDate = null;
		private String selectTime = null;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Set before super.onCreate so the flag is already in place when BaseActivity's
			// onCreate runs.
			isFinishTouth = false;
			super.onCreate(savedInstanceState);
			baseSetContentView(R.layout.activity_main);
			initViews();
			// The constructor stores this activity in WebFragment's static field;
			// commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
			// state has been saved.
			webFragment = new WebFragment(this);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.main_fragment, webFragment);
			transaction.commitAllowingStateLoss();
		}
		
		@Override
		protected void receiveBroad(Context context, Intent intent, String action) {
			super.receiveBroad(context, intent, action);
			// Other actions are left to the base class only.
			if(action.equals(BroadReceiveFlag.SELECT_TIME)){
				int selectDateInt;
				int selectTimeInt;
				String json = intent.getStringExtra("json");
				Map<String, Object> map = CommonJSONParser.parse(json);
				// CommonJSONParser yields untyped maps, so the dataSource value is written back to
				// JSON and re-read with a TypeToken to get typed SelectEntity objects with nested
				// time lists.
				List<SelectEntity> data = HttpService.gson.fromJson(HttpService.gson.toJson(map.get("dataSource")), new TypeToken<List<SelectEntity>>(){}.getType());
				List<String> activeIndexList = (List<String>) map.get("activeIndexList");
				if(activeIndexList != null && activeIndexList.size() > 0){
					// Element 0 is matched against a date's value and element 1 against a time's
					// value within that date, not used as positions; for example ["d2","t1"] picks
					// the date whose value is d2 and then its time valued t1.
					selectDateInt = findDateValue(data, String.valueOf(activeIndexList.get(0)));
					selectTimeInt = findTimeValue(data.get(selectDateInt).getList(), String.valueOf(activeIndexList.get(1)));
					// Names are kept because the popup and the pickers look entries up by
					// valueName.
					selectDate = data.get(selectDateInt).getValueName();
					selectTime = data.get(selectDateInt).getList().get(selectTimeInt).getValueName();
				}
				initPopupWindow(data);
			}
		}

		@Override
		public void onClick(View v) {
		}

		/**
		 * Must run before onCreate begins its transaction, since it sets fragmentManager; it also
		 * hides the main_radio tab bar.
		 */
		private void initViews() {
			fragmentManager = getFragmentManager();
			
			mainImage = (ImageView)findViewById(R.id.main_icon);
			mainText = (TextView)findViewById(R.id.main_text);
			shoppingImage = (ImageView)findViewById(R.id.shopping_icon);
			shoppingText = (TextView)findViewById(R.id.shopping_text);
			meImage = (ImageView)findViewById(R.id.me_icon);
			meText = (TextView)findViewById(R.id.me_text);
			
			mainBtn = (LinearLayout)findViewById(R.id.main_btn);
			shoppingBtn = (LinearLayout)findViewById(R.id.shopping_btn);
			
			findViewById(R.id.main_radio).setVisibility(View.GONE);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(fragmentIndex == 0 && keyCode == KeyEvent.KEYCODE_BACK){
				// Only a page whose last loaded URL ends in "home" gets the exit prompt; elsewhere
				// the default back handling applies.
				if(webFragment.getIndexUrl().endsWith("home")){
					long time = System.currentTimeMillis();
					// Example: a press at 10000 ms stores oldTime; one at 13000 ms gives 3000 <
					// 5000 and exits, while one at 16000 ms gives 6000 and restarts the window
					// with a new toast.
					if(time - oldTime < 5000){
						for (Activity activity : ActivityUtil.getActivityList()) {
							activity.finish();
						}
						System.exit(0);
					}else {
						oldTime = time;
						Tools.toast("再按一次返回键退出程序");
					}
					// Returning here without calling super keeps the default back action from
					// finishing this activity.
					return false;
				}else {
					return super.onKeyDown(keyCode, event);
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * Both buttons finish every tracked activity and end the process; only the positive one
		 * clears the stored "token" preference first.
		 */
		private void dialog(){
	        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	        dialog.setTitle("提示");
	        dialog.setMessage("是否需要退出登录");
	        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Tools.setSharedPreferencesData("token", null);
					for (Activity activity : ActivityUtil.getActivityList()) {
						activity.finish();
					}
					System.exit(0);
				}
			});
	        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					for (Activity activity : ActivityUtil.getActivityList()) {
						activity.finish();
					}
					System.exit(0);
				}
			});
	        dialog.create().show();
		}
		
		/**
		 * Builds and shows the picker popup over a mask view; data must hold at least one date
		 * with at least one time, or the get(0) defaults below throw.
		 */
		private void initPopupWindow(final List<SelectEntity> data){
			final View mask = findViewById(R.id.mask);
			View view = getLayoutInflater().inflate(R.layout.select_time_popwindow, null);
			View mainOut = view.findViewById(R.id.select_time_main_out);
			View selectTimeClose = view.findViewById(R.id.select_time_close);
			final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			mainOut.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 销毁弹出框
					popupWindow.dismiss();
				}}
			);
			// Each way of closing, whether outside touch, back, the close button or confirm, goes
			// through dismiss, so the mask is hidden in every case.
			popupWindow.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mask.setVisibility(View.GONE);
				}
			});
			selectTimeClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			
			final PickerView datePv = (PickerView)view.findViewById(R.id.select_data);
			final PickerView timePv = (PickerView)view.findViewById(R.id.select_time);
			ImageView selectSure = (ImageView)view.findViewById(R.id.select_time_sure);
			
			if(selectDate == null){
				selectDate = data.get(0).getValueName();
			}
			if(selectTime == null){
				selectTime = data.get(0).getList().get(0).getValueName();
			}
			
			final List<String> date = new ArrayList<String>();
			final List<String> times = new ArrayList<String>();
			for (SelectEntity entity : data) {
				date.add(entity.getValueName());
			}
			
			// The time picker is filled only with the times of the matched date; if selectDate is
			// not in data, it stays empty and neither picker is preselected.
			int selectDateInt = findDate(data, selectDate);
			if(selectDateInt > -1){
				for (SelectItemEntity entity : data.get(selectDateInt).getList()) {
					times.add(entity.getValueName());
				}
				datePv.setSelected(selectDateInt);
				
				int selectTimeInt = findTime(data.get(selectDateInt).getList(), selectTime);
				if(selectTimeInt > -1){
					timePv.setSelected(selectTimeInt);
				}
			}
			
			datePv.setData(date);
			timePv.setData(times);
			
			// Changing the date refills the shared times list from that date and moves the time
			// picker back to its first entry.
			datePv.setOnSelectListener(new onSelectListener() {
				@Override
				public void onSelect(String text) {
					selectDate = text;
					int selectDateInt = findDate(data, text);
					if(selectDateInt > -1){
						times.clear();
						for (SelectItemEntity entity : data.get(selectDateInt).getList()) {
							times.add(entity.getValueName());
						}
						timePv.setData(times);
						timePv.setSelected(0);
					}
				}
			});
			
			timePv.setOnSelectListener(new onSelectListener() {
				@Override
				public void onSelect(String text) {
					selectTime = text;
				}
			});
			
			// Sends the two-entry result to the page and clears both fields, so the next broadcast
			// starts from the data's own defaults.
			selectSure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					List<SelectEntity> list = getResult(data, selectDate, selectTime);
					Js2MainWeb.returnWebViewSelectTime(list);
					selectDate = null;
					selectTime = null;
					popupWindow.dismiss();
				}
			});
			
			// The popup is anchored to the bottom of the activity's root view.
			final View main = findViewById(R.id.main);
			popupWindow.setAnimationStyle(R.style.popWindow_animation);
			popupWindow.showAtLocation(main, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
			mask.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Linear search by valueName; returns the first matching index or -1.
		 */
		private int findDate(List<SelectEntity> data, String selectDate){
			for (int i = 0; i < data.size(); i++) {
				if(data.get(i).getValueName().equals(selectDate)){
					return i;
				}
			}
			return -1;
		}
		
		/**
		 * Same lookup over one date's time list, by valueName.
		 */
		private int findTime(List<SelectItemEntity> data, String selectTime){
			for (int i = 0; i < data.size(); i++) {
				if(data.get(i).getValueName().equals(selectTime)){
					return i;
				}
			}
			return -1;
		}
		
		/**
		 * Quote characters are stripped from the key before comparing with getValue, so a key of
		 * "\"3\"" matches value 3.
		 */
		private int findDateValue(List<SelectEntity> data, String selectDate){
			for (int i = 0; i < data.size(); i++) {
				if(data.get(i).getValue().equals(selectDate.replace("\"", ""))){
					return i;
				}
			}
			return -1;
		}
		
		private int findTimeValue(List<SelectItemEntity> data, String timeValue){
			for (int i = 0; i < data.size(); i++) {
				if(data.get(i).getValue().equals(timeValue.replace("\"", ""))){
					return i;
				}
			}
			return -1;
		}
		
		/**
		 * Returns the selected date entity as it is, followed by a new SelectEntity that carries
		 * the chosen time's value and name.
		 */
		private List<SelectEntity> getResult(List<SelectEntity> data, String selectDate, String selectTime){
			List<SelectEntity> list = new ArrayList<>();
			SelectEntity selectEntity = null;
			int selectDateInt = findDate(data, selectDate);
			list.add(data.get(selectDateInt));
			if(selectDateInt > -1){
				int selectTimeInt = findTime(data.get(selectDateInt).getList(), selectTime);
				SelectItemEntity time = data.get(selectDateInt).getList().get(selectTimeInt);
				selectEntity = new SelectEntity();
				selectEntity.setValue(time.getValue());
				selectEntity.setValueName(time.getValueName());
				list.add(selectEntity);
			}
			return list;
		}
}
