package com.pellatro.sdk.feature.msa.helpers;

import android.content.Context;

/**
 * 获取 OAID。OAID 由各厂商的 MSA 服务提供，这里没有任何厂商的实现，所以结果是 null。
 */
public class DevicesIDsHelper {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    private final AppIdsUpdater mAppIdsUpdater;

    public DevicesIDsHelper(AppIdsUpdater appIdsUpdater) {
        mAppIdsUpdater = appIdsUpdater;
    }

    public void getOAID(Context context) {
        mAppIdsUpdater.OnIdsAvalid(null);
    }
}
