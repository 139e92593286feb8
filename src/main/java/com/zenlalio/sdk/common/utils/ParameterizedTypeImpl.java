/*
 * A plain value type that describes a generic type at runtime. For example, rawType List.class
 * with arguments {String.class} and a null owner describes List<String>, for code that needs a
 * Type object rather than a Class.
 */
package com.zenlalio.sdk.common.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
    public final Type[] actualTypeArguments;
    public final Type ownerType;
    public final Class<?> rawType;

    public ParameterizedTypeImpl(Class<?> rawType, Type[] actualTypeArguments, Type ownerType) {
        this.rawType = rawType;
        // Null arguments become an empty array, so getActualTypeArguments never returns null.
        // Arrays that are passed in are stored and returned as they are, without a copy.
        this.actualTypeArguments = actualTypeArguments != null ? actualTypeArguments : new Type[0];
        this.ownerType = ownerType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return actualTypeArguments;
    }

    @Override
    public Type getOwnerType() {
        return ownerType;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }
}
