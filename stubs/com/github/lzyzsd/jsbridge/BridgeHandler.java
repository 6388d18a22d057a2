// Stand-in for the JsBridge library's BridgeHandler (handles a message sent by the page).
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
