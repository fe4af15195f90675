/*
 * Keeps session state in static fields, so every caller in the process reads the same userId and
 * crossTag.
 */
package cn.org.bjca.sdk.core.inner.model;

/**
 * 功能：当前会话的用户信息
 */
public final class SessionInfo {
    private static String userId; // 用户未知时为 null
    private static boolean crossTag = false;

    public static String getUserId() {
        return userId;
    }

    public static boolean getCrossTag() {
        return crossTag;
    }
}
