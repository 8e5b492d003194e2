/*
 * Builds a tag with its dishes: each object in the "ds" array is parsed through Dish.onParseJson
 * and appended to ds, then the remaining fields are filled by reflection.
 */
package com.cyveren.recipehd.bean.dish;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.JsonBeanMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagDishBean extends CyverenBaseBean {

	private static final long serialVersionUID = -5592400891353546412L;

	public String t;

	public ArrayList<Dish> ds;
	{
		ds = new ArrayList<Dish>();
	}

	@Override
	protected void onParseJson(JSONObject json) throws JSONException {

		// optJSONArray gives null when "ds" is missing or not an array, leaving ds empty.
		JSONArray dishArray = json.optJSONArray("ds");
		if (dishArray != null) {
			for (int i = 0; i < dishArray.length(); i++) {
				// Each dish runs its own unwrapping, so an element wrapped in "result" or "dish"
				// is also accepted.
				Dish dish = new Dish();
				dish.onParseJson(dishArray.getJSONObject(i));
				ds.add(dish);
			}
		}

		JsonBeanMapper.fillFromJson(json, this);
	}

}
