package cn.org.bjca.sdk.core.inner.bean;

/**
 * 功能：SDK 暂存的信息
 */
public class TempBean {
}
