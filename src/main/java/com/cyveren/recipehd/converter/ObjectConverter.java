/*
 * Typed wrapper over ObjectSerializer. It casts the deserialized object to T and turns any
 * exception into a null result in either direction.
 */
package com.cyveren.recipehd.converter;

public class ObjectConverter<T> {

	@SuppressWarnings("unchecked")
	public T deserialize(byte[] b) {
		try {
			return (T) ObjectSerializer.deserialize(b);
		} catch (Exception e) {
			return null;
		}
	}

	public byte[] serialize(T value) {
		try {
			return ObjectSerializer.serialize(value);
		} catch (Exception e) {
			return null;
		}
	}
}
