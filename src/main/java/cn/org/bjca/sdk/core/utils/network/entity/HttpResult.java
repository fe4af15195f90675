/*
 * Immutable status and body of one request; content is null after a connection failure or when
 * there is no error stream.
 */
package cn.org.bjca.sdk.core.utils.network.entity;

/**
 * 功能：一次网络请求的结果
 */
public class HttpResult {
    private final int status; // HTTP 状态码，未连上时为 -1
    private final String content;

    public HttpResult(int status, String content) {
        this.status = status;
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
