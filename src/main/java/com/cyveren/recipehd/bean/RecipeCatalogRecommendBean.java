/*
 * Recommendation entry of a recipe category, holding r_i, r_ti and r_t. onParseJson fills them by
 * passing the JSON object to JsonBeanMapper.fillFromJson.
 */
package com.cyveren.recipehd.bean;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.JsonBeanMapper;

import org.json.JSONObject;

public class RecipeCatalogRecommendBean extends CyverenBaseBean {

    private static final long serialVersionUID = -3478963995983905563L;
    public String r_i;
    public String r_ti;
    public int r_t;

    @Override
    protected void onParseJson(JSONObject jsonObject) {
        JsonBeanMapper.fillFromJson(jsonObject, this);
    }
}
