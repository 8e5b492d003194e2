/*
 * Plain data holder extending CyverenBaseBean: public fields only, no methods of its own.
 */
package com.cyveren.bean.user;

import com.cyveren.bean.CyverenBaseBean;

public class PhotoUserBean extends CyverenBaseBean {
	private static final long serialVersionUID = 1219208098970133906L;

	public String p;
	public String n;
	public int id;
	public int lv;
	public int v;
	public String wn;
	public String twn;
	public String qzn;
	public int rs;
}
