/*
 * Banner entry that appears in banner lists and as a single banner inside mixed list items. Its
 * fields are filled from a JSON object by JsonBeanMapper.fillFromJson.
 */
package com.cyveren.recipehd.bean;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.JsonBeanMapper;

import org.json.JSONObject;

public class BannerBean extends CyverenBaseBean {

    private static final long serialVersionUID = 2937643264643743953L;
    public int position;
    public String c;
    public String id;
    public String i;
    public String u;
    public String t;
    public int w;
    public int h;
    public int po;

    @Override
    public void onParseJson(JSONObject jsonObject) {
        JsonBeanMapper.fillFromJson(jsonObject, this);

    }

}
