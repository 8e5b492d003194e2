/*
 * Parses a top recommendation: reflection fills the string field t, then the nested banner "b" and
 * user "u" objects are built separately when present. Each stays null if its key is missing.
 */
package com.cyveren.recipehd.bean.home;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.bean.user.PhotoUserBean;
import com.cyveren.lib.util.JsonBeanMapper;
import com.cyveren.recipehd.bean.BannerBean;

import org.json.JSONException;
import org.json.JSONObject;

public class TopRecommendBean extends CyverenBaseBean {

	private static final long serialVersionUID = 5713996958008432217L;

	public String t;
	public PhotoUserBean u;
	public BannerBean b;

	@Override
	protected void onParseJson(JSONObject json)
			throws IllegalAccessException, InstantiationException, JSONException {

		JsonBeanMapper.fillFromJson(json, this);

		// A "b" value that is not an object makes getJSONObject throw, ending this parse and the
		// header's parse with it.
		if (json.has("b"))
			this.b = JsonBeanMapper.fromJson(
					json.getJSONObject("b"), BannerBean.class);

		if (json.has("u")) {
			this.u = JsonBeanMapper.fromJson(
					json.getJSONObject("u"), PhotoUserBean.class);
		}
	}
}
