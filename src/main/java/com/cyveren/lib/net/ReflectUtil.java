package com.cyveren.lib.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectUtil {

	/**
	 * The T of a BeanCallback&lt;T&gt; subclass, or null when BeanCallback is used raw.
	 */
	public static Class<?> getBeanClass(Class<?> clazz) {
		while (clazz != null) {
			Type type = clazz.getGenericSuperclass();
			if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BeanCallback.class) {
				return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
			}
			clazz = clazz.getSuperclass();
		}
		return null;
	}
}
