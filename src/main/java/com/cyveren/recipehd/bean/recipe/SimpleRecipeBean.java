/*
 * Holds a compact recipe record parsed from JSON. onParseJson unwraps an optional "result" and
 * passes it to JsonBeanMapper.fillFromJson. It then builds the nested author (a), the tag list and
 * the major and minor ingredient lists by hand. Each nested key is read only when present, and any
 * parse error propagates to the caller.
 */
package com.cyveren.recipehd.bean.recipe;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.bean.user.PhotoUserBean;
import com.cyveren.lib.util.JsonBeanMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleRecipeBean extends CyverenBaseBean {
    private static final long serialVersionUID = 5792329792998306937L;
    public int id;
    public PhotoUserBean a;
    public String n;
    public String cookstory;
    public String d;
    public String p;
    public int po;
    public String img;
    public int vc;
    public int fc;
    public int hq;
    public String vu;
    public int dc;
    public int ecs;
    public int stc;
    public int sti;
    public boolean isFirst;
    public ArrayList<RecipeTagBean> tags = new ArrayList<RecipeTagBean>();
    public ArrayList<Major> major = new ArrayList<Major>();
    public ArrayList<Major> minor = new ArrayList<Major>();
    @Deprecated
    public String an;

    @Override
    public void onParseJson(JSONObject jsonObject) throws IllegalAccessException, InstantiationException, JSONException {
        // Only one level of "result" is unwrapped; {"result":{"n":"x"}} is read from the inner
        // object.
        if (jsonObject.has("result")) {
            jsonObject = jsonObject.getJSONObject("result");
        }
        JsonBeanMapper.fillFromJson(jsonObject, this);
        // The new bean replaces whatever a held before; when "a" is absent, a is left untouched.
        if (jsonObject.has("a")) {
            JSONObject aJsonObject = jsonObject.getJSONObject("a");
            this.a = JsonBeanMapper.fromJson(aJsonObject, PhotoUserBean.class);
        }
        if (jsonObject.has("tags")) {
            JSONArray tagJsonArray = jsonObject.getJSONArray("tags");
            int len = tagJsonArray.length();
            // Elements are appended to lists created at construction, so parsing the same instance
            // twice duplicates tags, major and minor entries.
            for (int i = 0; i < len; i++) {
                RecipeTagBean tag = JsonBeanMapper.fromJson(tagJsonArray.getJSONObject(i),
                        RecipeTagBean.class);
                tags.add(tag);
            }
        }
        // major and minor use the same Major type, and only the JSON key decides which list
        // receives an entry.
        if (jsonObject.has("major")) {
            JSONArray majorJsonArray = jsonObject.getJSONArray("major");
            int len = majorJsonArray.length();
            for (int i = 0; i < len; i++) {
                Major major = JsonBeanMapper.fromJson(majorJsonArray.getJSONObject(i), Major.class);
                this.major.add(major);
            }
        }
        if (jsonObject.has("minor")) {
            JSONArray minorJsonArray = jsonObject.getJSONArray("minor");
            int len = minorJsonArray.length();
            for (int i = 0; i < len; i++) {
                Major minor = JsonBeanMapper.fromJson(minorJsonArray.getJSONObject(i), Major.class);
                this.minor.add(minor);
            }
        }
    }
}
