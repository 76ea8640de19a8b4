// Stand-in for the Crosswalk renderer's XWalkCookieManager (org.xwalk.core), on the system WebView's
// android.webkit.CookieManager.
package org.xwalk.core;

import android.webkit.CookieManager;

public class XWalkCookieManager {

    private final CookieManager cookieManager = CookieManager.getInstance();

    public void setAcceptCookie(boolean accept) {
        cookieManager.setAcceptCookie(accept);
    }

    public void removeSessionCookie() {
        cookieManager.removeSessionCookies(null);
    }

    public void setCookie(String url, String value) {
        cookieManager.setCookie(url, value);
    }
}
