/*
 * Response wrapper for results returned to H5 pages, carrying a string code, a message, an
 * optional developer message and a typed payload. Code defaults to "0" and message to "OK".
 * Setters return the same instance for chaining. Both serializers go through JsonHelper, and
 * toJSONObject parses that text back into a fastjson JSONObject.
 */
package com.alleno.prototype.module.hybrid.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alleno.txutils.util.JsonHelper;

/**
 * <pre>
 * 处理H5请求返回结果的响应实体
 * </pre>
 */
public class HybridResult<T> {
    /**
     * These defaults stand whenever a constructor doesn't set them; for example, the two-argument
     * form keeps message "OK".
     */
    private String code = "0";
    private String message = "OK";
    private T data;
    private String dev_message;

    private HybridResult() {
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public HybridResult setCode(String code) {
        this.code = code;
        return this;
    }

    public HybridResult setData(T data) {
        this.data = data;
        return this;
    }

    public HybridResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public JSONObject toJSONObject() {
        return (JSONObject)JSON.parse(JsonHelper.toJson(this));
    }

    public String toJSONString() {
        return JsonHelper.toJson(this);
    }

    public HybridResult(T data) {
        this.code = "0";
        this.message = "OK";
        this.data = data;
    }

    public HybridResult(String code, T data) {
        this.message = "OK";
        this.code = code;
        this.data = data;
    }

    public HybridResult(String code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * dev_message is set only by this constructor, since there is no setter or getter for it.
     */
    public HybridResult(String code, String message, String dev_message, T data) {
        this.code = code;
        this.dev_message = dev_message;
        this.message = message;
        this.data = data;
    }
}
