package com.alvovik.sudi.FrameWork.Http;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;

/**
 * Result of an Http_Util call. Both methods may run on OkHttp's thread.
 */
public interface HttpResult_InterFace {

    void onResponse(Call call, JSONObject jsonObject);

    void onFailure(Call call, IOException e);
}
