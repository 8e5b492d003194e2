/*
 * Holds a single string field i_u for one entry of MenuSimpleBean.is.
 */
package com.cyveren.recipehd.bean.menu;

import com.cyveren.bean.CyverenBaseBean;

public class MenuImageBean extends CyverenBaseBean {
    private static final long serialVersionUID = -4885265236084958984L;
    public String i_u;
}
