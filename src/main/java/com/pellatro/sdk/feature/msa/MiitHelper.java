/*
 * Fetches the device OAID through DevicesIDsHelper and stores it in InfoConfig from inside the
 * helper's callback.
 */
package com.pellatro.sdk.feature.msa;

import android.content.Context;
import android.util.Log;

import com.pellatro.sdk.config.InfoConfig;
import com.pellatro.sdk.feature.msa.helpers.DevicesIDsHelper;

// 获取oaid等信息
public class MiitHelper {
    private static final String TAG = "MiitHelper";

    public static void getObvifenOaid(Context context) {
        DevicesIDsHelper mDevicesIDsHelper = new DevicesIDsHelper(new DevicesIDsHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                // A null OAID is dropped, so InfoConfig keeps whatever value it already held, and
                // readers see a new OAID only once this callback has run.
                if(oaid != null){
                    Log.e("oaid=",oaid);
                    InfoConfig.setOaid(oaid);
                }
            }
        });
        mDevicesIDsHelper.getOAID(context);
    }
}
