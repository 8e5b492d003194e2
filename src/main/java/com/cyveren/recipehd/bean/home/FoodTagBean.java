/*
 * Fills a food tag's plain fields by reflection, then builds the fts icon list from the "fts"
 * array with one IconBean per element.
 */
package com.cyveren.recipehd.bean.home;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.JsonBeanMapper;
import com.cyveren.recipehd.bean.IconBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodTagBean extends CyverenBaseBean {

	private static final long serialVersionUID = 8125714336631001287L;
	public String t;
	public ArrayList<IconBean> fts;
	public String u;

	{
		fts = new ArrayList<IconBean>();
	}

	@Override
	protected void onParseJson(JSONObject json)
			throws IllegalAccessException, InstantiationException, JSONException {
		JsonBeanMapper.fillFromJson(json, this);
		// has() only checks that the key exists; if "fts" holds a non-array, getJSONArray throws a
		// JSONException out of onParseJson.
		if (json.has("fts")) {
			JSONArray ts = json.getJSONArray("fts");
			int size = ts.length();
			// Icons are appended, so parsing the same bean twice would list each icon twice.
			for (int i = 0; i < size; i++) {
				IconBean icon = JsonBeanMapper.fromJson(
						ts.getJSONObject(i), IconBean.class);
				fts.add(icon);
			}
		}
	}
}
