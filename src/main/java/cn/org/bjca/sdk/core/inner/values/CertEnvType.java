/*
 * Its only value, DOCTOR, is also what GlobalValue returns for an out-of-range position.
 */
package cn.org.bjca.sdk.core.inner.values;

/**
 * 证书环境
 */
public enum CertEnvType {
    DOCTOR
}
