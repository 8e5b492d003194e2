/*
 * Plain bean of article fields with an integer vc, with no custom parsing of its own.
 */
package com.cyveren.recipehd.bean.home;

import com.cyveren.bean.CyverenBaseBean;

public class ThemeArticleBean extends CyverenBaseBean {

	private static final long serialVersionUID = 6664509460740163463L;

	public String id;
	public String t;
	public String c;

	public String i;
	public int vc;
	public String u;
}
