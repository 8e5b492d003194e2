/*
 * Holds an id, a name and a list of child Ingredients, so ingredients can nest as a tree; the
 * name-only constructor sets id to -1.
 */
package com.cyveren.recipehd.bean.recipe;

import com.cyveren.bean.CyverenBaseBean;

import java.util.ArrayList;

public class Ingredient extends CyverenBaseBean {
	private static final long serialVersionUID = 4417147950826947579L;

	public Ingredient() {
	}

	public Ingredient(String name) {
		this.id = -1;
		this.name = name;
	}

	public int id;

	public String name;

	public ArrayList<Ingredient> children = new ArrayList<Ingredient>();
}
