/*
 * Hosts the app's web front end in a WebView and bridges it to native services: a server version
 * check, continuous device location, and Alipay and WeChat payments. The page calls commitPay or
 * currentPosition through the "nativeUtil" bridge; these only post numbered messages to mHandler,
 * which runs on the main thread and either starts a server request or pushes a result back by
 * loading javascript:notifyPayStatus(...) or javascript:currentPosition(...) into the page. Each
 * onResume fetches the server version, and a successful answer also starts location updates and
 * replays any cached payment status. The fields resCommitPay, gps and isSuccess carry state
 * between the bridge calls, the location listener and the handler.
 */
package com.evtanix.mobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evtanix.mobile.alipay.AuthResult;
import com.evtanix.mobile.location.CheckPermissionsActivity;
import com.evtanix.mobile.model.Gps;
import com.evtanix.mobile.model.HttpsWay;
import com.evtanix.mobile.model.PayChannel;
import com.evtanix.mobile.model.ResAlipayment;
import com.evtanix.mobile.model.ResBase;
import com.evtanix.mobile.model.ResCommitPay;
import com.evtanix.mobile.model.ResNotifyPayStatus;
import com.evtanix.mobile.model.ResWeChatPayment;
import com.evtanix.mobile.updateversion.ResVersion;
import com.evtanix.mobile.updateversion.UpdateVersionActivity;
import com.evtanix.mobile.util.SharePreferenceUtil;
import com.evtanix.mobile.util.WriateLog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页展示
 */
public class HomepageActivity extends CheckPermissionsActivity {

    //调用类的简单名字
    private static final String TAG = "HomepageActivity";

    //网页视图
    public WebView mWebView;

    //微信支付
    private IWXAPI api;

    //页面提交的支付数据
    private ResCommitPay resCommitPay = null;

    //定位客户端
    private AMapLocationClient locationClient = null;
    //声明定位参数
    private AMapLocationClientOption locationOption = null;
    //地理位置信息
    private Gps gps;
    //是否定位成功
    private boolean isSuccess = false;
    //设备id
    private String deviceId = "";

    /**
     * 实例化布局
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // initView must run before initData, because initData configures, loads and attaches
        // clients to the mWebView found there.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from UpdateVersionActivity or from a payment
        // app, so the version check, the location start and the cached-status replay repeat each
        // time this screen comes back.
        getCurrentVersion();
    }

    /**
     * 回收对象
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭定位
        isSuccess = false;
        // Stops the continuous updates so the listener no longer posts message 3 to mHandler once
        // the activity is gone; the client and option are then dropped.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 实例化资源文件方法
     */
    @Override
    protected void initView() {
        //映射Webview控件
        mWebView = (WebView) findViewById(R.id.mWebView);
    }

    /**
     * 设置监听器
     */
    @Override
    protected void initEvent() {
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        AppConfig.isTest(3);
        //取设备Id
        deviceId = (String) SharePreferenceUtil.getData(this, "deviceId", "");
        //实例化Gps对象
        gps = new Gps();
        //webview配置
        WebViewProperty();
        //加载首页
        mWebView.loadUrl(AppConfig.PROJECT_URL, null);
        // The client is attached after loadUrl is called, but it is in place before the WebView
        // reports any navigation or error for the start page.
        mWebView.setWebViewClient(new WebViewClient() {
            //拦截页面跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links leave the WebView and are handed to the system through ACTION_VIEW,
                // which normally opens the dialer with the number filled in.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                // Returning true for every URL means the WebView never navigates on its own: http
                // and https are reloaded explicitly above, and any other scheme is simply dropped.
                return true;
            }

            //错误页面处理
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main document is replaced with the plain-text error; failed
                // images, scripts or other subresources leave the current page as it is.
                if (request.isForMainFrame()) {
                    view.loadData("网络连接失败,请稍后重试!", "text/html; charset=utf-8", "utf-8");
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            /**
             * 处理javascript中的alert
             */
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                //构建一个Builder来显示网页中的对话框
                if (!"".equals(message)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomepageActivity.this);
                    // The dialog cannot be cancelled, so OK is the only way out, and its confirm()
                    // releases the page script that is blocked on alert().
                    builder.setTitle("javaScript dialog").setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setCancelable(false).create().show();
                } else {
                    // An empty alert is confirmed at once with no dialog, so the script resumes
                    // without user action.
                    result.confirm();
                }
                // Returning true tells the WebView the alert was handled here, so its own default
                // dialog is not shown.
                return true;
            }
        });

        // Exposes only this activity's @JavascriptInterface methods, commitPay and
        // currentPosition, to page script as window.nativeUtil. In return the page must define
        // global notifyPayStatus and currentPosition functions, because the handler calls them
        // with a JSON object.
        mWebView.addJavascriptInterface(this, "nativeUtil");
    }

    /**
     * 获得当前服务器的版本号
     */
    private void getCurrentVersion() {
        try {
            RequestParams params = new RequestParams(AppConfig.UPDATE_VERSION_URL);
            // Connect timeout in milliseconds: 10000 is ten seconds before onError receives a
            // SocketTimeoutException.
            params.setConnectTimeout(10000);
            WriateLog.Log(TAG, params.toString());
            x.http().get(params, new Callback.CommonCallback<String>() {
                /**
                 * 请求成功时执行
                 * @param s
                 */
                @Override
                public void onSuccess(String s) {
                    WriateLog.Log(TAG, s);
                    // A null body, an empty body or the literal text "null" all count as a server
                    // fault, and no JSON parsing is attempted.
                    if (s == null || "".equals(s) || "null".equals(s)) {
                        dismissLoadingDialog();
                        showShortToast("版本升级服务器异常!");
                    } else {
                        ResBase res = JSON.parseObject(s, ResBase.class);
                        // Only an OK status starts location and replays cached payment status, so
                        // a failed version check also leaves the page without those.
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            // initLocation returns early once a client exists, so repeated resumes
                            // create and start only one location client.
                            initLocation();
                            //回传缓存的支付状态
                            sendCachedPayStatus();
                            ResVersion resVersion = JSON.parseObject(res.getResult().toString(), ResVersion.class);
                            // When the server version sorts after the local verCode, the update
                            // screen opens with the parsed ResVersion as an extra; with equal
                            // values compareTo returns 0 and nothing opens.
                            if (resVersion.getCurrentVersion().compareTo(verCode) > 0) {
                                Intent intent = new Intent(HomepageActivity.this, UpdateVersionActivity.class);
                                intent.putExtra("resVersion", resVersion);
                                startActivity(intent);
                            }
                        } else {
                            showShortToast(res.getMessage().toString());
                        }
                    }
                }

                /**
                 * onError:网络连接失败时执行
                 * @param ex
                 * @param isOnCallback
                 */
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Maps the common network failures to short messages; any other exception is
                    // shown through its toString text.
                    dismissLoadingDialog();
                    /**监控错误异常信息*/
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                /**
                 * 当用户手动的去cancelx.http().get() 或x.http().post()方法才执行
                 * @param cex
                 */
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissLoadingDialog();
                    showShortToast(cex.toString());
                }

                /**
                 * 监听加载完成且无论成功还错误都执行
                 */
                @Override
                public void onFinished() {

                }
            });
        } catch (Exception ex) {
            // An exception thrown while the request is being built is only printed, and no
            // callback method runs.
            ex.printStackTrace();
        }
    }

    /**
     * 声明AMapLocationListener接口对象
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        /**
         * 定位回调
         * @param aMapLocation 定位结果
         */
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The fix is passed to mHandler as message 3, so gps and isSuccess are written on the
            // main thread, the same thread on which case 4 serializes gps.
            if (null != aMapLocation) {
                Message msg = mHandler.obtainMessage();
                msg.obj = aMapLocation;
                msg.what = 3;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Guard that keeps one client per activity; onDestroy sets the field back to null.
        if (null != locationClient) {
            return;
        }
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        //开始定位
        locationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Also stores the option in the locationOption field, which onDestroy clears together with
        // the client.
        locationOption = new AMapLocationClientOption();
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        locationOption.setGpsFirst(false);
        //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        locationOption.setHttpTimeOut(30000);
        //可选，设置定位间隔。默认为2秒
        locationOption.setInterval(2000);
        //可选，设置是否返回逆地理地址信息。默认是true
        locationOption.setNeedAddress(true);
        //可选，设置是否单次定位。默认是false
        locationOption.setOnceLocation(false);
        //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        locationOption.setOnceLocationLatest(false);
        //可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //可选，设置是否使用传感器。默认是false
        locationOption.setSensorEnable(false);
        //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止刷新wifi，并且不会主动刷新lbs请求
        locationOption.setWifiScan(true);
        //可选，设置是否使用缓存，如果设置为true的话，连续地址时间小于8秒的时候，会返回缓存数据，默认是true
        locationOption.setLocationCacheEnable(true);

        // With setOnceLocation(false) and a 2000 ms interval, the listener receives a new fix
        // about every two seconds until stopLocation is called.
        return locationOption;
    }

    /**
     * 接收页面传过来的支付数据，并按支付渠道发起支付
     *
     * @param str
     */
    @JavascriptInterface
    public void commitPay(String str) {
        WriateLog.Log(TAG, str);
        // The page passes one JSON string, and its payChannel is compared with the PayChannel
        // constant names; any other channel value does nothing.
        resCommitPay = JSON.parseObject(str, ResCommitPay.class);
        // Bridge methods run on a WebView background thread, so no request is made here; message 2
        // starts Alipay and message 5 starts WeChat on the main thread. The handler reads
        // resCommitPay when it processes the message, so a second commitPay that arrives before
        // then replaces the data.
        if (resCommitPay.getPayChannel().equals(PayChannel.ZHIFUBAO_APP.toString())) {
            //如果是支付宝，开辟一个线程向主线程Handler发送消息
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }
            }).start();
        } else if (resCommitPay.getPayChannel().equals(PayChannel.WECHAT_APP.toString())) {
            //如果是微信，开辟一个线程向主线程Handler发送消息
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 5;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 获得当前位置信息
     */
    @JavascriptInterface
    public void currentPosition() {
        // A reply is sent only when the latest fix succeeded; otherwise the page's currentPosition
        // is never called for this request.
        if (isSuccess) {
            Message msg = new Message();
            msg.what = 4;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 支付宝-向服务器请求支付参数
     *
     * @param resCommitPay
     */
    private void Alipayment(ResCommitPay resCommitPay) {
        try {
            showLoadingDialog("支付宝支付...");
            RequestParams params = new RequestParams(AppConfig.PAYMENT_AFTER_URL);
            // Body fields come from the page data, except that channel is fixed to ZHIFUBAO_APP
            // and version is the one the page sent.
            params.addBodyParameter("sessionId", resCommitPay.getSessionId());
            params.addBodyParameter("tradeId", resCommitPay.getTradeId());
            params.addBodyParameter("channel", PayChannel.ZHIFUBAO_APP.toString());
            params.addBodyParameter("device", resCommitPay.getDevice());
            params.addBodyParameter("version", resCommitPay.getVersion());
            params.setConnectTimeout(10000);
            WriateLog.Log(TAG, params.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                /**
                 * 请求成功时执行
                 * @param s
                 */
                @Override
                public void onSuccess(String s) {
                    WriateLog.Log(TAG, s);
                    dismissLoadingDialog();
                    if (s == null || "".equals(s) || "null".equals(s)) {
                        showShortToast("支付服务器异常!");
                    } else {
                        ResBase res = JSON.parseObject(s, ResBase.class);
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            // On OK, the result is parsed as ResAlipayment and its request data is
                            // handed to the Alipay SDK on a worker thread.
                            ResAlipayment resPayment = JSON.parseObject(res.getResult().toString(), ResAlipayment.class);
                            zhiFuBaoPayment(resPayment);
                        } else {
                            // A non-OK reply becomes a FAIL status that carries the server
                            // message, and it is delivered to the page through message 7.
                            showShortToast("支付宝");
                            ResNotifyPayStatus resNotifyPayStatus = new ResNotifyPayStatus();
                            resNotifyPayStatus.setMessage(res.getMessage());
                            resNotifyPayStatus.setStatus("FAIL");
                            Message msg = new Message();
                            msg.what = 7;
                            msg.obj = resNotifyPayStatus;
                            mHandler.sendMessage(msg);
                        }
                    }
                }

                /**
                 * onError:网络连接失败时执行
                 * @param ex
                 * @param isOnCallback
                 */
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    /**监控错误异常信息*/
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                /**
                 * 当用户手动的去cancelx.http().get() 或x.http().post()方法才执行
                 * @param cex
                 */
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    showShortToast(cex.toString());
                }

                /**
                 * 监听加载完成且无论成功还错误都执行
                 */
                @Override
                public void onFinished() {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 支付宝支付
     *
     * @param resPayment
     */
    private void zhiFuBaoPayment(final ResAlipayment resPayment) {
        try {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    AuthTask alipay = new AuthTask(HomepageActivity.this);
                    // authV2 blocks until the Alipay flow returns, so it runs on payThread; the
                    // result map is posted as message 1 and read in the handler's case 1.
                    Map<String, String> result = alipay.authV2(resPayment.getRequestData(), true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 在子线程中调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 微信支付-向服务器请求支付参数
     *
     * @param resCommitPay
     */
    private void weiXinChat(ResCommitPay resCommitPay) {
        try {
            showLoadingDialog("微信支付...");
            RequestParams params = new RequestParams(AppConfig.PAYMENT_AFTER_URL);
            params.addBodyParameter("sessionId", resCommitPay.getSessionId());
            params.addBodyParameter("tradeId", resCommitPay.getTradeId());
            // Only WECHAT_APP reaches this method, by way of case 5; unlike the Alipay request,
            // version here is the local verCode rather than the page's value.
            params.addBodyParameter("channel", resCommitPay.getPayChannel());
            params.addBodyParameter("device", resCommitPay.getDevice());
            params.addBodyParameter("version", verCode);
            params.setConnectTimeout(10000);
            WriateLog.Log(TAG, params.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                /**
                 * 请求成功时执行
                 * @param s
                 */
                @Override
                public void onSuccess(String s) {
                    WriateLog.Log(TAG, s);
                    dismissLoadingDialog();
                    if (s == null || "".equals(s) || "null".equals(s)) {
                        showShortToast("支付服务器异常!");
                    } else {
                        ResBase res = JSON.parseObject(s, ResBase.class);
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            ResWeChatPayment resPayment = JSON.parseObject(res.getResult().toString(), ResWeChatPayment.class);
                            //注册到微信并发起支付
                            api = WXAPIFactory.createWXAPI(HomepageActivity.this, null);
                            api.registerApp(resPayment.getAppId());
                            weiChatpayment(resPayment);
                        } else {
                            // The failure status is stored under "weichat", and message 6 then
                            // reads it back, forwards it to the page and resets that slot.
                            ResNotifyPayStatus data = new ResNotifyPayStatus();
                            data.setStatus("FAIL");
                            data.setMessage(res.getMessage());
                            SharePreferenceUtil.saveObject(HomepageActivity.this, "weichat", data);
                            Message msg = new Message();
                            msg.what = 6;
                            mHandler.sendMessage(msg);
                        }
                    }
                }

                /**
                 * onError:网络连接失败时执行
                 * @param ex
                 * @param isOnCallback
                 */
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    /**监控错误异常信息*/
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                /**
                 * 当用户手动的去cancelx.http().get() 或x.http().post()方法才执行
                 * @param cex
                 */
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    showShortToast(cex.toString());
                }

                /**
                 * 监听加载完成且无论成功还错误都执行
                 */
                @Override
                public void onFinished() {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 微信支付
     *
     * @param resPayment
     */
    private void weiChatpayment(ResWeChatPayment resPayment) {
        //检测手机里面是否安装了微信应用，如果没安装，提示没有安装客户端
        boolean isWXAppInstall = api.isWXAppInstalled();
        // If WeChat is not installed, only a toast is shown and the page receives no
        // notifyPayStatus call.
        if (isWXAppInstall) {
            // The app id from the server is also saved in preferences under "appid".
            SharePreferenceUtil.saveData(HomepageActivity.this, "appid", resPayment.getAppId());
            PayReq payReq = new PayReq();
            payReq.appId = resPayment.getAppId();
            payReq.partnerId = resPayment.getPartnerId();
            payReq.prepayId = resPayment.getPrepayId();
            payReq.packageValue = resPayment.getPkg();
            payReq.nonceStr = resPayment.getNoncestr();
            // PayReq takes the timestamp as a string, so a value of 123 becomes "123".
            payReq.timeStamp = resPayment.getTimestamp() + "";
            payReq.sign = resPayment.getSign();
            // sendReq hands the request to WeChat; this class pushes no payment status to the page
            // after this call.
            api.sendReq(payReq);
        } else {
            showLongToast("亲,您没有安装微信客户端!");
        }
    }

    /**
     * 用于原生代码与webview中页面通信的Handler
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            //返回原生数据
            ResNotifyPayStatus resNotifyPayStatus = new ResNotifyPayStatus();
            // The Handler was created without a Looper while the activity was being built on the
            // main thread, so each case runs there and may safely call mWebView. Codes: 1 Alipay
            // result, 2 Alipay request, 3 location fix, 4 position to page, 5 WeChat request, 6
            // cached WeChat failure, 7 Alipay server failure; other codes are ignored.
            switch (msg.what) {
                //支付宝
                case 1: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // resultStatus 为“9000”表示成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(HomepageActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        resNotifyPayStatus.setStatus("OK");
                        // fastjson leaves out null fields, so a success status with no message is
                        // sent as notifyPayStatus({"status":"OK"}).
                        mWebView.loadUrl("javascript:notifyPayStatus(" + JSON.toJSON(resNotifyPayStatus).toString() + ")");
                    } else {
                        resNotifyPayStatus.setStatus("FAIL");
                        // On failure the memo from the Alipay result is passed to the page as the
                        // message.
                        resNotifyPayStatus.setMessage(authResult.getMemo());
                        mWebView.loadUrl("javascript:notifyPayStatus(" + JSON.toJSON(resNotifyPayStatus).toString() + ")");
                    }
                    break;
                }
                //请求支付宝支付参数
                case 2: {
                    Alipayment(resCommitPay);
                    break;
                }
                //定位
                case 3: {
                    AMapLocation loc = (AMapLocation) msg.obj;
                    // An error code of 0 is the only case treated as a valid fix; the coordinates
                    // are stored as strings.
                    if (loc.getErrorCode() == 0) {
                        isSuccess = true;
                        gps.setLatitude(String.valueOf(loc.getLatitude()));
                        gps.setLongitude(String.valueOf(loc.getLongitude()));
                    } else {
                        // A failed fix clears isSuccess but keeps the last coordinates in gps;
                        // currentPosition sends nothing until a later fix succeeds.
                        isSuccess = false;
                    }
                    break;
                }
                //向页面回传当前位置
                case 4: {
                    // With latitude "30.1" and longitude "120.2", the page receives
                    // currentPosition({...}) with those two string fields plus any other non-null
                    // fields of Gps.
                    mWebView.loadUrl("javascript:currentPosition(" + JSON.toJSON(gps).toString() + ")");
                    break;
                }
                //微信支付
                case 5: {
                    weiXinChat(resCommitPay);
                    break;
                }
                //回传缓存的微信支付状态
                case 6: {
                    // The default object makes a missing entry come back as an empty status; after
                    // the stored value is forwarded, the slot is overwritten with a fresh empty
                    // object so the same failure is not sent twice.
                    ResNotifyPayStatus notifyPayStatus = (ResNotifyPayStatus) SharePreferenceUtil.getObject(HomepageActivity.this, "weichat", new ResNotifyPayStatus());
                    if (notifyPayStatus != null) {
                        mWebView.loadUrl("javascript:notifyPayStatus(" + JSON.toJSON(notifyPayStatus).toString() + ")");
                        SharePreferenceUtil.saveObject(HomepageActivity.this, "weichat", new ResNotifyPayStatus());
                    }
                    break;
                }
                //回传支付宝支付状态
                case 7: {
                    ResNotifyPayStatus aliPa = (ResNotifyPayStatus) msg.obj;
                    // msg.obj is the FAIL status built in the Alipay request's non-OK branch.
                    mWebView.loadUrl("javascript:notifyPayStatus(" + JSON.toJSON(aliPa).toString() + ")");
                    break;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only with no page left to go back to does the
        // default handling run and leave the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 向页面回传缓存的支付状态
     */
    private void sendCachedPayStatus() {
        //读取缓存的支付状态，回传给页面后清空缓存
        ResNotifyPayStatus notifyPayStatus = (ResNotifyPayStatus) SharePreferenceUtil.getObject(HomepageActivity.this, "notifyPayStatus", new ResNotifyPayStatus());
        // Same read, forward and reset pattern as case 6, but for the "notifyPayStatus" key, and
        // it runs after each successful version check.
        if (notifyPayStatus != null) {
            mWebView.loadUrl("javascript:notifyPayStatus(" + JSON.toJSON(notifyPayStatus).toString() + ")");
            SharePreferenceUtil.saveObject(HomepageActivity.this, "notifyPayStatus", new ResNotifyPayStatus());
        }
    }

    /**
     * WebView的设置
     */
    private void WebViewProperty() {
        //webview配置
        WebSettings settings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21; with NEVER_ALLOW, http resources
            // requested by an https page are blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        //页面自适应手机屏幕
        settings.setLoadWithOverviewMode(true);
        //页面设置utf-8编码
        settings.setDefaultTextEncodingName("utf-8");
        //缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // App cache files are kept in the application's cache directory, so they are removed
        // whenever that directory is cleared.
        settings.setAppCacheEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        //自适应屏幕布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        //在UserAgent后追加应用标识和版本号
        String ua = settings.getUserAgentString();
        // The server and the page can identify the app from the user agent: if verCode were "12",
        // the suffix "/(XS1H(ANDROID-12))" would be appended to the default user agent string.
        settings.setUserAgentString(ua + "/(XS1H(ANDROID-" + verCode + "))");
    }
}
