/*
 * Parses a login response into a UserBean and a Token.
 */
package com.cyveren.bean.user;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.JsonBeanMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginBean extends CyverenBaseBean {
    private static final long serialVersionUID = -9198545035276586707L;

    public UserBean user;
    public Token token;

    /**
     * Unwraps an optional "result" object and lets JsonBeanMapper fill plain fields. It then
     * builds user through UserBean.onParseJson, so that method's own unwrapping applies, and token
     * through JsonBeanMapper.fromJson.
     */
    @Override
    protected void onParseJson(JSONObject data) throws IllegalAccessException, InstantiationException, JSONException {

        if (data.has("result")) {
            data = data.getJSONObject("result");
        }
        JsonBeanMapper.fillFromJson(data, this);
        if (data.has("user")) {
            user = new UserBean();
            user.onParseJson(data.getJSONObject("user"));
        }
        if (data.has("token")) {
            token = JsonBeanMapper.fromJson(data.getJSONObject("token"), Token.class);
        }
    }
}
