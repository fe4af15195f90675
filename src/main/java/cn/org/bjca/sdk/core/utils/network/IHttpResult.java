/*
 * Called on the main thread: onSuccess only for status 200, onFailure for everything else,
 * including -1.
 */
package cn.org.bjca.sdk.core.utils.network;

import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

/**
 * 功能：网络请求结果监听
 */
public interface IHttpResult {
    void onSuccess(HttpResult result);

    void onFailure(HttpResult result);
}
