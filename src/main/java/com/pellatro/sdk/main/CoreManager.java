/*
 * Brings the SDK up in a fixed order. initLog sets up logging for a context; init hands the
 * context to the utilities and then passes the permission statuses to QdSdkManager. unitInit,
 * meant for after the permission check, loads device info, storage and the OAID. init and initLog
 * both skip repeated calls with the same context.
 */
package com.pellatro.sdk.main;

import android.content.Context;

import com.pellatro.sdk.config.InfoConfig;
import com.pellatro.sdk.config.TipMessConfig;
import com.pellatro.sdk.feature.msa.MiitHelper;
import com.pellatro.sdk.feature.permission.PermissionHelper;
import com.pellatro.sdk.utils.CountryCodeUtils;
import com.pellatro.sdk.utils.NetworkUtils;
import com.pellatro.sdk.utils.SQLiteUtils;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.utils.log.LogUtils;
import com.pellatro.sdk.utils.log.QdJvLog;

/**
 * SDK 启动：工具类在这里拿到 Context，然后检查权限并经 QdSdkManager.checkPermission 发出初始化请求。
 */
public class CoreManager {

    /**
     * The context QdJvLog was last initialised with; null before the first initLog.
     */
    private static Context sLogContext;
    private static Context sContext;

    /** 日志（每个 Context 一次，LogUtils.init 每次调用都会多加一个输出） */
    public static void initLog(Context context) {
        // LogUtils is set up only on the very first call. Called with A, then A, then B,
        // LogUtils.init runs once and QdJvLog.Init runs twice.
        if (sLogContext == null) {
            LogUtils.init(context);
        }
        if (context != sLogContext) {
            sLogContext = context;
            QdJvLog.Init(context);
        }
    }

    /**
     * QdSdkManager.init 调用；登录时 CheckSdkInitUtils 再调用一次，同一 Context 不重复执行。
     */
    public static void init(Context context) {
        // A guard on reference identity: a different context runs every init again and sends
        // another permission check.
        if (context == sContext) {
            return;
        }
        sContext = context;
        ToastUtils.init(context);
        NetworkUtils.init(context);
        TipMessConfig.init(context);
        SQLiteUtils.init(context);
        CountryCodeUtils.init(context);
        // Runs last so the utilities above are ready before QdSdkManager acts on the permission
        // statuses.
        QdSdkManager.getInstance().checkPermission(PermissionHelper.checkPermissions(context));
    }

    /** 权限检查之后：设备信息、SD 卡记录、OAID */
    public static void unitInit(Context context) {
        // No guard here, so each call initialises all three again.
        InfoConfig.init(context);
        StorageUtils.init(context);
        MiitHelper.getObvifenOaid(context);
    }
}
