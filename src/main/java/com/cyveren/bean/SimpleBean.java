/*
 * Bean for replies whose top-level "result" is a plain string, read directly instead of mapped as
 * an object.
 */
package com.cyveren.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleBean extends CyverenBaseBean {

	private static final long serialVersionUID = 1025676576844521124L;

	public String result;

	@Override
	protected void onParseJson(JSONObject jsonObject) throws JSONException {
		result = jsonObject.getString("result");
	}

}
