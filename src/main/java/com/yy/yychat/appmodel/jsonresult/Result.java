/*
 * Wraps one parsed JSON response around a single Data payload, and that payload decides whether
 * the call succeeded. Unknown JSON properties are ignored during parsing. errorResult builds a
 * failure result of the same shape callers expect, so code written for a typed payload can read it
 * without a null payload.
 */
package com.yy.yychat.appmodel.jsonresult;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.yy.androidlib.util.log.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** webservice返回json数据 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Result<T extends Data> {
    static String NAME_PREFIX = "class ";
    private T data;

    public Result() {
    }

    /** 返回一个错误结果 */
    public static Result errorResult(TypeReference type) {
        Result r = new Result();
        try {
            String className = getClassName(((ParameterizedType) type.getType()).getActualTypeArguments()[0]);
            Class<? extends Data> dataType = (Class<? extends Data>) Class.forName(className);
            r.data = dataType.newInstance();
        } catch (Exception e) {
            r.data = new Data();
            Logger.error(Result.class, "errorResult create error!", e);
        }
        r.data.setCode(0);
        r.data.setMessage("服务器繁忙!");
        return r;
    }

    /**
     * Type.toString prefixes plain classes with "class "; this removes that prefix and returns any
     * other string unchanged.
     */
    private static String getClassName(Type type) {
        String name = type.toString();
        if (name.startsWith(NAME_PREFIX))
            name = name.substring(NAME_PREFIX.length());
        return name;
    }

    public Result(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * A missing payload counts as failure, so callers can test this before reading getData.
     */
    public boolean isSuccess() {
        return data != null && data.isSuccess();
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Result{");
        sb.append("data=").append(data);
        sb.append('}');
        return sb.toString();
    }
}
