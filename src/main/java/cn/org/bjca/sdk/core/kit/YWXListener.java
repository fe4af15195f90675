/*
 * Gets each result as one string; PinServiceHelper passes a NetBean serialized by Gson.
 */
package cn.org.bjca.sdk.core.kit;

/**
 * 功能：SDK 结果回调，data 为 JSON 字符串
 */
public interface YWXListener {
    void callback(String data);
}
