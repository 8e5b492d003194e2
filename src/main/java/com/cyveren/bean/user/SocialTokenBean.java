/*
 * Describes one social account binding; UserBean keeps a list of these in socialTokens.
 */
package com.cyveren.bean.user;

import com.cyveren.bean.CyverenBaseBean;

public class SocialTokenBean extends CyverenBaseBean {
	private static final long serialVersionUID = -8615684838271817192L;
	public int channel;
	/**
	 * 绑定时的昵称
	 */
	public String nick;
	public String auid;
	public String token;
	public long expire_in;
}
