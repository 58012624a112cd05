/*
 * A read-only envelope. T is fixed by the service method's declared return type, for example
 * HttpResultNew<String> for the upload in FileTransfer.
 */
package com.alleno.txutils.network.model;

/**
 * The server's answer envelope: a result code (0 is success), a message and the data.
 */
public class HttpResultNew<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
