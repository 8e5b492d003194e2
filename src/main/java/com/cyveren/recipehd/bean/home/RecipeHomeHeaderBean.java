/*
 * Parses the home header section. Plain fields are filled by reflection first. Then each nested
 * key, when present, is built into its own bean or list: query ids, a recommended recipe, a food
 * tag, banners, a featured icon, top recommendations, icons and a location recommendation. The
 * four lists start empty and are appended to; the single beans stay null when their key is absent.
 */
package com.cyveren.recipehd.bean.home;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.JsonBeanMapper;
import com.cyveren.recipehd.bean.BannerBean;
import com.cyveren.recipehd.bean.IconBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeHomeHeaderBean extends CyverenBaseBean {

	private static final long serialVersionUID = 224015265950161560L;
	public ArrayList<Integer> q;
	public RecommendRecipeBean rr;
	public FoodTagBean ft;
	public ArrayList<BannerBean> bs;
	public ArrayList<TopRecommendBean> trs;
	public ArrayList<IconBean> fs;
	public IconBean fm;
	public LocationRecommendBean lr;

	{
		this.q = new ArrayList<Integer>();
		this.bs = new ArrayList<BannerBean>();
		this.trs = new ArrayList<TopRecommendBean>();
		this.fs = new ArrayList<IconBean>();
	}

	@Override
	protected void onParseJson(JSONObject json)
			throws IllegalAccessException, InstantiationException, JSONException {
		// Reflection runs first; the keyed blocks below then set or append the nested values
		// explicitly.
		JsonBeanMapper.fillFromJson(json, this);
		if (json.has("q")) {
			JSONArray queries = json.getJSONArray("q");
			int size = queries.length();
			for (int i = 0; i < size; i++) {
				// getInt converts numeric strings too, but throws a JSONException for values that
				// are not numbers, ending the whole parse.
				Integer query = queries.getInt(i);
				this.q.add(query);
			}
		}

		// The recommended recipe has only string fields, so reflection alone builds it and no
		// custom parse is needed.
		if (json.has("rr")) {
			RecommendRecipeBean r = JsonBeanMapper
					.fromJson(json.getJSONObject("rr"),
							RecommendRecipeBean.class);
			this.rr = r;
		}

		// FoodTagBean needs its own onParseJson to build its fts icon list.
		if (json.has("ft")) {
			this.ft = new FoodTagBean();
			this.ft.onParseJson(json.getJSONObject("ft"));
		}

		// The local array shadows the field name, so this.bs is needed to reach the list being
		// appended to.
		if (json.has("bs")) {
			JSONArray bs = json.getJSONArray("bs");

			int size = bs.length();
			for (int i = 0; i < size; i++) {
				BannerBean b = JsonBeanMapper.fromJson(
						bs.getJSONObject(i), BannerBean.class);
				this.bs.add(b);
			}
		}

		if (json.has("fm")) {

			this.fm = JsonBeanMapper.fromJson(
					json.getJSONObject("fm"), IconBean.class);
		}

		if (json.has("trs")) {
			JSONArray trs = json.getJSONArray("trs");

			int size = trs.length();
			for (int i = 0; i < size; i++) {
				// TopRecommendBean is parsed through onParseJson because its nested banner and
				// user need explicit handling.
				TopRecommendBean b = new TopRecommendBean();
				b.onParseJson(trs.getJSONObject(i));
				this.trs.add(b);
			}
		}

		if (json.has("fs")) {
			JSONArray fs = json.getJSONArray("fs");

			int size = fs.length();
			for (int i = 0; i < size; i++) {
				IconBean b = JsonBeanMapper.fromJson(
						fs.getJSONObject(i), IconBean.class);
				this.fs.add(b);
			}
		}

		if (json.has("lr")) {
			// LocationRecommendBean's own parse builds its rs icon list.
			this.lr = new LocationRecommendBean();
			this.lr.onParseJson(json.getJSONObject("lr"));
		}
	}

}
