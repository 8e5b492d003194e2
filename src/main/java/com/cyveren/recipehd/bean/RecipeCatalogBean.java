/*
 * One recipe category parsed from JSON. Flat fields come from JsonBeanMapper.fillFromJson. The
 * tags array and the r array are then parsed element by element into RecipeCatalogTagsBean and
 * RecipeCatalogRecommendBean lists.
 */
package com.cyveren.recipehd.bean;

import android.text.TextUtils;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.JsonBeanMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜谱分类
 */
public class RecipeCatalogBean extends CyverenBaseBean {

    private static final long serialVersionUID = -4396655846269712710L;
    public String name;//分类的名称
    public int id;//分类的ID
    public String icon;//分类的图片
    public String icon_f;
    public ArrayList<RecipeCatalogRecommendBean> r = new ArrayList<>();
    public String color;
    public int type;//0 九宫格 1 九宫格二级页
    public ArrayList<RecipeCatalogTagsBean> tags = new ArrayList<>();

    @Override
    protected void onParseJson(JSONObject jsonObject) throws JSONException {
        JsonBeanMapper.fillFromJson(jsonObject, this);// 基本参数

        // color is cleared after mapping, so any value the JSON supplied is discarded and color is
        // null after parsing.
        color = null;
        // Only 0 and 1 are kept. Any other value, for example 5 or -1, is coerced to 0.
        if (type != 0 && type != 1)
            type = 0;

        if (jsonObject.has("tags")) {
            JSONArray tagsJsonArr = jsonObject.getJSONArray("tags");
            for (int i = 0; i < tagsJsonArr.length(); i++) {
                JSONObject jsonTagsObject = tagsJsonArr.getJSONObject(i);
                RecipeCatalogTagsBean recipeCatalogTagsBean = new RecipeCatalogTagsBean();
                recipeCatalogTagsBean.onParseJson(jsonTagsObject);
                // Tags whose t is null or empty are dropped, so a tag with t equal to an empty
                // string never reaches tags. A tag with no t key at all throws in its own parser
                // before this check.
                if (!TextUtils.isEmpty(recipeCatalogTagsBean.t))
                    tags.add(recipeCatalogTagsBean);
            }
        }

        // Recommendations are kept without filtering, in array order.
        if (jsonObject.has("r")) {
            JSONArray recomendsJsonArr = jsonObject.getJSONArray("r");
            for (int i = 0; i < recomendsJsonArr.length(); i++) {
                JSONObject recomendsBeanJO = recomendsJsonArr.getJSONObject(i);
                RecipeCatalogRecommendBean recommendBean = new RecipeCatalogRecommendBean();
                recommendBean.onParseJson(recomendsBeanJO);
                r.add(recommendBean);
            }
        }
    }

}
