// Stand-in for the Aliyun push SDK's PushServiceFactory: init keeps one CloudPushService for the app.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        service = new CloudPushService(context.getApplicationContext());
    }

    public static CloudPushService getCloudPushService() {
        if (service == null) throw new IllegalStateException("PushServiceFactory.init not called");
        return service;
    }
}
