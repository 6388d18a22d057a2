// Stand-in for the JsBridge library's CallBackFunction (a handler's reply to the page).
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
