/*
 * Agent id and token string that the login models store in UserPreferences.
 */
package com.cyveren.bean.user;

import com.cyveren.bean.CyverenBaseBean;

public class Token extends CyverenBaseBean {

	private static final long serialVersionUID = -8758381644117141562L;

	public String agent_id;
	public String token;

}
