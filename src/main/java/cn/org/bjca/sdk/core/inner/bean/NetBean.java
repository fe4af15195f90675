/*
 * Holds one server answer as status, message and data, with plain getters and setters.
 */
package cn.org.bjca.sdk.core.inner.bean;

/**
 * 功能：服务端返回的数据
 */
public class NetBean {
    private String status;
    private String message;
    private Object data;

    /**
     * @return 状态为成功状态 "200" 时为 true
     */
    public boolean check() {
        // The literal is compared first, so a null status gives false instead of throwing; "2001"
        // or "4004" also give false.
        return "200".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
