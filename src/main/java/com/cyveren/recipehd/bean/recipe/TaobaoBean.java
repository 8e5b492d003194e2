/*
 * Holds six public string fields; the onParseJson override has an empty body and does not call the
 * superclass.
 */
package com.cyveren.recipehd.bean.recipe;

import com.cyveren.bean.CyverenBaseBean;

import org.json.JSONObject;

public class TaobaoBean extends CyverenBaseBean {

	public String title;

	public String nick;

	public String pict_url;

	public String zk_final_price;

	public String cat_name;

	public String reserve_price;

	@Override
	protected void onParseJson(JSONObject jsonObject){
	}
	
}
