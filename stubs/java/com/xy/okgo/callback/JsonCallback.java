package com.xy.okgo.callback;

import com.xy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for OkGo's JSON callback (see com.xy.okgo.OkGo): the body type is the type argument of
 * the anonymous subclass.
 */
public abstract class JsonCallback<T> {

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
