/*
 * Holds a tag's text plus the count and tagged ints; toString joins text and count, so text "x"
 * with count 3 gives "x : 3".
 */
package com.cyveren.recipehd.bean.recipe;

import com.cyveren.bean.CyverenBaseBean;

public class Tag extends CyverenBaseBean {

	private static final long serialVersionUID = 5354447334320988050L;

	public Tag() {

	}

	public Tag(String name) {
		text = name;
	}

	@Override
	public String toString() {
		return text + " : " + count;
	}

	public String text;

	@Deprecated
	public int count;
	
	public int tagged;
}
