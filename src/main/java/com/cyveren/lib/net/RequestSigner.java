/*
 * Signs body parameters that carry a non-empty user_token. It adds the current time in seconds as
 * signtime. It then computes an MD5 signature over the agent id, the token split around the user
 * id, the time and the remaining parameters. It changes the given object in place and returns that
 * same object.
 */
package com.cyveren.lib.net;

import android.text.TextUtils;

import com.cyveren.lib.util.Md5Util;

import java.util.Random;

public class RequestSigner {
	private static Random random = new Random();

	public static RequestParams sign(String url, RequestParams params) {
		if (params.getParams().containsKey("user_token")
				&& !TextUtils.isEmpty(params.getParams().get("user_token"))) {
			long signtime = System.currentTimeMillis() / 1000;
			// signtime is added before the signature is computed, so it is also part of
			// params.toString() inside the signed text.
			params.add("signtime", "" + signtime);
			params.add("signature", computeSignature(signtime, params));
		}
		return params;
	}

	// Removes user_token from params before the remaining params are appended to the signature
	private static String computeSignature(long signtime, RequestParams params) {
		// A missing user_id or agent_id is appended as the text "null".
		String userId = params.getParams().get("user_id");
		String agentId = params.getParams().get("agent_id");
		String userToken = params.getParams().get("user_token");
		params.remove("user_token");
		// The token must have at least 21 characters, or substring throws. E.g. a 32-character
		// token gives its first 21 characters, then the user id, then its last 11 characters.
		StringBuilder signature = new StringBuilder().append(agentId).append(userToken.substring(0, 21))
				.append(userId).append(userToken.substring(21, userToken.length()))
				.append(signtime).append(params.toString());
		return Md5Util.md5(signature.toString());
	}

}
