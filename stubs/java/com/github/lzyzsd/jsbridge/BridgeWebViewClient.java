// Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry here serves.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

/** The WebViewClient of a BridgeWebView; the bridge itself needs nothing from page loads. */
public class BridgeWebViewClient extends WebViewClient {
    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
