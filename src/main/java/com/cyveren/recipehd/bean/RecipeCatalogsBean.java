/*
 * Top-level category response. After an optional result unwrap, each catalogs element is parsed
 * into a RecipeCatalogBean and each bs element into a BSBean, both appended in array order. The
 * constructors let callers set id and optionally replace both lists.
 */
package com.cyveren.recipehd.bean;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.JsonBeanMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜谱分类数组
 */
public class RecipeCatalogsBean extends CyverenBaseBean {

    private static final long serialVersionUID = 6091815716465941994L;
    public ArrayList<RecipeCatalogBean> catalogs = new ArrayList<>();
    public ArrayList<BSBean> bs = new ArrayList<>();
    /**
     * Defaults to the same number as serialVersionUID unless a constructor sets it. The Long
     * constructors also accept null.
     */
    public Long id = 6091815716465941994L;

    public RecipeCatalogsBean(Long id) {
        this.id = id;
    }

    public RecipeCatalogsBean() {
    }

    /**
     * The given lists are stored as passed. If either is null and its key is present, onParseJson
     * throws NullPointerException on the first add.
     */
    public RecipeCatalogsBean(Long id, ArrayList<RecipeCatalogBean> catalogs, ArrayList<BSBean> bs) {
        this.id = id;
        this.catalogs = catalogs;
        this.bs = bs;
    }

    @Override
    protected void onParseJson(JSONObject jsonObject) throws JSONException {

        if (jsonObject.has("result"))
            jsonObject = jsonObject.getJSONObject("result");

        // 分类列表
        if (jsonObject.has("catalogs")) {
            JSONArray RecipeCatalogsJsonArr = jsonObject.getJSONArray("catalogs");
            for (int i = 0; i < RecipeCatalogsJsonArr.length(); i++) {
                JSONObject RecipeCatalogJsonObject = RecipeCatalogsJsonArr.getJSONObject(i);
                RecipeCatalogBean recipeCatalogBean = new RecipeCatalogBean();
                recipeCatalogBean.onParseJson(RecipeCatalogJsonObject);
                catalogs.add(recipeCatalogBean);
            }
        }

        // bs数组
        if (jsonObject.has("bs") && jsonObject.get("bs") instanceof JSONArray) {
            JSONArray jbss = jsonObject.getJSONArray("bs");
            int i = 0,  len = jbss.length();
            for (; i < len; i++) {
                BSBean bss = new BSBean();
                bss.onParseJson(jbss.getJSONObject(i));
                this.bs.add(bss);
            }
        }

    }

    /**
     * Holds only type. onParseJson passes the element to JsonBeanMapper.fillFromJson.
     */
    public static class BSBean extends CyverenBaseBean {

        private static final long serialVersionUID = -4668294688074807576L;
        public int type;

        @Override
        protected void onParseJson(JSONObject jsonObject) {
            JsonBeanMapper.fillFromJson(jsonObject, this);
        }
    }
}
