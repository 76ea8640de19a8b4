/*
 * Shows the app's web content in a Crosswalk XWalkView with a settings button and a progress bar.
 * initWebView turns on remote debugging for debuggable builds, exposes Js2MainWeb to page scripts
 * as "nativeUtil", and loads the start URL after writing a "token" cookie from HttpService.token.
 * The resource client stores each finished URL in indexUrl, which WebActivity reads for back-key
 * handling and isExit tests against known page suffixes. webView and activity are static, so
 * loadUrl and synCookies work without an instance but rely on a fragment having set them.
 */
package com.evtanix.mobile.main.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.evtanix.mobile.R;
import com.evtanix.mobile.main.util.Js2MainWeb;
import com.evtanix.mobile.setting.view.SettingActivity;
import com.evtanix.mobile.util.HttpService;
import com.evtanix.mobile.util.Tools;

import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

@SuppressLint("ValidFragment")
public class WebFragment extends Fragment {
	
	/**
	 * Static so other classes can reach the page; each new fragment's view replaces it.
	 */
	public static XWalkView webView;
	
	private ProgressBar bar;
	private String url = "https://userapp.example";
	
	/**
	 * Set by the constructor and overwritten in onCreateView with getActivity().
	 */
	private static Activity activity;
	private View mainTab;
	
	private View setting;
	
	/**
	 * The framework uses this constructor when it recreates the fragment; activity is then filled
	 * in by onCreateView.
	 */
	public WebFragment() {
		
	}
	
	public WebFragment(Activity activity) {
		this.activity = activity;
	}
	
	public String getIndexUrl(){
		return indexUrl;
	}
	/**
	 * indexPage counts finished loads; indexUrl stays "" until the first load, so every endsWith
	 * check on it is false before then.
	 */
	int indexPage = 0;
	private String indexUrl = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(R.layout.fragment, null);
		// A failure while setting up the views is only logged; the inflated view is still
		// returned.
		try {
			initView(view);
		} catch (Exception e) {
			Tools.loge("WebFragment出错");
		}
		return view;
	}
	
	private void initView(View view) {
		setting = view.findViewById(R.id.setting);
		setting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, SettingActivity.class));
			}
		});
		
		Button button =	(Button)view.findViewById(R.id.button);
		
		bar = (ProgressBar)view.findViewById(R.id.myProgressBar);
		webView = (XWalkView)view.findViewById(R.id.webView);
		
		initWebView(webView, bar, url);
	}
	
	private Handler mHandler = new Handler() {
	    @Override
		public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
	    }
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initWebView(final XWalkView webView, final ProgressBar bar, String url){
		XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, 0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		webView.addJavascriptInterface(new Js2MainWeb(activity), "nativeUtil");
		loadUrl(webView, url);
		
		webView.setResourceClient(new XWalkResourceClient(webView) {
			
			@Override
			public void onLoadFinished(XWalkView view, String url) {
				super.onLoadFinished(view, url);
				// tel: URLs open the dialer with that number; FLAG_ACTIVITY_NEW_TASK lets the
				// intent start outside the current task.
				if(url.startsWith("tel:")){
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				WebFragment.this.indexUrl = url;
				indexPage++;
				// The handler only does the default handling, so this message triggers no extra
				// work.
				mHandler.sendEmptyMessage(0);
			}
		
		});
	}
	
	public XWalkView getWebView(){
		return webView;
	}
	
	/**
	 * Clears session cookies before setting the given cookie string for url.
	 */
	public static void synCookies(Context context, String url, String cookies) {
		XWalkCookieManager mCookieManager = new XWalkCookieManager(); 

        mCookieManager.setAcceptCookie(true);
        mCookieManager.removeSessionCookie();
        mCookieManager.setCookie(url, cookies);//如果没有特殊需求，这里只需要将session id以"key=value"形式作为cookies即可
    }
	
	public static void loadUrl(XWalkView webView, String url){
		String cookie = "token=" + HttpService.token;
		synCookies(activity, url, cookie);
		webView.load(url, null);
	}
	
	/**
	 * True when the current URL ends in "home", "my" or "home?fromType=1".
	 */
	public boolean isExit(){
		return indexUrl.endsWith("home") 
				|| indexUrl.endsWith("my")
				|| indexUrl.endsWith("home?fromType=1");
	}
}
