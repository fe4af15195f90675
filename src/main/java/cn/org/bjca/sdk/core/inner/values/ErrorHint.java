/*
 * PinPopupTest expects this text as the message of a successful PIN reset.
 */
package cn.org.bjca.sdk.core.inner.values;

/**
 * 功能：提示信息
 */
public final class ErrorHint {
    public static final String PIN_RESET_SUCCESS = "口令重置成功";
}
