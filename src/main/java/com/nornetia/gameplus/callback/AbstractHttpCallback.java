package com.nornetia.gameplus.callback;

import java.lang.reflect.Type;

/**
 * A reply parsed into T: GHomeHttp reads the type from getGenericType and hands the model on.
 */
public abstract class AbstractHttpCallback<T> {

	public abstract Type getGenericType();

	public abstract void callback(int code, String message, T data);
}
