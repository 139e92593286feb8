package com.xy.okgo.model;

/** Stand-in for OkGo's response (see com.xy.okgo.OkGo): parsed body, HTTP code (-1 without one), message. */
public class Response<T> {
    private final T body;
    private final int code;
    private final String message;

    public Response(T body, int code, String message) {
        this.body = body;
        this.code = code;
        this.message = message;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
