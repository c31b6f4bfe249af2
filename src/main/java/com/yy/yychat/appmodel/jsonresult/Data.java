package com.yy.yychat.appmodel.jsonresult;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** webservice返回的data部分: code 1 为成功, 其他为失败, message 为说明 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Data {
    public static final int CODE_SUCCESS = 1;

    private int code;
    private String message;

    public Data() {
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + '}';
    }
}
