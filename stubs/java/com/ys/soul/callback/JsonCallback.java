package com.ys.soul.callback;

import com.google.gson.reflect.TypeToken;
import com.ys.soul.model.Response;

/** Stand-in for com.ys.soul's JSON callback (see com.ys.soul.Soul): the body type is given as a TypeToken. */
public abstract class JsonCallback<T> {
    private final TypeToken<T> type;

    public JsonCallback(TypeToken<T> type) {
        this.type = type;
    }

    public TypeToken<T> getType() {
        return type;
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
