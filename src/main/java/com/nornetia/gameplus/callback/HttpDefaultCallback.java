package com.nornetia.gameplus.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * T is read from the generic superclass of the (anonymous) subclass, e.g.
 * new HttpDefaultCallback&lt;LoginInfoModel&gt;() { ... } gives LoginInfoModel.
 */
public abstract class HttpDefaultCallback<T> extends AbstractHttpCallback<T> {

	@Override
	public Type getGenericType() {
		return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}
}
