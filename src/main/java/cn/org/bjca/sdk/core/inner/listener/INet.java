/*
 * Receives a parsed NetBean; NetManageTest expects this call on the main thread.
 */
package cn.org.bjca.sdk.core.inner.listener;

import cn.org.bjca.sdk.core.inner.bean.NetBean;

/**
 * 功能：网络请求结果回调
 */
public interface INet {
    void callback(NetBean bean);
}
