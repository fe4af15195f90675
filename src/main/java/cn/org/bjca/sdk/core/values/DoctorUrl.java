/*
 * Keeps one lazily created instance whose service addresses are built from GlobalValue's env URL;
 * initUrl must run again after that URL changes.
 */
package cn.org.bjca.sdk.core.values;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.values.GlobalValue;

/**
 * 功能：服务地址，由 GlobalValue 中的环境地址拼成
 */
public final class DoctorUrl {
    private static DoctorUrl mDoctorUrl = null;

    private String pinResetUrl; // 重置口令

    private DoctorUrl() {
        initUrl();
    }

    public static synchronized DoctorUrl getInstance(Context context) {
        if (mDoctorUrl == null) {
            mDoctorUrl = new DoctorUrl();
        }
        return mDoctorUrl;
    }

    /**
     * 根据当前的环境地址重新生成服务地址
     */
    public void initUrl() {
        String envUrl = GlobalValue.getInstance().getEnvUrl();
        pinResetUrl = envUrl + "pin/reset";
    }

    public String getPinResetUrl() {
        return pinResetUrl;
    }
}
