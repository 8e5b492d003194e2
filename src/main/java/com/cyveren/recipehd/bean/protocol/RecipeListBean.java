/*
 * Parses a list response into Recipe objects. After unwrapping an optional "result" and calling
 * JsonBeanMapper.fillFromJson, each array element is handed to Recipe.onParseJson and appended to
 * list.
 */
package com.cyveren.recipehd.bean.protocol;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.JsonBeanMapper;
import com.cyveren.recipehd.bean.recipe.Recipe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeListBean extends CyverenBaseBean {
	public int end;

	public List<Recipe> list = new ArrayList<Recipe>();

	@Override
	protected void onParseJson(JSONObject jsonObject)
			throws IllegalAccessException, InstantiationException, JSONException {
		if (jsonObject.has("result")) {
			jsonObject = jsonObject.getJSONObject("result");
		}
		JsonBeanMapper.fillFromJson(jsonObject, this);
		// The "list" key takes precedence, and "recipes" is read only when "list" is absent, so a
		// response with both yields only the "list" entries.
		if (jsonObject.has("list")) {
			JSONArray dbArray = jsonObject.getJSONArray("list");

			int size = dbArray.length();
			for (int i = 0; i < size; i++) {
				Recipe recipe = new Recipe();
				recipe.onParseJson(dbArray.getJSONObject(i));
				list.add(recipe);
			}
		} else if (jsonObject.has("recipes")) {
			JSONArray dbArray = jsonObject.getJSONArray("recipes");
			int size = dbArray.length();
			for (int i = 0; i < size; i++) {
				Recipe recipe = new Recipe();
				recipe.onParseJson(dbArray.getJSONObject(i));
				list.add(recipe);
			}
		}
	}
}
