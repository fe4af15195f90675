/*
 * Its value goes to GlobalValue.setEnvType, which GlobalValueTest shows rebuilding DoctorUrl's
 * addresses.
 */
package cn.org.bjca.sdk.core.values;

/**
 * 服务环境
 */
public enum EnvType {
    PUBLIC
}
