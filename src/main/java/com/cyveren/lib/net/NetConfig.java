/*
 * Holds process-wide, mutable static settings: hosts and client id from manifest metadata, plus
 * device and app details collected by init. init fills these fields and builds commonParams.
 * buildCommonParams runs init on first use and hands out a copy of commonParams. buildUserParams
 * reads the stored user credentials on every call. The factory methods here cover login, signup,
 * logout, verify-code, log upload, OAuth login and user info. Most of them post to httpsHost.
 */
package com.cyveren.lib.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyveren.lib.util.AppUtil;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.lib.util.PrefsHelper;
import com.cyveren.lib.util.ScreenHelper;
import com.cyveren.user.UserPreferences;

import java.util.UUID;

public class NetConfig {

	/**
	 * Factory methods read host before buildCommonParams can trigger init, so init must already
	 * have run or the URL lacks its host.
	 */
	public static String host = "";
	public static String httpsHost = "";

	public static String walletHost = "";

	public static String channel = "";

	public static String version = "";
	public static String versionName = "";
	public static String deviceModel = "";
	public static String sdkVersion = "";
	public static String imei = "";
	public static String macAddress = "";
	public static String userAgent = "";

	public static int clientId = 0;

	public static String uuid = "";
	/**
	 * Null until init runs; buildCommonParams uses this to decide whether to initialise.
	 */
	protected static RequestParams commonParams;

	public static void init(Context ctx) {
		// A missing metadata bundle makes bundle.getString throw NullPointerException, which is
		// rethrown with a message naming the required keys.
		try {
			PackageManager packageManager = ctx.getPackageManager();
			ApplicationInfo info = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			channel = bundle.getString("CHANNEL_VALUE");
			host = bundle.getString("HOST");
			httpsHost = bundle.getString("HTTPS_HOST");
			walletHost = bundle.getString("HTTPS_WALLET_HOST");
			// getInt gives 0 when CLIENT_ID is absent, so clientId silently stays 0.
			clientId = bundle.getInt("CLIENT_ID");
		} catch (PackageManager.NameNotFoundException e) {
			throw new NullPointerException("Manifast need key: HOST and CLIENT_ID");
		} catch (NullPointerException e) {
			throw new NullPointerException("Manifast need key: HOST and CLIENT_ID");
		}

		try {
			// A failure is only reported, and macAddress keeps its previous value.
			macAddress = AppUtil.getMacAddress(ctx);
		} catch (Exception e) {
			DebugLog.reportException(e);
		}

		versionName = AppUtil.getVersionName(ctx);
		String[] versionCodes = versionName.split("\\.");
		StringBuilder versionBuilder = new StringBuilder();
		// Keep only the dot before the last version part, e.g. "1.2.3" becomes "12.3"
		for (int i = 0, length = versionCodes.length; i < length; i++) {
			versionBuilder.append(versionCodes[i]);
			if (i == length - 2) {
				versionBuilder.append(".");
			}
		}

		version = versionBuilder.toString();
		deviceModel = android.os.Build.MODEL;
		sdkVersion = android.os.Build.VERSION.SDK + "," + android.os.Build.VERSION.RELEASE;
		userAgent = AppUtil.getUserAgent(ctx);

		String resolution = "";
		float density = 0;
		// If any lookup throws, the later ones are skipped; e.g. a telephony failure leaves imei
		// as it was, while resolution and density are already set.
		try {
			resolution = "" + ScreenHelper.getInstance(ctx).getDisplayMetrics().heightPixels + "*"
					+ ScreenHelper.getInstance(ctx).getDisplayMetrics().widthPixels;
			density = ScreenHelper.getInstance(ctx).getDisplayMetrics().density;
			imei = ScreenHelper.getInstance(ctx).getTelephonyManager().getDeviceId();
		} catch (Exception e) {
			DebugLog.reportException(e);
		}

		// The generated id is persisted, so later launches reuse the same uuid.
		try {
			if (!TextUtils.isEmpty(PrefsHelper.getInstance().getString(ctx, "uuid"))) {
				uuid = PrefsHelper.getInstance().getString(ctx, "uuid");
			} else {
				uuid = UUID.randomUUID().toString();
				PrefsHelper.getInstance().putString(ctx, "uuid", uuid);
			}
		} catch (Exception e) {
			DebugLog.reportException(e);
		}

		// add drops empty values, so fields that could not be read, such as an empty imei, are
		// left out. A failed density lookup is still sent as "0.0".
		commonParams = new RequestParams();
		commonParams.add("client", "" + clientId)
				.add("version", version)
				.add("device", deviceModel)
				.add("sdk", sdkVersion)
				.add("imei", imei)
				.add("channel", channel)
				.add("mac", macAddress)
				.add("resolution", resolution)
				.add("dpi", "" + density)
				.add("User-Agent", userAgent)
				.add("uuid", uuid);
	}

	/**
	 * Returns a new object filled by merge, so callers can add to it without changing the shared
	 * commonParams.
	 */
	public static RequestParams buildCommonParams(Context ctx) {
		RequestParams result = new RequestParams();
		if (commonParams == null) {
			init(ctx);
		}
		result.merge(commonParams);
		return result;
	}

	public static Request createUserInfoRequest(Context ctx, String shortId) {
		return new FormRequest(ctx, host + "/user/info/" + shortId, NetConfig.buildUserParams(ctx), buildCommonParams(ctx), true, 2);
	}

	/**
	 * login请求
	 */
	public static Request createLoginRequest(Context ctx, String username, String password, String cap) {
		return new FormRequest(ctx, httpsHost + "/login", NetConfig.buildUserParams(ctx)
				.add("username", username).add("password", password).add("captcha", cap),
				buildCommonParams(ctx),
				true, 0);
	}

	/**
	 * sign up请求 注册请求
	 */
	public static Request createSignupRequest(Context ctx, String username, String password, String vcode, String nickname) {

		return new FormRequest(ctx, httpsHost + "/signup", NetConfig.buildUserParams(ctx).add("username", username)
				.add("password", password).add("vcode", vcode).add("nickname", nickname),
				buildCommonParams(ctx), true, 0);
	}

	/**
	 * logout请求
	 */
	public static Request createLogoutRequest(Context ctx, String agentId, String token) {
		return new FormRequest(ctx, httpsHost + "/logout", NetConfig.buildUserParams(ctx)
				.add("agent_id", agentId).add("token", token), buildCommonParams(ctx), true, 0);
	}

	/**
	 * 发送验证码
	 */
	public static Request createSendVerifyCodeRequest(Context ctx, String mobile) {
		return new FormRequest(ctx, httpsHost + "/sendVerifyCode", buildUserParams(ctx).add("mobile", mobile),
				buildCommonParams(ctx), true, 0);
	}

	/**
	 * 使用手机验证码登录
	 */
	public static Request createVerifyCodeRequest(Context ctx, String mobile, String vcode) {
		return new FormRequest(ctx, httpsHost + "/verifyCode", NetConfig.buildUserParams(ctx)
				.add("mobile", mobile).add("vcode", vcode), buildCommonParams(ctx), true, 0);
	}

	public static Request createLogRequest(Context ctx, String log) {
		// DebugLog.debug picks the QA log endpoint instead of the production one.
		return new FormRequest(ctx, DebugLog.debug ? "https://api.qa.cookbook.example/log" : "https://logs.cookbook.example/log", NetConfig.buildUserParams(ctx)
				.add("bundle", log), buildCommonParams(ctx), true, 0);
	}


	public static Request createOauthLoginRequest(Context ctx, String uid, String accessToken, String expiresIn, String mobile) {
		// Uses a fixed absolute URL, independent of host and httpsHost.
		return new FormRequest(ctx, "https://passport.cookbook.example/apiSign/PartnerOauthLogin", NetConfig.buildUserParams(ctx)
				.add("uid", uid).add("token", accessToken).add("expire_time", expiresIn)
				.add("mobile", mobile), buildCommonParams(ctx), true, 0);
	}

	/**
	 * Values are read from UserPreferences on each call. Empty ones are skipped, so a request
	 * without a stored token has no user_token and RequestSigner leaves it unsigned.
	 */
	protected static RequestParams buildUserParams(Context ctx) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("user_id", UserPreferences.getInstance(ctx).userId)
				.add("client", "" + NetConfig.clientId)
				.add("agent_id", UserPreferences.getInstance(ctx).agentId)
				.add("user_token", UserPreferences.getInstance(ctx).token);
		return requestParams;
	}
}
