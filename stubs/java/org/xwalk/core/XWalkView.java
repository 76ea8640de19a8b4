// Stand-in for the Crosswalk renderer's XWalkView (org.xwalk.core): the system WebView, with
// JavaScript on as in Crosswalk, Crosswalk's load(url, content), and a resource client told when
// a page has finished loading.
package org.xwalk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Loads url, or, when content is given, shows content with url as its base.
     */
    public void load(String url, String content) {
        if (content == null) {
            loadUrl(url);
        } else {
            loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    public void setResourceClient(final XWalkResourceClient client) {
        // Only finished loads are passed on; Crosswalk also reports load starts and errors.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                client.onLoadFinished(XWalkView.this, url);
            }
        });
    }
}
