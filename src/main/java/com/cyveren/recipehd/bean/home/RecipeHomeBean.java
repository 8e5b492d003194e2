/*
 * Parses the home screen response, optionally wrapped in "result". Plain fields are filled by
 * reflection. The header, the mixed list and the "lb" banner are then built from their own keys
 * when present, and stay null otherwise.
 */
package com.cyveren.recipehd.bean.home;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.JsonBeanMapper;
import com.cyveren.recipehd.bean.BannerBean;
import com.cyveren.recipehd.bean.MixtureListBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipeHomeBean extends CyverenBaseBean {

	private static final long serialVersionUID = -8633254123227243298L;

	public Long id;
	public String flt;
	public int nic;
	public String slt;
	public String tid;
	public int ed;
	public long lastUpdateMillseconds;
	public RecipeHomeHeaderBean header;
	public MixtureListBean list;
	public String murl;
	public String btmid;
	{
		// Every instance starts with this same fixed id, whatever the parsed data.
		this.id = -8633254123227243298L;
	}

	@Override
	protected void onParseJson(JSONObject json)
			throws IllegalAccessException, InstantiationException, JSONException {
		if (json.has("result")) {
			json = json.getJSONObject("result");
		}
		JsonBeanMapper.fillFromJson(json, this);
		if (json.has("header")) {
			this.header = new RecipeHomeHeaderBean();
			header.onParseJson(json.getJSONObject("header"));
		}
		if (json.has("list")) {
			list = new MixtureListBean();
			// MixtureListBean gets the whole response object, not the "list" value, so it reads
			// "list" itself.
			list.onParseJson(json);
		}
		if (json.has("lb")) {
			JSONObject b = json.getJSONObject("lb");
			// The banner is set only when "lb" is present; a non-object value makes getJSONObject
			// throw.
			this.lb = JsonBeanMapper.fromJson(b,
					BannerBean.class);
		}
	}

	public BannerBean lb;

}
