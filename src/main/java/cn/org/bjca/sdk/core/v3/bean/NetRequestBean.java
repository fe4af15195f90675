package cn.org.bjca.sdk.core.v3.bean;

/**
 * 功能：请求对象的基类，以 JSON 形式放入 jsonMap 字段
 */
public class NetRequestBean {
}
