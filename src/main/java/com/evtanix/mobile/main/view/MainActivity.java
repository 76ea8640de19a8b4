/*
 * Runs the app's main screen, built around a bottom radio-button bar with four tabs. The home and
 * me tabs swap their fragment into R.id.main_fragment. The order-list and shopping-car tabs
 * instead start their own activities, then re-check the home tab one second later so the bar
 * returns to home. Screen width and height are read first because the icon bounds and badge margin
 * are computed from them. Back presses go through a two-press exit check that uses a static flag,
 * which a timer resets.
 */
package com.evtanix.mobile.main.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.evtanix.mobile.R;
import com.evtanix.mobile.main.home.HomeFragment;
import com.evtanix.mobile.main.my.MeFragment;
import com.evtanix.mobile.orderList.view.view.OrderListActivity;
import com.evtanix.mobile.shoppingcar.view.ShoppingCarActivity;
import com.evtanix.mobile.util.L;
import com.evtanix.mobile.util.view.BadgeView;
import com.evtanix.mobile.util.view.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

	private RadioGroup mRadioGroup;
	private RadioButton radioButton0, radioButton1, radioButton2, radioButton3;

	private Fragment homeFragment;
	private Fragment orderListFragment;
	private Fragment shoppingCarFra;
	private Fragment meFragment;

	private FragmentManager fragmentManager;
	/**
	 * Static, so it is shared by every instance; it is true only during the two seconds after a
	 * first back press.
	 */
	private static Boolean isExit = false;
	private Handler handler;
	private int screenWidth;
	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		handler = new Handler();
		isFinishTouth = false;
		// These must be read before initViews runs. With a width of 480, each tab icon is later
		// sized to 480/16 = 30 px.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽（像素，如：480px）
		screenHeight = getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高（像素，如：800p）

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		initViews();
		// The badge is attached to the whole radio group and always shows the fixed text "1".
		BadgeView bv = new BadgeView(this, mRadioGroup);
		bv.setText("1");
		bv.setTextColor(Color.BLACK);
		bv.setTextSize(8);
		bv.setBadgePosition(2);
		// The horizontal margin is width/15 + width/4 using integer division. For 480x800 that is
		// 32 + 120 = 152 px across and 800/90 = 8 px down.
		bv.setBadgeMargin(screenWidth /15 +screenWidth /4 *1,screenHeight /90);

	}

	private void initViews() {
		homeFragment = new HomeFragment();
		meFragment = new MeFragment(this);
		fragmentManager = getSupportFragmentManager();
		// Commits the home fragment as the first page. commitAllowingStateLoss does not throw if
		// the activity state was already saved.
		fragmentManager.beginTransaction().replace(R.id.main_fragment, homeFragment, "homeFragment")
				.addToBackStack("homeFragment").commitAllowingStateLoss();

		mRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioButton0 = (RadioButton) findViewById(R.id.radio_button0);
		radioButton1 = (RadioButton) findViewById(R.id.radio_button1);
		radioButton2 = (RadioButton) findViewById(R.id.radio_button2);
		radioButton3 = (RadioButton) findViewById(R.id.radio_button3);
		 
		Resources res=getResources(); //resource handle
		Drawable myImage0 =res.getDrawable(R.drawable.home_bottombar_classify_selector);
		// setCompoundDrawables uses the drawable's bounds as set, so every icon needs explicit
		// bounds. At width 480 this gives the square from (1,1) to (30,30).
		myImage0.setBounds(1, 1, screenWidth/16,screenWidth/16);
		Drawable myImage1 =res.getDrawable(R.drawable.home_bottombar_itembg_selector);
		myImage1.setBounds(1, 1, screenWidth/16,screenWidth/16);
		Drawable myImage2 =res.getDrawable(R.drawable.weibolist_bottombar_itembg_selector);
		myImage2.setBounds(1, 1, screenWidth/16,screenWidth/16);
		Drawable myImage3 =res.getDrawable(R.drawable.home_bottombar_me_selector);
		myImage3.setBounds(1, 1, screenWidth/16,screenWidth/16);
		
		radioButton0.setCompoundDrawables(null, myImage0, null,null);
		radioButton1.setCompoundDrawables(null, myImage1, null,null);
		radioButton2.setCompoundDrawables(null, myImage2, null,null);
		radioButton3.setCompoundDrawables(null, myImage3, null,null);

		// This runs before the listener is attached, so checking home here starts no second
		// transaction.
		radioButton0.setChecked(true);

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_button0:
					fragmentManager.beginTransaction()
							.replace(R.id.main_fragment, homeFragment, "homeFragment")
							.addToBackStack("homeFragment").commitAllowingStateLoss();
					break;
				case R.id.radio_button1:
					startActivity(new Intent(MainActivity.this,
							OrderListActivity.class));
					// After one second, home is re-checked. That fires the listener's
					// radio_button0 case, which replaces the container with the home fragment
					// again.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							radioButton0.setChecked(true);
						}
					}, 1000);
					break;
				case R.id.radio_button2:
					startActivity(new Intent(MainActivity.this, ShoppingCarActivity.class));
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							radioButton0.setChecked(true);
						}
					}, 1000);
					break;
				case R.id.radio_button3:
					// Reuses the single MeFragment created in initViews rather than building a new
					// one on each tap.
					fragmentManager.beginTransaction()
							.replace(R.id.main_fragment, meFragment, "meFragment")
							.addToBackStack("meFragment").commitAllowingStateLoss();
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听手机返回键的点击事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		// super.onKeyDown is skipped for every key; the back key's only effect here comes from
		// exitBy2Click.
		return false;
	}

	/**
	 * 再按一次退出程序
	 */
	private void exitBy2Click() {
		// The first press arms the flag and shows the toast. A second press while the flag is
		// still set finishes the activity and exits the process.
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// A Timer runs its task on its own thread. Cancelling it inside the task ends that
			// thread after the single reset.
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 2秒后取消退出
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// umeng统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// umeng统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 测试网络链接
	public void testConnectivityManager() {
		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check comes
		// before isAvailable.
		boolean available = networkInfo != null && networkInfo.isAvailable();
		if (available) {
			L.i("当前的网络连接可用");
		} else {
			L.i("当前的网络连接不可用");
		}

		// Mobile and wifi are checked separately, so both messages can be logged in the same call.
		NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		if (NetworkInfo.State.CONNECTED == state) {
			L.i("GPRS网络已连接");
		}

		state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == state) {
			L.i("WIFI网络已连接");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1000 paired with result code 1001 reads the "result" extra.
		if (requestCode == 1000 && resultCode == 1001) {
			data.getStringExtra("result");
		}
	}

}
