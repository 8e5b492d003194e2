/*
 * Category tag parsed recursively from JSON. Each tag reads its label and an optional f, then
 * parses any child tags with the same method, so tags nest as deeply as the JSON does.
 */
package com.cyveren.recipehd.bean;

import com.cyveren.bean.CyverenBaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeCatalogTagsBean extends CyverenBaseBean {

    private static final long serialVersionUID = -3726740794896667738L;
    // 标签名称
    public String t;
    //一级标签用于进入二级页面使用
    public ArrayList<RecipeCatalogTagsBean> tags = new ArrayList<>();
    public String f;

    @Override
    protected void onParseJson(JSONObject jsonObject) throws JSONException {
        // t is required: getString throws JSONException when the key is absent, and that aborts
        // the enclosing catalog's parse too.
        t = jsonObject.getString("t");
        if (jsonObject.has("f"))
            f = jsonObject.getString("f");

        // Unlike in RecipeCatalogBean, child tags are kept even when their t is empty.
        if (jsonObject.has("tags")) {
            JSONArray tagsJsonArr = jsonObject.getJSONArray("tags");
            for (int i = 0; i < tagsJsonArr.length(); i++) {
                JSONObject jsonTagsObject = tagsJsonArr.getJSONObject(i);
                RecipeCatalogTagsBean recipeCatalogTagsBean = new RecipeCatalogTagsBean();
                recipeCatalogTagsBean.onParseJson(jsonTagsObject);
                tags.add(recipeCatalogTagsBean);
            }
        }
    }

}
