/*
 * Shows a splash screen and moves to the login screen only after the remote config request has
 * ended and two seconds have passed. getLogIn posts to the config endpoint and, on success, parses
 * store, time, order-date and meal lists into their static holders. Either success or failure sets
 * isInit. A CountDownTimer sets is2s, and a background thread polls both flags every 100 ms before
 * switching to the UI thread to open login and finish. A shared-preferences flag records the first
 * launch.
 */
package com.evtanix.mobile.main.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.gson.reflect.TypeToken;
import com.evtanix.mobile.R;
import com.evtanix.mobile.login.view.LoginActivity;
import com.evtanix.mobile.setstore.model.Store;
import com.evtanix.mobile.util.CommonJSONParser;
import com.evtanix.mobile.util.HttpService;
import com.evtanix.mobile.util.L;
import com.evtanix.mobile.util.Tools;
import com.evtanix.mobile.util.configmodel.MealInfoList;
import com.evtanix.mobile.util.configmodel.OrderDateResponseItemList;
import com.evtanix.mobile.util.configmodel.TimeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

public class ReadyActivity extends Activity {

	private Thread mPushthread;
	private boolean isFirstin = true;
	/**
	 * Both flags are volatile because the HTTP callback and the timer write them while the polling
	 * thread reads them.
	 */
	private volatile boolean isInit = false;
	private volatile boolean is2s = false;

	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ready);
		activity = this;
		getLogIn();
		new TimeCount(2000, 1000).start();
		final SharedPreferences mySharedPreferences = getSharedPreferences("ReadyActivity", Activity.MODE_PRIVATE);
		// Defaults to true when the key has never been stored, meaning a first launch.
		isFirstin = mySharedPreferences.getBoolean("isFirstin", true);
		mPushthread = new Thread(new Runnable() {
			public void run() {
				// 等待配置加载完成且已满2秒
				while (true) {
					// Leaves the loop only when both conditions hold, so the splash lasts at least
					// two seconds even if the config arrives at once.
					if (isInit && is2s) {
						break;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Starting an activity and finishing must happen on the UI thread, not the polling
				// thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Both branches open LoginActivity; the first-launch branch also stores
						// false so later launches take the else path.
						if (isFirstin) {
							mySharedPreferences.edit().putBoolean("isFirstin", false).apply();
							Intent intent = new Intent(ReadyActivity.this, LoginActivity.class);
							ReadyActivity.this.startActivity(intent);
						} else {
							Intent intent = new Intent(ReadyActivity.this, LoginActivity.class);
							ReadyActivity.this.startActivity(intent);
						}
						ReadyActivity.this.finish();
						// Called right after finish, this applies the slide transition to leaving
						// this screen.
						overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
					}
				});

			};
		});
		mPushthread.start();
	}

	public void getLogIn() {
		// The config request is sent with an empty parameter map.
		Map<String, Object> mapjson = new HashMap<String, Object>();
		HttpService.post("https://userapp.shop.example/index/getConfig", mapjson, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				L.d("ReadyActivity: onSuccess t:");
				try {
					JSONObject jsonObject = new JSONObject(t);
					JSONObject data = jsonObject.getJSONObject("data");
					// A missing key or array throws JSONException, which skips the remaining lists
					// but still reaches isInit below.
					HttpService.adminUrl = data.getString("adminUrl");
					// Concatenating with "" turns the JSONArray into its JSON text for Gson to
					// parse.
					ArrayList<Store> storeList = HttpService.gson.fromJson("" + data.getJSONArray("storeList"),
							new TypeToken<ArrayList<Store>>() {
							}.getType());
					Store.setStoreList(storeList);
					ArrayList<TimeList> timeList = HttpService.gson.fromJson("" + data.getJSONArray("timeList"),
							new TypeToken<ArrayList<TimeList>>() {
							}.getType());
					TimeList.setTimeList(timeList);
					ArrayList<OrderDateResponseItemList> orderDateResponseItemList = HttpService.gson.fromJson(
							"" + data.getJSONArray("orderDateResponseItemList"),
							new TypeToken<ArrayList<OrderDateResponseItemList>>() {
							}.getType());
					OrderDateResponseItemList.setOrderDateResponseItemList(orderDateResponseItemList);
					ArrayList<MealInfoList> mealInfoList = HttpService.gson.fromJson("" + data.getJSONArray("mealInfoList"),
							new TypeToken<ArrayList<MealInfoList>>() {
							}.getType());
					MealInfoList.setMealInfoList(mealInfoList);
					// The meal list is also kept on HttpService in addition to its own holder.
					HttpService.order_MealInfo=mealInfoList;

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// This is set outside the try, so a parse error still lets the splash move on.
				isInit = true;
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				L.d("ReadyActivity: onFailure strMsg:" + strMsg);
				// Failure also releases the splash, leaving whatever config state was set before.
				isInit = true;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				L.d("ReadyActivity: onFinish:");
			}

		});

	}

	private void TestLogin() {
		Map<String, Object> mapjson = new HashMap<String, Object>();
		mapjson.put("phone", "13000000000");
		mapjson.put("messageNumber", "123456");
		HttpService.post("https://userapp.shop.example/user/login", mapjson, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				super.onSuccess(headers, t);
				CommonJSONParser.parse(new String(t));

				// Strips every ";" from the token header before storing it, so "abc;" becomes
				// "abc".
				HttpService.token = headers.get("token").replaceAll(";", "");

				Tools.toast(HttpService.token + " :13900000000 ");
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});

	}

	/**
	 * Counts 2000 ms in 1000 ms ticks. Only onFinish matters here, where it marks that the minimum
	 * splash time is over.
	 */
	class TimeCount extends CountDownTimer

	{
		public TimeCount(long millisInFuture, long countDownInterval)

		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			is2s = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

}
