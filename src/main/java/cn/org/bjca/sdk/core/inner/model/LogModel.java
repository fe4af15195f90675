/*
 * One shared instance that hands a tag, message and exception to Android's Log.e.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.util.Log;

/**
 * 功能：日志
 */
public final class LogModel {
    private static final LogModel mLogModel = new LogModel();

    public static LogModel getInstance() {
        return mLogModel;
    }

    public void e(String tag, Exception e, String message) {
        Log.e(tag, message, e);
    }
}
