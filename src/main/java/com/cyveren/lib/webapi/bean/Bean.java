/*
 * Base for serializable response beans that parse their own content. parse sends text whose first
 * non-blank character is '<' to the XML hook, which does nothing unless overridden, and anything
 * else to the JSON hook, which copies the "result" object's keys onto the subclass's public
 * fields. toByteArray writes the bean with Java object serialization.
 */
package com.cyveren.lib.webapi.bean;

import com.cyveren.lib.util.JsonBeanMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Bean implements Serializable {
	private static final long serialVersionUID = 4254628713692459625L;

	/**
	 * 解析Json
	 */
	private void parseJson(String content) throws IllegalAccessException, InstantiationException, JSONException {
		JSONObject jsonObject = new JSONObject(content);
		onParseJson(jsonObject);
	}

	// 解析json扩展
	protected void onParseJson(JSONObject jsonObject) throws IllegalAccessException, InstantiationException, JSONException {
		// Throws JSONException, out through parse, when "result" is absent or not an object.
		JSONObject dataObject = jsonObject.getJSONObject("result");
		JsonBeanMapper.fillFromJson(dataObject, this);
	}

	/**
	 * 解析XML
	 */
	private void parseXML(String content) {
		onParseXML(content);
	}

	// 解析XML扩展
	protected void onParseXML(String content) {
	}

	/**
	 * 以 '<' 开头按XML解析，否则按Json解析
	 */
	public void parse(String content) throws Exception {
		// Empty or blank content throws from charAt(0) instead of choosing a format.
		if (content.trim().charAt(0) == '<') {
			parseXML(content);
		} else {
			parseJson(content);
		}
	}

	/**
	 * 序列化为字节数组
	 */
	public byte[] toByteArray() throws IOException {
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArray);
		objectOutputStream.writeObject(this);
		objectOutputStream.flush();
		objectOutputStream.close();

		return byteArray.toByteArray();
	}
}
