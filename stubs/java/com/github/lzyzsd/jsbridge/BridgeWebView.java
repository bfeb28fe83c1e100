// Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry here serves:
// a small bridge of its own between the page and the app.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page calls the app with AppBridge.send(handlerName, data, callbackId) and gets the answer
 * through its own appBridge.answer(callbackId, data). The app calls the page with
 * appBridge.call(handlerName, data, callbackId), which the page answers with
 * AppBridge.answer(callbackId, data).
 */
public class BridgeWebView extends WebView {
    public static final String NAME = "AppBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private int lastId;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "app_" + (++lastId);
        callbacks.put(callbackId, callBack);
        evaluateJavascript("appBridge.call(" + JSONObject.quote(handlerName) + "," + JSONObject.quote(data) + ","
                + JSONObject.quote(callbackId) + ")", null);
    }

    @JavascriptInterface
    public void send(String handlerName, String data, String callbackId) {
        post(() -> {
            BridgeHandler handler = handlers.get(handlerName);
            if (handler != null) {
                handler.handler(data, answer -> evaluateJavascript("appBridge.answer(" + JSONObject.quote(callbackId)
                        + "," + JSONObject.quote(answer) + ")", null));
            }
        });
    }

    @JavascriptInterface
    public void answer(String callbackId, String data) {
        post(() -> {
            CallBackFunction callBack = callbacks.remove(callbackId);
            if (callBack != null) {
                callBack.onCallBack(data);
            }
        });
    }
}
