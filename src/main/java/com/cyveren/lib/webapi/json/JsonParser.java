package com.cyveren.lib.webapi.json;

import com.cyveren.lib.webapi.bean.Bean;

import org.json.JSONObject;

/**
 * Json解析接口
 */
public abstract class JsonParser {

	/**
	 * 解析Json
	 */
	public abstract JSONObject parse(Bean bean, String json);

}
