// Stand-in for the Aliyun push SDK's CPushMessage (a pass-through message; no member is read by the app).
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
}
