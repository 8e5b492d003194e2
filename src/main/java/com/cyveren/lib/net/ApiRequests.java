/*
 * Builds ready-to-send requests for the recipe and tablet endpoints, plus one request to an
 * external item-info gateway. Most methods join NetConfig.host with path segments to form the URL.
 * They put the stored user fields from buildUserParams and the endpoint's own fields into the body
 * parameters, and a fresh copy of the common device parameters into the headers. Each result is a
 * FormRequest, so its body is signed when HttpExecutor.enqueue asks for it.
 */
package com.cyveren.lib.net;

import android.content.Context;

import com.cyveren.lib.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ApiRequests extends NetConfig {

	public static Request searchTablet(Context ctx, String keyword, int page, int pageSize) {
		// Page and size become path segments, e.g. page 2 and pageSize 20 give host +
		// "/tablet/search/2/20".
		String url = host + "/tablet/search/" + page + "/" + pageSize;
		// A null or empty keyword is dropped by RequestParams.add, so the search is sent without
		// that field.
		return new FormRequest(ctx, url, NetConfig.buildUserParams(ctx).add("keyword", keyword),
				buildCommonParams(ctx), true, 2);
	}

	public static Request createFavoritesRequest(Context ctx, String userId, int page, int count, String tag, String sign) {
		return new FormRequest(ctx, host + "/user/favorites/" + userId + "/" + page + "/" + count,
				buildUserParams(ctx).add("tag", tag).add("sk", sign), buildCommonParams(ctx), true, 2);
	}


	public static Request createTaobaoItemRequest(Context ctx,String sign,Map<String, String> map) {
		final String TAOBAO_URL="http://gw.api.taobao.com/router/rest";
		// The body starts from an empty RequestParams rather than buildUserParams, so it carries
		// no user_token and RequestSigner leaves it unsigned; the caller supplies the signature
		// instead.
		return  new  FormRequest(ctx,TAOBAO_URL,new RequestParams()
				.add("method",map.get("method"))
				.add("app_key",map.get("app_key"))
				.add("sign_method",map.get("sign_method"))
				.add("sign",sign)
				.add("timestamp",map.get("timestamp"))
				.add("format",map.get("format"))
				.add("v",map.get("v"))
				.add("num_iids",map.get("num_iids")),buildCommonParams(ctx),false,2);

	}

	/**
	 * Returns the field map that createTaobaoItemRequest reads by key, so its keys must match the
	 * names read there.
	 */
	public static Map<String, String> buildTaobaoParams(String num_iid) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		HashMap<String, String> urlParams = new HashMap<>();
		urlParams.put("method", "taobao.tbk.item.info.get");
		urlParams.put("app_key", "YOUR_TAOBAO_APP_KEY");
		urlParams.put("sign_method", "hmac");
		// Formatted to whole seconds in the device's default time zone.
		urlParams.put("timestamp", format.format(date));
		urlParams.put("format", "json");
		urlParams.put("v", "2.0");
		urlParams.put("num_iids", num_iid);
		return urlParams;
	}

	public static Request createRecipeDetailRequest(Context ctx, String recipeId, String auhtorId) {
		return new FormRequest(ctx, host + "/recipe/detail/" + recipeId,
				buildUserParams(ctx).add("author_id", auhtorId), buildCommonParams(ctx), false, 2);
	}
	public static Request createTabletHomeRequest(Context ctx) {
		String url = host + "/tablet/home";
		return new FormRequest(ctx, url, NetConfig.buildUserParams(ctx), buildCommonParams(ctx), true, 2);
	}

	/**
	 * 收藏菜谱
	 */
	public static Request createAddCollectRequest(Context ctx, String userId, String recipeId) {
		// userId + "" turns a null id into the text "null", so add never skips this field.
		return new FormRequest(ctx, host + "/user/addCollect", NetConfig.buildUserParams(ctx)
				.add("userid", userId + "").add("recipe_id", recipeId), buildCommonParams(ctx), true, 0);

	}
	public static Request createFlatCatalogsRequest(Context ctx) {
		String url=host + "/recipe/flatcatalogs";
		// Writes the common parameters to the debug log before they are copied again for the
		// request.
		DebugLog.error(buildCommonParams(ctx).toString());
		return new FormRequest(ctx, url, NetConfig.buildUserParams(ctx), buildCommonParams(ctx), false, 0);
	}
	/**
	 * 取消收藏
	 */
	public static Request createCancelCollectRequest(Context ctx, String userId, String recipeId) {
		return new FormRequest(ctx, host + "/user/cancelCollect", NetConfig.buildUserParams(ctx)
				.add("userid", userId + "").add("recipe_id", recipeId), buildCommonParams(ctx), true, 0);
	}
}
