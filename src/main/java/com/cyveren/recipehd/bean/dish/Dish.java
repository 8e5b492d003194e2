/*
 * Builds a dish from JSON that may be wrapped in "result", in "dish", or in both. Plain fields are
 * filled by reflection first. The nested author, like_users and tags are then built by hand, each
 * in its own try block, so a failure in one part does not stop the others. getTagText joins the ts
 * strings into one line.
 */
package com.cyveren.recipehd.bean.dish;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.bean.user.UserBean;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.lib.util.JsonBeanMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Field names match the JSON keys; they are filled by reflection.
public class Dish extends CyverenBaseBean {

	private static final long serialVersionUID = 1532053310985897877L;

	public int like_state;

	public String description;

	public int cook_id;
	public int dish_id;

	public String image;
	public String thumb;

	public String publishtime;

	public UserBean author;

	public String ri;
	public String cook_title;

	public int stn;

	public int as;

	public ArrayList<TagDishBean> tags;

	public ArrayList<UserBean> like_users;

	public String ti;
	public String modify_time;

	public int source;

	public int likes_count;
	public int comments_count;

	public String getTagText() {
		StringBuilder sb = new StringBuilder();
		// Joins with a comma only between items: ts = ["soup", "quick", "vegan"] gives
		// "soup,quick,vegan"; an empty list gives "".
		for (int idx = 0; idx < ts.size(); ++idx) {
			sb.append(ts.get(idx));
			if (idx < ts.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	public int tiw;
	public int tih;

	/**
	 * The share flags start as true on every new dish.
	 */
	public boolean isShareToSina = true;

	public boolean isShareToQzone = true;

	public boolean isShareToTencent = true;

	public int upload_state;

	public String upload_ex_msg;

	public String local_image_path;

	public ArrayList<String> ts = new ArrayList<String>();

	public long local_id;

	{
		likes_count = 0;
		comments_count = 0;
		// Each new Dish gets the creation time in milliseconds as local_id before any parsing.
		local_id = System.currentTimeMillis();
		tags = new ArrayList<TagDishBean>();
		ts = new ArrayList<String>();
		like_users = new ArrayList<UserBean>();
	}

	@Override
	public void onParseJson(JSONObject jb) throws JSONException {
		// The two unwraps are independent: {"result":{"dish":{...}}}, {"dish":{...}} and a bare
		// dish object all reach the same inner object.
		if (jb.has("result")) {
			jb = jb.getJSONObject("result");
		}
		if (jb.has("dish"))
			jb = jb.getJSONObject("dish");

		JsonBeanMapper.fillFromJson(jb, this);

		try {
			// author is replaced by a fresh UserBean; if the key is absent, getJSONObject throws,
			// the catch swallows it, and an empty UserBean remains after the log line.
			author = new UserBean();
			if (!jb.has("author"))
				DebugLog.error(this.cook_id + " " + this.cook_title);
			JsonBeanMapper.fillFromJson(jb.getJSONObject("author"), author);

		} catch (Exception e) {
		}

		try {
			// optJSONArray returns null for an absent or non-array value, so the loop is skipped;
			// parsed users are appended to the existing list.
			JSONArray users = jb.optJSONArray("like_users");
			if (users != null)
				for (int i = 0; i < users.length(); i++) {
					UserBean u = JsonBeanMapper.fromJson(
							users.getJSONObject(i), UserBean.class);
					like_users.add(u);
				}
		} catch (Exception e) {
			DebugLog.reportException(e);
		}
		try {
			// The JSON "ts" array is read as objects into tags. An exception on one element stops
			// the rest, but tags already added stay.
			JSONArray tsJb = jb.optJSONArray("ts");
			if (tsJb != null)
				for (int i = 0; i < tsJb.length(); i++) {
					TagDishBean tag = new TagDishBean();
					tag.onParseJson(tsJb.getJSONObject(i));
					tags.add(tag);
				}
		} catch (Exception e) {
			DebugLog.reportException(e);
		}
	}

}
