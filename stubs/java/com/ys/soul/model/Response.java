package com.ys.soul.model;

/** Stand-in for com.ys.soul's response (see com.ys.soul.Soul): parsed body, HTTP code (-1 without one), message. */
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
