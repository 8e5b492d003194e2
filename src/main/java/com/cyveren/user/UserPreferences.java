/*
 * Keeps the user's profile, counters and shop badge values in one shared object mirrored to
 * PrefsHelper string keys. The constructor loads the stored fields once, when getInstance first
 * builds the instance; after that the fields are the working copy. The int setters clamp negatives
 * to zero, store the number as text and write that one key at once. Direct writes to the public
 * fields reach storage only when saveAll copies them back. clear removes the stored keys and nulls
 * or zeroes the fields, and isLoggedIn reads userId and token from memory.
 */
package com.cyveren.user;

import android.content.Context;
import android.text.TextUtils;

import com.cyveren.lib.util.PrefsHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserPreferences implements Serializable {

	/**
	 * Context from the call that built the instance, kept for its lifetime and passed to every
	 * PrefsHelper read and write.
	 */
	private Context context;

	/**
	 * Public profile fields are plain copies of their stored keys; assigning one changes only
	 * memory until saveAll runs.
	 */
	public String email;
	public String nick;
	public String photo;
	public String largePhoto;
	public String gender;
	public String userId;
	public String mobile;
	public String location;
	public String cover;
	public String birthday;
	/**
	 * Stored under "user_level" as decimal text and parsed back in the constructor, giving 0 when
	 * the text is absent or not a number.
	 */
	public int level;
	public String sign;
	public int verified;
	public int point;

	public int settedEmail;
	private String requestedEmail;
	public String introduction;
	public String registTime;
	public String cyverenAge;
	public String cyverenPdd;
	public String cyverenPddAlias;

	/**
	 * These counters are kept as the stored text rather than ints. The getters turn an empty value
	 * or the literal "null" into "0", and the int setters write decimal text.
	 */
	private String createRecipeCount;
	private String createDishCount;
	private String footprintCount;
	private String following;
	private String diaryCount;
	private String followingCount;
	private String unreadMessageCount;
	private String favorLocationsCount;
	private String favoriteRecipeCount;
	private String activeCode;
	private String favorDiariesCount;
	private String pcCount;
	/**
	 * Like level and verified, stored as text and parsed back with 0 as the fallback.
	 */
	public int registChannel;

	public String orderNum;
	public String cartNum;
	public String couponNum;
	public String couponText;
	public String couponTextStatus;

	/**
	 * These four are set through formatCount, so each may hold "99+" instead of a number; code
	 * reading them must not assume they parse as ints.
	 */
	public String toPayNum;
	public String toDeliveryNum;
	public String toReceivingNum;
	public String toEvaluateNum;
	public String cartText;
	public String lastCouponId;
	/**
	 * Together with userId, decides isLoggedIn; clear resets it to null.
	 */
	public String token;
	public String agentId;


	/**
	 * Setting keys that only clearAll touches here: they are removed on clear but never read or
	 * written by this class.
	 */
	private final String[] bindSettingKeys = new String[] {"setting_bind_comment_msg", "setting_bind_favor_msg", "setting_bind_follow_msg", "setting_bind_notification_msg"};

	/**
	 * Public and mutable; getInstance builds a fresh object whenever this is null, so setting it
	 * to null forces a reload from storage on the next call.
	 */
	public static UserPreferences instance = null;

	/**
	 * Lazily creates the shared instance. The context argument is used only when instance is null
	 * and is ignored on every later call.
	 */
	public static UserPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new UserPreferences(context);
		}

		return instance;
	}

	/**
	 * Reads each field from its key through PrefsHelper. String fields take whatever PrefsHelper
	 * returns, so missing keys get no default here; the getters further down supply "0" or "2"
	 * when read.
	 */
	protected UserPreferences(Context context) {
		this.context	= context;
		email = PrefsHelper.getInstance().getString(context, "user_email");
		nick = PrefsHelper.getInstance().getString(context, "user_nick");
		photo = PrefsHelper.getInstance().getString(context, "user_photo");
		largePhoto = PrefsHelper.getInstance().getString(context, "user_large_photo");
		gender = PrefsHelper.getInstance().getString(context, "gender");
		userId = PrefsHelper.getInstance().getString(context, "user_id");
		mobile = PrefsHelper.getInstance().getString(context, "user_mobile");
		location = PrefsHelper.getInstance().getString(context, "user_location");
		cover = PrefsHelper.getInstance().getString(context, "user_cover");
		introduction = PrefsHelper.getInstance().getString(context, "user_introduction");
		birthday = PrefsHelper.getInstance().getString(context, "user_birthday");
		registTime = PrefsHelper.getInstance().getString(context, "user_regist_time");
		cyverenAge = PrefsHelper.getInstance().getString(context, "user_cyveren_age");
		cyverenPdd = PrefsHelper.getInstance().getString(context, "user_cyveren_pdd");
		cyverenPddAlias = PrefsHelper.getInstance().getString(context, "user_cyveren_pdd");
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so a
		// missing or damaged value leaves the field at 0 instead of failing construction. For
		// example, "7" gives 7 and "abc" gives 0; the next three blocks follow the same rule.
		try {
			level = Integer.parseInt(PrefsHelper.getInstance().getString(context, "user_level"));
		} catch (Exception e) {
			level = 0;
		}
		try {
			verified = Integer.parseInt(PrefsHelper.getInstance().getString(context, "user_verified"));
		} catch (Exception e) {
			verified = 0;
		}
		try {
			point = Integer.parseInt(PrefsHelper.getInstance().getString(context, "user_point"));
		} catch (Exception e) {
			point = 0;
		}
		try {
			registChannel = Integer.parseInt(PrefsHelper.getInstance().getString(context, "user_regist_channel"));
		} catch (Exception e) {
			registChannel = 0;
		}
		sign = PrefsHelper.getInstance().getString(context, "user_sign");
		try {
			settedEmail = Integer.parseInt(PrefsHelper.getInstance().getString(context, "setted_email"));
		} catch (Exception e) {
			settedEmail = 0;
		}
		requestedEmail = PrefsHelper.getInstance().getString(context, "requested_email");
		createRecipeCount = PrefsHelper.getInstance().getString(context, "user_create_recipe_count");
		createDishCount = PrefsHelper.getInstance().getString(context, "user_create_dish_count");
		footprintCount = PrefsHelper.getInstance().getString(context, "user_footprint_count");
		following = PrefsHelper.getInstance().getString(context, "user_following");
		diaryCount = PrefsHelper.getInstance().getString(context, "user_diary_count");
		followingCount = PrefsHelper.getInstance().getString(context, "user_following_count");
		unreadMessageCount = PrefsHelper.getInstance().getString(context, "user_unread_message_count");
		favorLocationsCount = PrefsHelper.getInstance().getString(context, "favor_locations_count");
		favoriteRecipeCount = PrefsHelper.getInstance().getString(context, "user_favorite_recipe_count");
		activeCode = PrefsHelper.getInstance().getString(context, "active_code");
		favorDiariesCount = PrefsHelper.getInstance().getString(context, "favor_diaries_count");
		pcCount = PrefsHelper.getInstance().getString(context, "pc_count");
		orderNum = PrefsHelper.getInstance().getString(context, "user_order_num");
		cartNum = PrefsHelper.getInstance().getString(context, "user_cart_num");
		couponNum = PrefsHelper.getInstance().getString(context, "user_coupon_num");
		couponText = PrefsHelper.getInstance().getString(context, "user_coupon_text");
		couponTextStatus = PrefsHelper.getInstance().getString(context, "user_coupon_text_status");
		toPayNum = PrefsHelper.getInstance().getString(context, "user_to_pay_num");
		toDeliveryNum = PrefsHelper.getInstance().getString(context, "user_to_delivery_num");
		toReceivingNum = PrefsHelper.getInstance().getString(context, "user_to_receiving_num");
		toEvaluateNum = PrefsHelper.getInstance().getString(context, "user_to_evaluate_num");
		cartText = PrefsHelper.getInstance().getString(context, "user_cart_text");
		lastCouponId = PrefsHelper.getInstance().getString(context, "user_last_coupon_id");
		token = PrefsHelper.getInstance().getString(context, "user_token");
		agentId = PrefsHelper.getInstance().getString(context, "user_agent_id");
	}

	/**
	 * Removes the stored user keys, the bind setting keys and the shop keys, then resets the
	 * matching fields, so memory agrees with storage without rebuilding the singleton.
	 */
	private void clearAll() {
		PrefsHelper.getInstance().remove(context, "user_email");
		PrefsHelper.getInstance().remove(context, "user_nick");
		PrefsHelper.getInstance().remove(context, "user_level");
		PrefsHelper.getInstance().remove(context, "user_photo");
		PrefsHelper.getInstance().remove(context, "user_large_photo");
		PrefsHelper.getInstance().remove(context, "gender");
		PrefsHelper.getInstance().remove(context, "user_id");
		PrefsHelper.getInstance().remove(context, "user_mobile");
		PrefsHelper.getInstance().remove(context, "user_location");
		PrefsHelper.getInstance().remove(context, "user_cover");
		PrefsHelper.getInstance().remove(context, "user_sign");
		PrefsHelper.getInstance().remove(context, "user_birthday");
		PrefsHelper.getInstance().remove(context, "user_introduction");
		PrefsHelper.getInstance().remove(context, "user_point");
		PrefsHelper.getInstance().remove(context, "user_regist_channel");

		PrefsHelper.getInstance().remove(context, "user_create_recipe_count");
		PrefsHelper.getInstance().remove(context, "user_create_dish_count");
		PrefsHelper.getInstance().remove(context, "user_footprint_count");
		PrefsHelper.getInstance().remove(context, "user_following");
		PrefsHelper.getInstance().remove(context, "user_following_count");
		PrefsHelper.getInstance().remove(context, "user_diary_count");
		PrefsHelper.getInstance().remove(context, "user_favorite_recipe_count");
		PrefsHelper.getInstance().remove(context, "user_unread_message_count");
		PrefsHelper.getInstance().remove(context, "favor_locations_count");
		PrefsHelper.getInstance().remove(context, "user_verified");
		PrefsHelper.getInstance().remove(context, "setted_email");
		PrefsHelper.getInstance().remove(context, "requested_email");
		PrefsHelper.getInstance().remove(context, "favor_diaries_count");
		PrefsHelper.getInstance().remove(context, "user_regist_time");
		PrefsHelper.getInstance().remove(context, "user_cyveren_age");
		PrefsHelper.getInstance().remove(context, "user_cyveren_pdd");
		PrefsHelper.getInstance().remove(context, "active_code");
		PrefsHelper.getInstance().remove(context, "pc_count");

		// Bind setting keys are removed by walking bindSettingKeys, so adding a key to that array
		// is enough for clear to drop it.
		for (int i = 0; i < bindSettingKeys.length; i++) {
			PrefsHelper.getInstance().remove(context, bindSettingKeys[i]);
		}

		PrefsHelper.getInstance().remove(context, "user_order_num");
		PrefsHelper.getInstance().remove(context, "user_cart_num");
		PrefsHelper.getInstance().remove(context, "user_coupon_num");
		PrefsHelper.getInstance().remove(context, "user_coupon_text");
		PrefsHelper.getInstance().remove(context, "user_coupon_text_status");
		PrefsHelper.getInstance().remove(context, "user_to_pay_num");
		PrefsHelper.getInstance().remove(context, "user_to_delivery_num");
		PrefsHelper.getInstance().remove(context, "user_to_receiving_num");
		PrefsHelper.getInstance().remove(context, "user_to_evaluate_num");
		PrefsHelper.getInstance().remove(context, "user_cart_text");
		PrefsHelper.getInstance().remove(context, "user_last_coupon_id");
		PrefsHelper.getInstance().remove(context, "user_token");
		PrefsHelper.getInstance().remove(context, "user_agent_id");
		// Strings go back to null, and ints to 0, which is the constructor's fallback when a
		// stored number fails to parse.
		email = null;
		nick = null;
		userId = null;
		photo = null;
		largePhoto = null;
		gender = null;
		mobile = null;
		location = null;
		cover = null;
		birthday = null;
		level = 0;
		sign = null;
		verified = 0;
		point = 0;

		settedEmail = 0;
		requestedEmail = null;
		introduction = null;
		registTime = null;
		cyverenAge = null;
		cyverenPdd = null;
		cyverenPddAlias = null;

		createRecipeCount = null;
		createDishCount = null;
		footprintCount = null;
		following = null;
		diaryCount = null;
		followingCount = null;
		favorLocationsCount = null;
		favoriteRecipeCount = null;
		unreadMessageCount = null;
		activeCode = null;
		favorDiariesCount = null;
		pcCount = null;

		registChannel = 0;

		orderNum = null;
		cartNum = null;
		couponNum = null;

		couponText = null;
		couponTextStatus = null;
		toPayNum = null;
		toDeliveryNum = null;
		toReceivingNum = null;
		toEvaluateNum = null;
		cartText = null;
		lastCouponId = null;
		token = null;
		agentId = null;
	}

	/**
	 * Builds badge text: values up to 99 are written as they are and anything larger becomes
	 * "99+". For example, 42 gives "42" and 150 gives "99+". Every caller clamps negatives first,
	 * so the text is never negative.
	 */
	private String formatCount(int order) {
		StringBuilder builder = new StringBuilder();
		if (order > 99) {
			builder.append("99+");
		} else {
			builder.append(order);
		}
		return builder.toString();
	}

	/**
	 * Clamps negatives to 0 and stores the full number with no "99+" cap. For example, -2 stores
	 * "0" and 150 stores "150".
	 */
	public void setOrderNum(int value) {
		if (value < 0) {
			value = 0;
		}
		orderNum = String.valueOf(value);
		PrefsHelper.getInstance().putString(context, "user_order_num", orderNum);
	}

	/**
	 * Writes the fields back to the keys the constructor reads, as one snapshot of memory. Int
	 * fields go out as decimal text via "" + value, so the constructor can parse them again.
	 */
	public void saveAll(String source) {
		int userIdInt = 0;
		try {
			userIdInt = Integer.valueOf(userId);
		} catch (Exception e) {

		}

		if (TextUtils.isEmpty(userId) || userIdInt == 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("SOURCE", source);
		}
		// Null fields are passed straight to putString; what that stores is decided by
		// PrefsHelper.
		PrefsHelper.getInstance().putString(context, "user_email", email);
		PrefsHelper.getInstance().putString(context, "user_nick", nick);
		PrefsHelper.getInstance().putString(context, "user_level", "" + level);
		PrefsHelper.getInstance().putString(context, "user_photo", photo);
		PrefsHelper.getInstance().putString(context, "user_large_photo", largePhoto);
		PrefsHelper.getInstance().putString(context, "gender", gender);
		PrefsHelper.getInstance().putString(context, "user_id", userId);
		PrefsHelper.getInstance().putString(context, "user_mobile", mobile);
		PrefsHelper.getInstance().putString(context, "user_location", location);
		PrefsHelper.getInstance().putString(context, "user_cover", cover);
		PrefsHelper.getInstance().putString(context, "user_birthday", birthday);
		PrefsHelper.getInstance().putString(context, "user_sign", sign);
		PrefsHelper.getInstance().putString(context, "user_introduction", introduction);
		PrefsHelper.getInstance().putString(context, "setted_email", "" + settedEmail);
		PrefsHelper.getInstance().putString(context, "requested_email", requestedEmail);
		PrefsHelper.getInstance().putString(context, "user_verified", "" + verified);
		PrefsHelper.getInstance().putString(context, "user_point", "" + point);
		PrefsHelper.getInstance().putString(context, "user_regist_channel", "" + registChannel);
		PrefsHelper.getInstance().putString(context, "pc_count", pcCount);

		PrefsHelper.getInstance().putString(context, "user_create_recipe_count", createRecipeCount);
		PrefsHelper.getInstance().putString(context, "user_create_dish_count", createDishCount);
		PrefsHelper.getInstance().putString(context, "user_footprint_count", footprintCount);
		PrefsHelper.getInstance().putString(context, "user_following", following);
		PrefsHelper.getInstance().putString(context, "user_diary_count", diaryCount);
		PrefsHelper.getInstance().putString(context, "user_following_count", followingCount);
		PrefsHelper.getInstance().putString(context, "user_unread_message_count", unreadMessageCount);
		PrefsHelper.getInstance().putString(context, "favor_locations_count", favorLocationsCount);
		PrefsHelper.getInstance().putString(context, "user_favorite_recipe_count", favoriteRecipeCount);
		PrefsHelper.getInstance().putString(context, "active_code", activeCode);
		PrefsHelper.getInstance().putString(context, "user_regist_time", registTime);
		PrefsHelper.getInstance().putString(context, "favor_diaries_count", favorDiariesCount);
		PrefsHelper.getInstance().putString(context, "user_cyveren_age", cyverenAge);
		PrefsHelper.getInstance().putString(context, "user_cyveren_pdd", cyverenPdd);

		PrefsHelper.getInstance().putString(context, "user_order_num", orderNum);
		PrefsHelper.getInstance().putString(context, "user_cart_num", cartNum);
		PrefsHelper.getInstance().putString(context, "user_coupon_num", couponNum);
		PrefsHelper.getInstance().putString(context, "user_coupon_text", couponText);
		PrefsHelper.getInstance().putString(context, "user_coupon_text_status", couponTextStatus);
		PrefsHelper.getInstance().putString(context, "user_to_pay_num", toPayNum);
		PrefsHelper.getInstance().putString(context, "user_to_delivery_num", toDeliveryNum);
		PrefsHelper.getInstance().putString(context, "user_to_receiving_num", toReceivingNum);
		PrefsHelper.getInstance().putString(context, "user_to_evaluate_num", toEvaluateNum);
		PrefsHelper.getInstance().putString(context, "user_cart_text", cartText);
		PrefsHelper.getInstance().putString(context, "user_last_coupon_id", lastCouponId);
		PrefsHelper.getInstance().putString(context, "user_token", token);
		PrefsHelper.getInstance().putString(context, "user_agent_id", agentId);
	}

	/**
	 * Public wrapper around clearAll.
	 */
	public void clear() {
        clearAll();

    }

	/**
	 * Clamps negatives to 0, keeps the text in memory and writes "user_create_recipe_count" at
	 * once. For example, -3 stores "0".
	 */
	public void setCreateRecipeCount(int value) {
		if (value < 0) {
			value = 0;
		}
		createRecipeCount = "" + value;
		PrefsHelper.getInstance().putString(context, "user_create_recipe_count", createRecipeCount);
	}

	/**
	 * Returns "0" when the value is null, empty or the literal text "null"; otherwise it returns
	 * the stored text unchanged, which need not be numeric.
	 */
	public String getCreateRecipeCount() {
		if (TextUtils.isEmpty(createRecipeCount) || createRecipeCount.equals("null")) {
			return "0";
		} else {
			return createRecipeCount;
		}
	}

	/**
	 * Same clamp-and-persist pattern for the dish counter; no "99+" cap applies here.
	 */
	public void setCreateDishCount(int value) {
		if (value < 0) {
			value = 0;
		}
		createDishCount = "" + value;
		PrefsHelper.getInstance().putString(context, "user_create_dish_count", createDishCount);
	}

	/**
	 * Same null, empty or "null" to "0" rule as getCreateRecipeCount.
	 */
	public String getCreateDishCount() {
		if (TextUtils.isEmpty(createDishCount) || createDishCount.equals("null")) {
			return "0";
		} else {
			return createDishCount;
		}
	}

	/**
	 * Uses the key "pc_count" without the "user_" prefix; saveAll, clearAll and the constructor
	 * use the same spelling, so all four must change together.
	 */
	public void setPcCount(int value) {
		if (value < 0) {
			value = 0;
		}
		pcCount = "" + value;
		PrefsHelper.getInstance().putString(context, "pc_count", pcCount);
	}

	/**
	 * Same null, empty or "null" to "0" fallback as the other count getters.
	 */
	public String getPcCount() {
		if (TextUtils.isEmpty(pcCount) || pcCount.equals("null")) {
			return "0";
		} else {
			return pcCount;
		}
	}

	/**
	 * Clamps and immediately persists the favourite recipe count under
	 * "user_favorite_recipe_count".
	 */
	public void setFavoriteRecipeCount(int value) {
		if (value < 0) {
			value = 0;
		}
		favoriteRecipeCount = String.valueOf(value);
		PrefsHelper.getInstance().putString(context, "user_favorite_recipe_count", favoriteRecipeCount);
	}

	/**
	 * Returns the "following" text, mapping null, empty or "null" to "0"; setFollowing writes it.
	 */
	public String getFollowing() {
		if (TextUtils.isEmpty(following) || following.equals("null")) {
			return "0";
		} else {
			return following;
		}
	}

	/**
	 * Clamps and persists under "user_following_count", a key separate from "user_following".
	 */
	public void setFollowingCount(int value) {
		if (value < 0) {
			value = 0;
		}
		followingCount = String.valueOf(value);
		PrefsHelper.getInstance().putString(context, "user_following_count", followingCount);
	}

	/**
	 * Same "0" fallback as getFollowing, but for the separately stored following count.
	 */
	public String getFollowingCount() {
		if (TextUtils.isEmpty(followingCount) || followingCount.equals("null")) {
			return "0";
		} else {
			return followingCount;
		}
	}

	/**
	 * Clamps and persists the diary counter under "user_diary_count".
	 */
	public void setDiaryCount(int value) {
		if (value < 0) {
			value = 0;
		}
		diaryCount = String.valueOf(value);
		PrefsHelper.getInstance().putString(context, "user_diary_count", diaryCount);
	}

	/**
	 * Falls back to "2" when gender is null, empty or the text "null"; otherwise it returns the
	 * stored value unchanged.
	 */
	public String getGender() {
		if (TextUtils.isEmpty(gender) || gender.equals("null")) {
			return "2";
		} else {
			return gender;
		}
	}

	/**
	 * Writes "user_following", which is separate from the "user_following_count" key set by
	 * setFollowingCount.
	 */
	public void setFollowing(int value) {
		if (value < 0) {
			value = 0;
		}
		following = String.valueOf(value);
		PrefsHelper.getInstance().putString(context, "user_following", following);
	}

	/**
	 * Badge setters clamp negatives, then pass through formatCount, so 0 stores "0", 5 stores "5"
	 * and 120 stores "99+" in both memory and storage.
	 */
	public void setToPayNum(int value) {
		if (value < 0) {
			value = 0;
		}
		toPayNum = formatCount(value);
		PrefsHelper.getInstance().putString(context, "user_to_pay_num", toPayNum);
	}

	/**
	 * Same clamp and "99+" cap as setToPayNum, stored under "user_to_delivery_num".
	 */
	public void setToDeliveryNum(int value) {
		if (value < 0) {
			value = 0;
		}
		toDeliveryNum = formatCount(value);
		PrefsHelper.getInstance().putString(context, "user_to_delivery_num", toDeliveryNum);
	}

	/**
	 * Same clamp and "99+" cap, stored under "user_to_receiving_num".
	 */
	public void setToReceivingNum(int value) {
		if (value < 0) {
			value = 0;
		}
		toReceivingNum = formatCount(value);
		PrefsHelper.getInstance().putString(context, "user_to_receiving_num", toReceivingNum);
	}

	/**
	 * Same clamp and "99+" cap, stored under "user_to_evaluate_num".
	 */
	public void setToEvaluateNum(int value) {
		if (value < 0) {
			value = 0;
		}
		toEvaluateNum = formatCount(value);
		PrefsHelper.getInstance().putString(context, "user_to_evaluate_num", toEvaluateNum);
	}

	/**
	 * True only when userId is non-empty, is neither "0" nor "null", and token is non-empty. For
	 * example, userId "0" with any token gives false. It checks the in-memory copy, so field edits
	 * count here even before saveAll runs.
	 */
	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(userId) && !userId.equals("0") && !userId.equals("null") && !TextUtils.isEmpty(token);
	}
}
