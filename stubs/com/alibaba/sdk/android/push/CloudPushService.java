// Stand-in for the Aliyun push SDK's CloudPushService: keeps the device id, account and tags in SharedPreferences.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class CloudPushService {
    private final SharedPreferences prefs;

    public CloudPushService(Context context) {
        prefs = context.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            // The id is made on the device as a dash-free random UUID and kept in preferences,
            // while the SDK gets its device id by registering with the push server.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    /**
     * Register reports success at once and sends nothing over the network, unlike the SDK.
     */
    public void register(Context context, CommonCallback callback) {
        String id = getDeviceId();
        if (callback != null) callback.onSuccess(id);
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (account == null || account.isEmpty()) {
            if (callback != null) callback.onFailed("INVALID_ACCOUNT", "account is empty");
            return;
        }
        prefs.edit().putString("account", account).apply();
        if (callback != null) callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        prefs.edit().remove("account").apply();
        if (callback != null) callback.onSuccess(getDeviceId());
    }

    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        changeTags(target, tags, alias, true, callback);
    }

    public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        changeTags(target, tags, alias, false, callback);
    }

    // Tags are kept per target and alias, as the caller names them.
    private void changeTags(int target, String[] tags, String alias, boolean add, CommonCallback callback) {
        if (tags == null || tags.length == 0) {
            if (callback != null) callback.onFailed("INVALID_TAGS", "no tags");
            return;
        }
        String key = "tags_" + target + "_" + alias;
        Set<String> set = new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
        if (add) set.addAll(Arrays.asList(tags)); else set.removeAll(Arrays.asList(tags));
        prefs.edit().putStringSet(key, set).apply();
        if (callback != null) callback.onSuccess(set.toString());
    }
}
