/*
 * Parses one entry of a mixed list, which may carry any combination of a banner list, a
 * SimpleRecipeBean, a MenuSimpleBean, a RecipeVideoBean, a ThemeArticleBean, two separate
 * BannerBeans and a Dish. After an optional result unwrap, the flat fields go through
 * JsonBeanMapper.fillFromJson. Each nested key present in the JSON is then parsed into its own
 * bean. An absent key leaves its field null, except bs, which stays an empty list.
 */
package com.cyveren.recipehd.bean;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.JsonBeanMapper;
import com.cyveren.recipehd.bean.dish.Dish;
import com.cyveren.recipehd.bean.home.ThemeArticleBean;
import com.cyveren.recipehd.bean.menu.MenuSimpleBean;
import com.cyveren.recipehd.bean.recipe.RecipeVideoBean;
import com.cyveren.recipehd.bean.recipe.SimpleRecipeBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixtureListItemBean extends CyverenBaseBean {

    private static final long serialVersionUID = 190311956044688167L;
    public String id;
    public int type;
    public String tc;
    public int position;
    public ArrayList<BannerBean> bs;
    public BannerBean sb;
    public SimpleRecipeBean r;
    public MenuSimpleBean m;
    public RecipeVideoBean rv;
    public ThemeArticleBean ta;
    public BannerBean b;
    public Dish d;

    public MixtureListItemBean() {
        bs = new ArrayList<BannerBean>();
    }

    @Override
    protected void onParseJson(JSONObject jsonObject) throws IllegalAccessException, InstantiationException, JSONException {
        // The same unwrap as in MixtureListBean, so an item can be parsed from either a wrapped or
        // a bare object.
        if (jsonObject.has("result"))
            jsonObject = jsonObject.getJSONObject("result");

        // 基本参数
        JsonBeanMapper.fillFromJson(jsonObject, this);

        // Each array element is mapped with JsonBeanMapper.fromJson and appended in order. An
        // element that is not an object makes getJSONArray's getJSONObject throw JSONException,
        // which aborts the parse.
        if (jsonObject.has("bs")) {
            JSONArray bannersJson = jsonObject.getJSONArray("bs");
            int bannersLen = bannersJson.length();
            for (int i = 0; i < bannersLen; i++) {
                this.bs.add(JsonBeanMapper.fromJson(bannersJson.getJSONObject(i), BannerBean.class));
            }
        }

        // Beans with their own onParseJson are constructed first and then parse their sub-object.
        // sb and ta are built by JsonBeanMapper.fromJson instead.
        if (jsonObject.has("r")) {
            this.r = new SimpleRecipeBean();
            this.r.onParseJson(jsonObject.getJSONObject("r"));
        }

        if (jsonObject.has("m")) {
            this.m = new MenuSimpleBean();
            this.m.onParseJson(jsonObject.getJSONObject("m"));
        }

        if (jsonObject.has("sb")) {
            sb = JsonBeanMapper.fromJson(jsonObject.getJSONObject("sb"), BannerBean.class);
        }

        if (jsonObject.has("rv")) {
            rv = new RecipeVideoBean();
            rv.onParseJson(jsonObject.getJSONObject("rv"));
        }

        if (jsonObject.has("ta")) {
            ta = JsonBeanMapper.fromJson(jsonObject.getJSONObject("ta"), ThemeArticleBean.class);
        }

        // b and sb both hold a BannerBean but come from different keys. b goes through
        // BannerBean.onParseJson, which itself delegates to fillFromJson.
        if (jsonObject.has("b")) {
            b = new BannerBean();
            b.onParseJson(jsonObject.getJSONObject("b"));
        }

        if (jsonObject.has("d")) {
            d = new Dish();
            d.onParseJson(jsonObject.getJSONObject("d"));
        }

    }

}
