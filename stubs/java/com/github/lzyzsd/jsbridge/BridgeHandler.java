// Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry here serves.
package com.github.lzyzsd.jsbridge;

/** Answers a page's call of the handler registered under a name. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
