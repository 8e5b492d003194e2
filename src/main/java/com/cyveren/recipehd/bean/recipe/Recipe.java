/*
 * Represents a full recipe built from a JSON response. onParseJson unwraps an optional "result"
 * and then "recipe" envelope and hands the object to JsonBeanMapper.fillFromJson. It then fills
 * the nested user, ingredient, step, tag, comment, dish, rbs, tgs and ss data by hand. After that,
 * several text fields are normalized to empty strings and thumbnail and photo paths are derived
 * from image. Most sections run in their own try block, so one malformed section leaves the others
 * intact. Equality and hashing use cook_id alone.
 */
package com.cyveren.recipehd.bean.recipe;

import android.text.TextUtils;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.bean.user.PhotoUserBean;
import com.cyveren.bean.user.UserBean;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.lib.util.JsonBeanMapper;
import com.cyveren.recipehd.bean.Comment;
import com.cyveren.recipehd.bean.dish.Dish;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recipe extends CyverenBaseBean {
	private static final long serialVersionUID = -5874179862173446589L;

	/**
	 * Returns the current time in milliseconds, so two calls within the same millisecond return
	 * the same id.
	 */
	public static long buildLocalId() {
		return System.currentTimeMillis();
	}

	public String time;

	public int rpid;

	public String title;

	public String image;

	public String tips;

	public String cookstory;
	public String act_des;

	public String cook_difficulty;

	public String cook_time;

	public String ipci;

	public String ipoi;

	public String ipt;

	public String create_time;

	public int cook_id;

	public int rips;

	@Deprecated
	public int clicks;
	@Deprecated
	public int match;

	public boolean isShareToSina = true;
	public boolean isShareToQzone = true;
	public boolean isShareToTencent = true;

	public String sr;

	public int state;

	public String weibo_nick;

	public String qq_weibo_nick;
	public String qzone_nick;
	// 上次编辑时间
	public String modify_time;

	public String rpt;
	public String rrpt;
	public String rpst;
	public String su;

	public int upload_state;

	public String upload_ex_msg;

	public int relationship;
	public boolean isOnlyHeadEdit;

	public String eu;
	public String ett;
	public String rsm;
	public String purl;
	public String hqu;
	public int hq;
	public int ph;
	public int sc;
	public String release_time;
	public String ssu;
	public int pw;
	public int recommended;

	public String author;
	public String author_photo;
	public String author_id;
	public int author_verified;
	public long local_id;

	public String photo_path;

	public UserBean user;

	public String vu;

	@Deprecated
	public int thumb_height;

	public int dish_count;

	public boolean hasSync;

	public String thumb_path;

	public String local_image_path;

	/**
	 * onParseJson only appends to these and the other list fields, so parsing the same instance
	 * twice duplicates entries.
	 */
	public ArrayList<Major> major = new ArrayList<Major>();
	public ArrayList<Major> minor = new ArrayList<Major>();

	public int favo_counts = -1;

	public int collect_status = -1;
	public int comments_count = -1;
	public int alv;

	public int vc = -1;

	public int as = -1;

	public ArrayList<Tag> tags = new ArrayList<Tag>();

	public ArrayList<Tg> tgs = new ArrayList<Tg>();

	public ArrayList<RecipeStep> steps = new ArrayList<RecipeStep>();

	public ArrayList<Comment> recents = new ArrayList<Comment>();

	public ArrayList<Comment> olds = new ArrayList<Comment>();

	public ArrayList<Dish> dishes = new ArrayList<Dish>();

	public static class NativeBannerBaen extends CyverenBaseBean {

		private static final long serialVersionUID = -7315409454241413437L;

		public String u;
		public String i;
	}

	@Deprecated
	public ArrayList<AdImage> rbs = new ArrayList<AdImage>();

	public String tb_ad_image;

	public boolean hasDownLoad = false;

	public static class AdImage extends CyverenBaseBean {
		private static final long serialVersionUID = -6359924478346433225L;
		public String u;
		public String i;

	}

	public ArrayList<PhotoUserBean> ss = new ArrayList<PhotoUserBean>();
	public int ecs;

	public Recipe() {
	}

	/**
	 * Two recipes are equal whenever their cook_id matches, regardless of every other field;
	 * hashCode returns that same id, which keeps hash-based collections consistent with equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Recipe) {
			Recipe r = (Recipe) o;
			return r.cook_id == cook_id;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return cook_id;
	}

	@Override
	public void onParseJson(JSONObject jsonObject)
			throws IllegalAccessException, InstantiationException, JSONException {
		// If "result" or "recipe" is present but not an object, the exception is reported and
		// parsing continues on whatever level was reached; {"result":{"recipe":{...}}} reaches the
		// innermost object.
		try {
			if (jsonObject.has("result")) {
				jsonObject = jsonObject.getJSONObject("result");
			}

			if (jsonObject.has("recipe")) {
				jsonObject = jsonObject.getJSONObject("recipe");
			}
		} catch (Exception e) {
			DebugLog.reportException(e);
		}


		JsonBeanMapper.fillFromJson(jsonObject, this);

		try {
			// user is assigned before it is filled, so if the nested read fails the error is
			// reported and user stays an empty UserBean.
			if (jsonObject.has("user")) {
				user = new UserBean();
				JSONObject uJsonObject = jsonObject.getJSONObject("user");
				JsonBeanMapper.fillFromJson(uJsonObject, user);
			}
		} catch (Exception e) {
			DebugLog.reportException(e);
		}

		// A literal "null" string is treated like an absent story; any story that is not empty is
		// then trimmed.
		if (cookstory!=null && cookstory.equals("null")) {
			cookstory = "";
		}
		if (!TextUtils.isEmpty(cookstory)) {
			cookstory = cookstory.trim();
		}

		// From here on these four strings are never null.
		if (tips == null) {
			tips = "";
		}

		if (cook_difficulty == null) {
			cook_difficulty = "";
		}
		if (cook_time == null) {
			cook_time = "";
		}
		if (create_time == null) {
			create_time = "";
		}

		// When either path is missing and image is set, both are rebuilt from image; "a/170_x.jpg"
		// gives thumb_path "a/170_x.jpg" and photo_path "a/x.jpg".
		if (TextUtils.isEmpty(photo_path) || TextUtils.isEmpty(thumb_path)) {
			if (image != null) {
				thumb_path = image;
				photo_path = image.replace("170_", "");
			}
		}
		// Upgrades every "125_" marker to "170_", so "b/125_y.jpg" becomes "b/170_y.jpg".
		if (!TextUtils.isEmpty(thumb_path)) {
			thumb_path = thumb_path.replace("125_", "170_");
		}

		// getJSONArray throws when the key is missing, and the empty catch skips the section
		// silently; elements added before a bad one stay in the list. The minor, tags and comment
		// blocks below behave the same way.
		try {
			JSONArray ingredientArray = jsonObject.getJSONArray("major");
			for (int i = 0; i < ingredientArray.length(); i++) {
				JSONObject jo = ingredientArray.getJSONObject(i);
				Major ri = new Major();
				JsonBeanMapper.fillFromJson(jo, ri);
				major.add(ri);
			}
		} catch (Exception e) {
		}
		try {
			JSONArray ingredientArray = jsonObject.getJSONArray("minor");
			for (int i = 0; i < ingredientArray.length(); i++) {
				JSONObject jo = ingredientArray.getJSONObject(i);
				Major ri = new Major();
				JsonBeanMapper.fillFromJson(jo, ri);
				minor.add(ri);
			}
		} catch (Exception e) {
		}

		try {
			// Steps with neither image nor content are dropped, and index counts only the steps
			// that are kept, replacing the position read from JSON. Three entries with the second
			// empty become positions 1 and 2. A step that lacks a required key throws, which ends
			// the loop, and earlier steps remain.
			if (jsonObject.has("cookstep")) {
				JSONArray cook_step = jsonObject.getJSONArray("cookstep");
				for (int i = 0, index = 1; i < cook_step.length(); i++) {
					JSONObject stepObject = cook_step.getJSONObject(i);
					RecipeStep rs = new RecipeStep();
					rs.onParseJson(stepObject);
					if (TextUtils.isEmpty(rs.image) && TextUtils.isEmpty(rs.content)) {
						continue;
					}
					rs.position = index++;
					steps.add(rs);
				}
			}
		} catch (Exception e) {
			DebugLog.reportException(e);
		}

		try {
			JSONArray tags_d = jsonObject.getJSONArray("tags");
			for (int i = 0; i < tags_d.length(); i++) {
				Tag tag = JsonBeanMapper.fromJson(tags_d.getJSONObject(i), Tag.class);
				tags.add(tag);
			}
		} catch (Exception e) {
		}

		try {
			JSONArray recent_comments = jsonObject.getJSONArray("recent_comments");
			for (int i = 0; i < recent_comments.length(); i++) {
				JSONObject jo = recent_comments.getJSONObject(i);
				Comment com = new Comment();
				JsonBeanMapper.fillFromJson(jo, com);
				recents.add(com);
			}
		} catch (Exception e) {
		}

		try {
			JSONArray old_comments = jsonObject.getJSONArray("old_comments");
			for (int i = 0; i < old_comments.length(); i++) {
				JSONObject jo = old_comments.getJSONObject(i);
				Comment com = new Comment();
				JsonBeanMapper.fillFromJson(jo, com);
				olds.add(com);
			}
		} catch (Exception e) {
		}
		try {
			// Each Dish parses itself, and a failure is reported through DebugLog rather than
			// swallowed silently.
			if (jsonObject.has("dishes")) {
				JSONArray dishes_array = jsonObject.getJSONArray("dishes");
				for (int i = 0; i < dishes_array.length(); i++) {
					JSONObject jo = dishes_array.getJSONObject(i);
					Dish dish = new Dish();
					dish.onParseJson(jo);
					dishes.add(dish);
				}
			}
		} catch (Exception e) {
			DebugLog.reportException(e);

		}

		// Unlike the blocks above, rbs, tgs and ss are parsed without a try, so an exception here
		// reaches the caller after all earlier fields are already set.
		if (jsonObject.has("rbs")) {
			JSONArray rbs_array = jsonObject.getJSONArray("rbs");
			for (int i = 0; i < rbs_array.length(); i++) {
				JSONObject jo = rbs_array.getJSONObject(i);
				AdImage adImage = new AdImage();
				JsonBeanMapper.fillFromJson(jo, adImage);
				rbs.add(adImage);
			}
		}

		if (jsonObject.has("tgs")) {
			JSONArray tgs_array = jsonObject.getJSONArray("tgs");
			for (int i = 0; i < tgs_array.length(); i++) {
				tgs.add(JsonBeanMapper.fromJson(tgs_array.getJSONObject(i), Tg.class));
			}
		}

		if (jsonObject.has("ss")) {
			JSONArray ss_array = jsonObject.getJSONArray("ss");
			for (int i = 0; i < ss_array.length(); i++) {
				JSONObject jo = ss_array.getJSONObject(i);
				PhotoUserBean tem = new PhotoUserBean();
				JsonBeanMapper.fillFromJson(jo, tem);
				ss.add(tem);
			}
		}
	}

}
