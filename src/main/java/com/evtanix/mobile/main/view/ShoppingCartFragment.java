/*
 * Shows the shopping-cart list inside a fragment. onCreateView inflates the layout, then initView
 * wires the views and creates the loading dialog, and initDate builds the adapter and list
 * listeners. A one-second background delay then posts message 1, which dismisses the dialog,
 * attaches the adapter and adds a footer. Pull-to-refresh and load-more only wait one second and
 * post message 0 to stop the list's refresh indicator. One button broadcasts a request to return
 * to the main tab at index 0; the other opens the order payment screen.
 */
package com.evtanix.mobile.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.evtanix.mobile.MyOrder.view.OrderPayActivity;
import com.evtanix.mobile.R;
import com.evtanix.mobile.main.ctrl.ShoppingCartAdapter;
import com.evtanix.mobile.util.BroadReceiveFlag;
import com.evtanix.mobile.util.Tools;
import com.evtanix.mobile.util.view.LoadingDialog;
import com.evtanix.mobile.util.view.xlistview.XListView;

/**
 * The lint suppression is needed because the fragment declares a constructor with an argument.
 */
@SuppressLint("ValidFragment")
public class ShoppingCartFragment extends Fragment implements View.OnClickListener {

	private View fragmentView;
	private View head2, bottom;
	private View shoppingCarNull, shoppingCarGoMain;
	private LinearLayout goPay;
	private XListView listView;
	private ShoppingCartAdapter adapter;
	private Activity activity;
	private Dialog dialog;

	public ShoppingCartFragment() {

	}

	public ShoppingCartFragment(Activity activity) {
		this.activity = activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Overwrites any activity passed to the constructor with the one actually hosting the
		// fragment.
		activity = getActivity();
		fragmentView = inflater.inflate(R.layout.shopping_car_fra, null);
		// Any exception during setup is logged, and the inflated view is still returned.
		try {
			initView(fragmentView);
			initDate();
		} catch (Exception e) {
			Tools.loge("ShoppingCartFragment出错");
			e.printStackTrace();
		}
		return fragmentView;
	}

	private void initView(View view) {
		view.findViewById(R.id.head_back).setVisibility(View.GONE);
		head2 = view.findViewById(R.id.shopping_cart_head2);
		bottom = view.findViewById(R.id.shopping_car_bottom);
		shoppingCarNull = view.findViewById(R.id.shopping_car_null);
		shoppingCarGoMain = view.findViewById(R.id.shopping_car_go_main);
		listView = (XListView) view.findViewById(R.id.shopping_cart_listview);
		goPay = (LinearLayout) view.findViewById(R.id.go_pay);
		goPay.setOnClickListener(this);
		shoppingCarGoMain.setOnClickListener(this);
		// The handler is a field initialised at construction, so it already exists here; message 0
		// only stops the refresh indicator.
		handler.sendEmptyMessage(0);
		// The dialog is created here, shown in initDate and dismissed by message 1, so initView
		// must run before initDate.
		dialog = LoadingDialog.createLoadingDialog(activity);
	}

	private void initDate() {
		adapter = new ShoppingCartAdapter(activity, fragmentView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// A first visible item above 10 hides head2 and one below 10 shows it; exactly 10
				// leaves it as it was.
				if (firstVisibleItem > 10) {
					head2.setVisibility(View.GONE);
				}
				if (firstVisibleItem < 10) {
					head2.setVisibility(View.VISIBLE);
				}

			}
		});
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Sleeps off the main thread, then posts to the handler, which runs on the looper
				// of the thread that constructed the fragment.
				new Thread() {
					public void run() {
						super.run();

						try {
							Thread.sleep(1000);
							handler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();

			}

			@Override
			public void onLoadMore() {
				new Thread() {
					public void run() {
						super.run();

						try {
							Thread.sleep(1000);
							handler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();

			}
		});
		dialog.show();
		// Simulates loading: after one second, message 1 shows the list and closes the dialog.
		new Thread() {
			public void run() {
				super.run();
				try {
					Thread.sleep(1000);
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				listView.stopRefreshData();

				break;
			case 1:
				dialog.dismiss();
				listView.setAdapter(adapter);
				listView.stopRefreshData();
				LinearLayout foot2 = (LinearLayout) activity.getLayoutInflater()
						.inflate(R.layout.base_tab_foot, null);
				// Adds a footer each time message 1 is handled; the only message 1 shown is the
				// one sent from initDate.
				listView.addFooterView(foot2);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Switches to the empty-cart view by hiding the header, list and bottom bar and showing the
	 * empty layout.
	 */
	private void shoppingCarNull() {
		head2.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		bottom.setVisibility(View.GONE);
		shoppingCarNull.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_car_go_main:
			// The broadcast uses the BASE_ACTIVITY action; its extras select the main-activity
			// target, tab index 0 and a refresh.
			Intent intent = new Intent(BroadReceiveFlag.BASE_ACTIVITY);
			intent.putExtra("flag", BroadReceiveFlag.MAIN_ACTIVITY);
			intent.putExtra("index", 0);
			intent.putExtra("isRefresh", true);
			activity.sendBroadcast(intent);
			break;
		case R.id.go_pay:

			startActivity(new Intent(activity, OrderPayActivity.class));

			break;
		default:
			break;
		}

	}
}
