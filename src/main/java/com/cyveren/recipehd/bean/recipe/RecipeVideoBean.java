/*
 * Holds one video entry and its uploader (u). onParseJson unwraps an optional "result", runs
 * JsonBeanMapper.fillFromJson, then builds u from the nested object.
 */
package com.cyveren.recipehd.bean.recipe;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.bean.user.PhotoUserBean;
import com.cyveren.lib.util.JsonBeanMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipeVideoBean extends CyverenBaseBean {
    private static final long serialVersionUID = -7693390625321649557L;
    public int id;
    public String n;
    public String vu;
    public String iu;
    public PhotoUserBean u;
    public int vc;

    @Override
    public void onParseJson(JSONObject jsonObject) throws IllegalAccessException, InstantiationException, JSONException {
        if (jsonObject.has("result")) {
            jsonObject = jsonObject.getJSONObject("result");
        }
        JsonBeanMapper.fillFromJson(jsonObject, this);
        // u is built only when the key exists; otherwise it keeps its prior value, which is null
        // for a fresh bean.
        if (jsonObject.has("u")) {
            JSONObject uJsonObject = jsonObject.getJSONObject("u");
            this.u = JsonBeanMapper.fromJson(uJsonObject, PhotoUserBean.class);
        }
    }
}
