/*
 * Holds one cooking step and orders steps by position. onParseJson reads position, content and
 * image as required keys, so a missing one throws JSONException. When "thumb" is absent, it
 * derives a thumbnail from image.
 */
package com.cyveren.recipehd.bean.recipe;

import android.text.TextUtils;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipeStep extends CyverenBaseBean implements Comparable<RecipeStep> {
	private static final long serialVersionUID = -2627996271393856592L;

	public int position;
	public String content;
	public String image;

	public String thumb;
	@Deprecated
	public long last_modify_image_time;

	public long recipe_local_id;

	public long local_id;

	public String local_path;

	public static long buildLocalId() {
		return System.currentTimeMillis();
	}

	public String local_image_id;
	public int upload_state;

	/**
	 * Sorts ascending by position, so positions 3 and 1 order as 1 then 3.
	 */
	@Override
	public int compareTo(RecipeStep another) {
		if (another.position < this.position) {
			return 1;
		} else if (another.position > this.position) {
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	protected void onParseJson(JSONObject jsonObject) throws JSONException {
		position = jsonObject.getInt("position");
		content = jsonObject.getString("content");
		image = jsonObject.getString("image");
		try {
			thumb = jsonObject.getString("thumb");
		} catch (Exception e) {
			DebugLog.reportException(e);
			// Without an image there is nothing to derive from, so thumb stays null.
			if (TextUtils.isEmpty(image)) {
				return;
			}
			// Derive the thumbnail by prefixing the file name with "120_"
			String imgppath = image.substring(0, image.lastIndexOf("/") + 1);
			thumb = image.replace(imgppath, imgppath + "120_");
		}
		// Applies to given and derived thumbs alike: "p/x.jpg" with no thumb becomes
		// "p/120_x.jpg", then "p/140_x.jpg".
		thumb = thumb.replace("120_", "140_");
	}
}
