/*
 * Receives a fingerprint attempt's outcome; FingerprintDialogTest expects exactly one call per
 * attempt.
 */
package cn.org.bjca.sdk.core.inner.listener;

/**
 * 功能：指纹认证结果回调，由接入方实现
 */
public interface IFingerprint {
    void success();

    void failure(int code, String message);

    void cancel();

    void disable();
}
