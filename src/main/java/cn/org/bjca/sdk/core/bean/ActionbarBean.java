package cn.org.bjca.sdk.core.bean;

/**
 * 功能：接入方设置的标题栏样式
 */
public class ActionbarBean {
}
