/*
 * Copies values from a JSONObject onto an object's public fields by reflection, using each field's
 * name as the JSON key and its declared type to pick the JSON getter. fromJson creates a new
 * instance through the no-argument constructor, while fillFromJson writes into an object the
 * caller already holds. Any exception for a field, such as a missing key or a value that cannot be
 * converted, is swallowed and that field keeps its current value; fields of unlisted types are
 * skipped.
 */
package com.cyveren.lib.util;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class JsonBeanMapper {

	/**
	 * 把json数据映射到对应的bean
	 */
	public static <T> T fromJson(JSONObject jsonObject, Class<T> beanClass) throws IllegalAccessException, InstantiationException {

		// Instantiation failures are not caught: they leave the method as the declared exceptions,
		// unlike per-field errors.
		T result = beanClass.newInstance();
		// getFields returns public fields only, including inherited ones; private or protected
		// fields are never filled.
		Field[] fields = beanClass.getFields();
		for (Field field : fields) {
			// Primitive types report bare names such as "int", while boxed types report names such
			// as "java.lang.Integer". Both forms are checked.
			String typeName = field.getType().getName();
			String fieldName = field.getName();
			try {

				if (typeName.equals("boolean")) {
					field.setBoolean(result, jsonObject.getBoolean(fieldName));
				} else if (typeName.equals(Boolean.class.getName())) {
					field.set(result, jsonObject.getBoolean(fieldName));
				} else if (typeName.equals("int") || typeName.equals(Integer.class.getName())) {
					field.set(result, jsonObject.getInt(fieldName));
				} else if (typeName.equals("byte") || typeName.equals(Byte.class.getName())) {
					// The int is narrowed with wraparound, so a JSON value of 300 stores 44.
					field.set(result, (byte) jsonObject.getInt(fieldName));
				} else if (typeName.equals(String.class.getName())) {
					// getString turns non-string values into text, so a JSON number 5 becomes "5".
					field.set(result, jsonObject.getString(fieldName));
				} else if (typeName.equals("double")) {
					field.setDouble(result, jsonObject.getDouble(fieldName));
				} else if (typeName.equals("float")) {
					// Narrowing from double to float can lose precision.
					field.setFloat(result, (float) jsonObject.getDouble(fieldName));
				} else if (typeName.equals(Double.class.getName())) {
					field.set(result, jsonObject.getDouble(fieldName));
				} else if (typeName.equals(Float.class.getName())) {
					field.set(result, (float) jsonObject.getDouble(fieldName));
				} else if (typeName.equals("long")) {
					field.setLong(result, jsonObject.getLong(fieldName));
				} else if (typeName.equals(Long.class.getName())) {
					field.set(result, jsonObject.getLong(fieldName));
				}
			} catch (Exception e) {
				// it's ok, we just ignore it because
				// it might be not included in json
			}
		}
		return result;
	}

	/**
	 * 把json数据映射到对应的bean
	 */
	public static void fillFromJson(JSONObject jsonObject, Object bean) {
		// bean is dereferenced outside the try, so a null bean throws instead of being ignored.
		Field[] fields = bean.getClass().getFields();
		for (Field field : fields) {
			String typeName = field.getType().getName();
			String fieldName = field.getName();
			try {

				if (typeName.equals("boolean")) {
					field.setBoolean(bean, jsonObject.getBoolean(fieldName));
				} else if (typeName.equals(Boolean.class.getName())) {
					field.set(bean, jsonObject.getBoolean(fieldName));
				} else if (typeName.equals("int") || typeName.equals(Integer.class.getName())) {
					field.set(bean, jsonObject.getInt(fieldName));
				} else if (typeName.equals("byte") || typeName.equals(Byte.class.getName())) {
					field.set(bean, (byte) jsonObject.getInt(fieldName));
				} else if (typeName.equals(String.class.getName())) {
					field.set(bean, jsonObject.getString(fieldName));
				} else if (typeName.equals("double")) {
					field.setDouble(bean, jsonObject.getDouble(fieldName));
				} else if (typeName.equals(Double.class.getName())) {
					field.set(bean, jsonObject.getDouble(fieldName));
				} else if (typeName.equals(Float.class.getName())) {
					field.set(bean, (float) jsonObject.getDouble(fieldName));
				} else if (typeName.equals("long")) {
					field.setLong(bean, jsonObject.getLong(fieldName));
				} else if (typeName.equals(Long.class.getName())) {
					field.set(bean, jsonObject.getLong(fieldName));
				}
			} catch (Exception e) {
				// it's ok, we just ignore it because
				// it might be not included in json
			}
		}
	}
}
