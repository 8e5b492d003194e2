/*
 * Holds the two string fields tgc and tgu for entries of Recipe.tgs.
 */
package com.cyveren.recipehd.bean.recipe;

import com.cyveren.bean.CyverenBaseBean;

public class Tg extends CyverenBaseBean {

    private static final long serialVersionUID = -979244742713393310L;

    public String tgc;
    public String tgu;
}
