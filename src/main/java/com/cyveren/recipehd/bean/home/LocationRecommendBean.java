/*
 * Fills a location recommendation's plain fields by reflection, then builds rs from the "rs" array
 * as one IconBean per element.
 */
package com.cyveren.recipehd.bean.home;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.JsonBeanMapper;
import com.cyveren.recipehd.bean.IconBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationRecommendBean extends CyverenBaseBean {

	private static final long serialVersionUID = -4129240884208877606L;
	public ArrayList<IconBean> rs;

	public String n;

	{
		rs = new ArrayList<IconBean>();
	}

	@Override
	protected void onParseJson(JSONObject json)
			throws IllegalAccessException, InstantiationException, JSONException {
		JsonBeanMapper.fillFromJson(json, this);

		// An "rs" that exists but is not an array makes getJSONArray throw a JSONException to the
		// caller.
		if (json.has("rs")) {
			JSONArray icons = json.getJSONArray("rs");

			int size = icons.length();
			// Icons are appended to rs, so a second parse of the same bean duplicates them.
			for (int i = 0; i < size; i++) {
				IconBean icon = JsonBeanMapper.fromJson(
						icons.getJSONObject(i), IconBean.class);
				rs.add(icon);
			}
		}
	}
}
