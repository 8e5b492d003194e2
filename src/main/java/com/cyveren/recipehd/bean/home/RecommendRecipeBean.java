/*
 * Plain bean of four string fields, filled by reflection when built with JsonBeanMapper.fromJson.
 */
package com.cyveren.recipehd.bean.home;

import com.cyveren.bean.CyverenBaseBean;

public class RecommendRecipeBean extends CyverenBaseBean {

	private static final long serialVersionUID = -519206137789285015L;
	public String t;
	public String d;
	public String bg;

	public String ud;

}
