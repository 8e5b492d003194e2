/*
 * Asks the server, through NetConfig.createSendVerifyCodeRequest, to send a verification code to
 * the given mobile number. A thrown exception goes to onFailed and a successful result goes to
 * onSuccess.
 */
package com.cyveren.bean.user;

import android.content.Context;

import com.cyveren.bean.CyverenResult;
import com.cyveren.bean.SimpleBean;
import com.cyveren.lib.net.BeanCallback;
import com.cyveren.lib.net.NetConfig;

import java.io.Serializable;

public class MobileRegistVerifyCode implements Serializable {
	private static final long serialVersionUID = -876346185647583204L;

	public interface VerifyCodeListener {

		public void onSuccess();

		public void onFailed(Exception e);
	}

	private Context context;
	private VerifyCodeListener verifyCodeListener;
	private String mobile;

	public MobileRegistVerifyCode(Context activity, String mobile, VerifyCodeListener l) {
		this.context = activity;
		this.mobile = mobile;
		this.verifyCodeListener = l;
	}

	/**
	 * Each call issues a new request; when the listener is null, the outcome is simply dropped.
	 */
	public void getVerifyCode() {

		NetConfig.createSendVerifyCodeRequest(context, mobile).execute(new BeanCallback<SimpleBean>() {
			@Override
			public void onException(Exception e) {
				if (verifyCodeListener != null) {
					verifyCodeListener.onFailed(e);
				}
			}

			@Override
			public void onResultBean(CyverenResult<SimpleBean> result) {
				if (result.isSuccess) {
					if (verifyCodeListener != null) {
						verifyCodeListener.onSuccess();
					}
				}
			}
		});
	}
}
