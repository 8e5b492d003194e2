/*
 * Signs a user in with a uid, token, expire_time and mobile through
 * ApiRequests.createOauthLoginRequest, following the same path as the password login. A response
 * whose user id parses to a positive number is copied into the shared UserPreferences instance,
 * persisted with saveAll(reference), and the stored id goes to the LoginListener. Exceptions and
 * responses without a usable user go to onFailed, and the listener may be null.
 */
package com.cyveren.bean.user;

import android.content.Context;
import android.text.TextUtils;

import com.cyveren.bean.CyverenResult;
import com.cyveren.lib.net.ApiRequests;
import com.cyveren.lib.net.BeanCallback;
import com.cyveren.lib.util.AppUtil;
import com.cyveren.user.UserPreferences;

import java.io.Serializable;

public class YunMiLoginModel implements Serializable {

	private static final long serialVersionUID = 3012539799130732661L;

	public interface LoginListener {

		public void onSuccess(String userID);

		public void onFailed(Exception e);
	}

	private String token;
	private String uid;
	private String mobile;
	private String expire_time;
	private String reference;
	private Context activity;
	private LoginListener loginListener;

	/**
	 * Credentials and listener stay null; this suits calling save directly with a bean from
	 * elsewhere.
	 */
	public YunMiLoginModel(Context activity, String reference) {
		this(activity, reference, null, null, null, null, null);
	}

	public YunMiLoginModel(Context activity, String reference, String uid, String token, String expire_time, String mobile, LoginListener loginListener) {
		this.activity = activity;
		this.reference = reference;
		this.uid = uid;
		this.token = token;
		this.expire_time = expire_time;
		this.mobile = mobile;
		this.loginListener = loginListener;
	}

	public void login() {
		ApiRequests.createOauthLoginRequest(activity, uid, token, expire_time, mobile).execute(new BeanCallback<UserLoginBean>() {
			@Override
			public void onException(Exception e) {
				if (loginListener != null) {
					loginListener.onFailed(e);
				}
			}

			@Override
			public void onResultBean(CyverenResult<UserLoginBean> result) {
				if (result.isSuccess) {
					UserLoginBean bean = result.data;
					// parseInt with fallback 0 must give a positive id; "0", or an id that yields
					// the fallback, ends in onFailed with a fixed retry message.
					if (bean.user != null && AppUtil.parseInt(bean.user.user_id, 0) > 0) {
						save(bean);
						if (loginListener != null) {
							loginListener.onSuccess(UserPreferences.getInstance(activity).userId);
						}
					} else {
						if (loginListener != null) {
							loginListener.onFailed(new Exception("亲，网络抽风重试一下吧"));
						}
					}
				}
			}
		});
	}

	public void save(UserLoginBean bean) {
		if (bean.user == null) {
			bean.user = new UserBean();
		}
		// Empty, "null" and "0" ids leave the stored userId untouched.
		if (!TextUtils.isEmpty(bean.user.user_id) && !bean.user.user_id.equals("null") && !bean.user.user_id.equals("0")) {
			UserPreferences.getInstance(activity).userId = bean.user.user_id;
		}
		// Text fields are copied only when non-empty, so blanks in the response keep earlier
		// stored values.
		if (!TextUtils.isEmpty(bean.user.email)) {
			UserPreferences.getInstance(activity).email = bean.user.email;
		}
		if (!TextUtils.isEmpty(bean.user.nick)) {
			UserPreferences.getInstance(activity).nick = bean.user.nick;
		}
		if (!TextUtils.isEmpty(bean.user.user_photo)) {
			UserPreferences.getInstance(activity).photo = bean.user.user_photo;
		}
		if (!TextUtils.isEmpty(bean.user.user_large_photo)) {
			UserPreferences.getInstance(activity).largePhoto = bean.user.user_large_photo;
		}
		if (!TextUtils.isEmpty(bean.user.mobile)) {
			UserPreferences.getInstance(activity).mobile = bean.user.mobile;
		}
		if (!TextUtils.isEmpty(bean.user.birthday)) {
			UserPreferences.getInstance(activity).birthday = bean.user.birthday;
		}
		// Gender, settedEmail and registChannel are always overwritten; gender 2 is stored as "2".
		UserPreferences.getInstance(activity).gender = bean.user.gender + "";
		UserPreferences.getInstance(activity).settedEmail = bean.user.setted_email;
		UserPreferences.getInstance(activity).registChannel = bean.user.fc;
		if (!TextUtils.isEmpty(bean.user.introduction)) {
			UserPreferences.getInstance(activity).introduction = bean.user.introduction;
		}
		// An absent token becomes an empty Token so the two reads below cannot throw a
		// NullPointerException.
		if (bean.token == null) {
			bean.token = new Token();
		}
		UserPreferences.getInstance(activity).agentId = bean.token.agent_id;
		UserPreferences.getInstance(activity).token = bean.token.token;
		// Written last, once every field is set.
		UserPreferences.getInstance(activity).saveAll(reference);
	}

}
