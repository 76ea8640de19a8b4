/*
 * Registration screen. The user types an 11-character phone number, asks for an SMS code, then
 * submits the number and the code. Asking for a code starts a 60-second countdown that keeps the
 * code button disabled, and it labels the request with a two-digit sequence shown on screen. On
 * success, the token from the response header is stored, every activity in ActivityUtil's list is
 * finished and WebActivity opens. On failure, the server's statusMessage is toasted.
 */
package com.evtanix.mobile.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.message.UmengRegistrar;
import com.evtanix.mobile.R;
import com.evtanix.mobile.main.view.WebActivity;
import com.evtanix.mobile.util.ActivityUtil;
import com.evtanix.mobile.util.CommonJSONParser;
import com.evtanix.mobile.util.HttpService;
import com.evtanix.mobile.util.Tools;
import com.evtanix.mobile.util.view.BaseActivity;
import com.evtanix.mobile.util.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 注册: phone number and SMS code, as on the login screen. A registered user is signed in
 * straight away (the server answers a "token" header) and goes to WebActivity.
 */
public class RegisterActivity extends BaseActivity {
    private EditText editPhone;
    private EditText editCheckNumber;
    private TextView getMsg;
    private TextView smsCodeTX;
    /**
     * True while the countdown runs. The text watcher reads it, so typing a valid number cannot
     * re-enable the button mid-countdown.
     */
    private boolean isConting = false;
    /**
     * Last sequence digit used. It cycles from 1 to 9 and lives only as long as this activity
     * instance.
     */
    private int smsCodeI = 0;
    /**
     * Kept in a field so the request callback's onFinish can dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        editPhone = (EditText) findViewById(R.id.register_phone);
        editCheckNumber = (EditText) findViewById(R.id.register_check_number);
        getMsg = (TextView) findViewById(R.id.register_get_msg);
        smsCodeTX = (TextView) findViewById(R.id.register_sms_code);
        findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Like the login screen: the code button is usable only for an 11-character number and
        // while no countdown runs.
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, not whether the characters are digits. A 10th
                // character leaves the button disabled, and the 11th enables it unless a countdown
                // is running.
                setGetMsgEnabled(s.length() == 11 && !isConting);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editPhone.getText().length() != 11) {
                    Tools.toast("请正确填写手机号");
                } else {
                    // The flag is set and the button disabled before the request goes out, so a
                    // second tap during the countdown is blocked at once.
                    isConting = true;
                    setGetMsgEnabled(false);
                    // Counts down 60000 ms in 1000 ms ticks. onTick updates the label each second
                    // and onFinish restores the button.
                    new TimeCount(60000, 1000).start();
                    sendSecurityCode();
                }
            }
        });
        // setOnClickListener makes a view clickable, so this call must come after it for the
        // button to start unclickable until a valid number is typed.
        getMsg.setClickable(false);
        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void setGetMsgEnabled(boolean enabled) {
        getMsg.setClickable(enabled);
        getMsg.setBackgroundResource(enabled ? R.drawable.login_get_msg_icon1 : R.drawable.login_get_msg_icon3);
        getMsg.setTextColor(Color.parseColor(enabled ? "#ffffff" : "#000000"));
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The button is re-enabled whatever the phone field now holds. The text watcher
            // corrects it on the next edit.
            isConting = false;
            getMsg.setText("重新获取");
            setGetMsgEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining time is shown in whole seconds, e.g. 42500 ms left shows "42(s)重新获取".
            getMsg.setText(millisUntilFinished / 1000 + "(s)" + "重新获取");
        }
    }

    /**
     * Asks for an SMS code, with the same two-digit sequence label as the login screen.
     */
    private void sendSecurityCode() {
        // The sequence digit goes 1, 2, … 9 and then back to 1. A random digit from 0 to 9 is
        // appended, so the third request could be labelled "37".
        smsCodeI++;
        if (smsCodeI > 9) {
            smsCodeI = 1;
        }
        String smsCode = smsCodeI + String.valueOf(new Random().nextInt(10));
        smsCodeTX.setText("(序号:" + smsCode + ")");
        Map<String, Object> mapjson = new HashMap<>();
        mapjson.put("phone", editPhone.getText() + "");
        mapjson.put("smsCode", smsCode);
        // The push registration id of this device is sent along with the phone number and the
        // sequence label.
        mapjson.put("umengToken", UmengRegistrar.getRegistrationId(this));
        HttpService.post("https://userapp.shop.example/user/sendSecurityCode", mapjson, new HttpCallBack() {
        });
    }

    private void register() {
        String enterPhone = editPhone.getText() + "";
        String enterCheck = editCheckNumber.getText() + "";
        // Invalid input only moves focus to the field at fault, checking the phone first and then
        // an empty code. No message is shown and no request is sent.
        if (enterPhone.length() != 11) {
            editPhone.requestFocus();
        } else if (enterCheck.length() == 0) {
            editCheckNumber.requestFocus();
        } else {
            Map<String, Object> mapjson = new HashMap<>();
            mapjson.put("phone", enterPhone);
            mapjson.put("messageNumber", enterCheck);
            dialog = LoadingDialog.createLoadingDialog(this);
            dialog.show();
            HttpService.post("https://userapp.shop.example/user/register", mapjson, new HttpCallBack() {
                @Override
                public void onSuccess(Map<String, String> headers, byte[] t) {
                    // As on login, the "token" header means success; without it the server's
                    // statusMessage is shown.
                    if (headers.get("token") != null) {
                        // Semicolons are removed from the header value before it is kept in memory
                        // and in shared preferences. For example, "abc;" becomes "abc".
                        HttpService.token = headers.get("token").replaceAll(";", "");
                        Tools.setSharedPreferencesData("token", HttpService.token);
                        // Closes this screen and the login screen under it.
                        for (Activity activity : ActivityUtil.getActivityList()) {
                            activity.finish();
                        }
                        // finish() only marks the activities to close, so this activity can still
                        // start WebActivity right after the loop.
                        startActivity(new Intent(RegisterActivity.this, WebActivity.class));
                    } else {
                        // The body is parsed as JSON only on this path. If it has no
                        // statusMessage, nothing is shown.
                        Map<String, Object> map = CommonJSONParser.parse(new String(t));
                        if (map.get("statusMessage") != null) {
                            Tools.toast(map.get("statusMessage"));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Closes the loading dialog opened before the request. It is closed in the
                    // callback's finish hook rather than in onSuccess.
                    dialog.dismiss();
                }
            });
        }
    }
}
