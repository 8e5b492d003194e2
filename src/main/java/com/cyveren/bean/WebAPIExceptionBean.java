/*
 * Holds the code and result of a failed reply, filled by JsonBeanMapper from the top-level
 * response object rather than a nested one.
 */
package com.cyveren.bean;

import com.cyveren.lib.util.JsonBeanMapper;
import com.cyveren.lib.webapi.bean.Bean;

import org.json.JSONObject;

public class WebAPIExceptionBean extends Bean {

    private static final long serialVersionUID = -7027167015885981496L;
    public int code;
    public String result;

    @Override
    public void onParseJson(JSONObject json) {
        JsonBeanMapper.fillFromJson(json, this);
    }
}
