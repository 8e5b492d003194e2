/*
 * Holds a menu summary with its author (a) and image list (is), parsed from JSON by onParseJson.
 * The envelope is unwrapped in a fixed order, "result" first and then "m", before
 * JsonBeanMapper.fillFromJson runs. The nested author and images are then built by hand, and any
 * parse error propagates to the caller.
 */
package com.cyveren.recipehd.bean.menu;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.bean.user.PhotoUserBean;
import com.cyveren.lib.util.JsonBeanMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuSimpleBean extends CyverenBaseBean {
    private static final long serialVersionUID = -2375305180162126537L;
    public int id;
    public int c;
    public String t;
    public String b;
    public int po;
    public PhotoUserBean a;
    public ArrayList<MenuImageBean> is = new ArrayList<MenuImageBean>();

    @Override
    public void onParseJson(JSONObject jsonObject) throws IllegalAccessException, InstantiationException, JSONException {
        if (jsonObject.has("result")) {
            jsonObject = jsonObject.getJSONObject("result");
        }
        // Checked on the object left after the "result" step, so {"result":{"m":{...}}} reaches
        // the inner menu, as does a bare {"m":{...}}.
        if (jsonObject.has("m")){
            jsonObject = jsonObject.getJSONObject("m");
        }
        JsonBeanMapper.fillFromJson(jsonObject, this);
        if (jsonObject.has("a")) {
            JSONObject aJsonObject = jsonObject.getJSONObject("a");
            this.a = JsonBeanMapper.fromJson(aJsonObject, PhotoUserBean.class);
        }
        if (jsonObject.has("is")) {
            JSONArray isJsonArray = jsonObject.getJSONArray("is");
            int len = isJsonArray.length();
            // Images are appended in array order to the list created at construction, so parsing
            // the same instance twice duplicates them.
            for (int i = 0; i < len; i++) {
               MenuImageBean image =  JsonBeanMapper.fromJson(isJsonArray.getJSONObject(i), MenuImageBean.class);
                is.add(image);
            }
        }
    }
}
