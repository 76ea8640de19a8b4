/*
 * Holds the app's server addresses as static strings that isTest fills in from an environment
 * number. The three address fields start empty, and each call overwrites them, so readers see
 * whatever the latest call chose.
 */
package com.evtanix.mobile;

/**
 * APP配置文件
 */
public class AppConfig {

    /**
     * Stays empty until isTest runs with 1, 2 or 3.
     */
    public static String UPDATE_VERSION_URL = "";
    public static String PROJECT_URL = "";
    public static String PAYMENT_AFTER_URL = "";

    //日志开关
    public static boolean isLog = true;
    /**
     * 按环境编号设置接口地址
     */
    public static void isTest(int test) {
        // There is no default branch, so a number such as 0 or 4 leaves all three addresses as an
        // earlier call set them.
        switch (test) {
            case 1:
                // Environment 1 differs from 2 only here: a bare address on port 8080.
                PAYMENT_AFTER_URL = "https://203.0.113.10:8080/api-front/payment/update-channel";
                PROJECT_URL = "https://front.shop-a.example";
                UPDATE_VERSION_URL = "https://front.shop-a.example/api-front/application/current-front-android-version";
                break;
            case 2:
                PAYMENT_AFTER_URL = "https://front.shop-a.example:443/api-front/payment/update-channel";
                PROJECT_URL = "https://front.shop-a.example";
                UPDATE_VERSION_URL = "https://front.shop-a.example/api-front/application/current-front-android-version";
                break;
            // Environment 3 sends all three addresses to a separate host.
            case 3:
                PAYMENT_AFTER_URL = "https://front.shop-b.example/api-front/payment/update-channel";
                PROJECT_URL = "https://front.shop-b.example";
                UPDATE_VERSION_URL = "https://front.shop-b.example/api-front/application/current-front-android-version";
                break;
        }

    }

    /**
     * 应用ID
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
}
