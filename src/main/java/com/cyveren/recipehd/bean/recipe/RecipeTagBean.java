/*
 * Holds the single string field t for one entry of SimpleRecipeBean.tags.
 */
package com.cyveren.recipehd.bean.recipe;

import com.cyveren.bean.CyverenBaseBean;

public class RecipeTagBean extends CyverenBaseBean {
    private static final long serialVersionUID = -6511805721848436989L;

    public String t;
}
