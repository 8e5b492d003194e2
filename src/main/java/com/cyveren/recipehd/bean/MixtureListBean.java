/*
 * Parses a list of mixed-content items from JSON. It unwraps an optional result object, then
 * builds one MixtureListItemBean for each element of the list array.
 */
package com.cyveren.recipehd.bean;

import com.cyveren.bean.CyverenBaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多种数据混合的对象
 */
public class MixtureListBean extends CyverenBaseBean {

    private static final long serialVersionUID = -6665964150506899289L;
    public ArrayList<MixtureListItemBean> list;

    public MixtureListBean() {

        this.list = new ArrayList<MixtureListItemBean>();

    }

    @Override
    public void onParseJson(JSONObject jsonObject) throws IllegalAccessException, InstantiationException, JSONException {

        // Unwrapping result lets the same parser accept both the wrapped payload and the bare one.
        if (jsonObject.has("result"))
            jsonObject = jsonObject.getJSONObject("result");

        // 取列表
        if (jsonObject.has("list")) {
            JSONArray listJsonArr = jsonObject.getJSONArray("list");
            int i = 0, len = listJsonArr.length();
            // Items are appended to whatever list already holds. Without a list key, list stays
            // empty as constructed.
            for (; i < len; i++) {
                MixtureListItemBean mixtureListItemBean = new MixtureListItemBean();
                mixtureListItemBean.onParseJson(listJsonArr.getJSONObject(i));
                this.list.add(mixtureListItemBean);
            }
        }
    }
}
