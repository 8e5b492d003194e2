/*
 * Plain data bean for an icon entry with an id, an image address, a title and a jump address.
 */
package com.cyveren.recipehd.bean;

import com.cyveren.bean.CyverenBaseBean;

public class IconBean extends CyverenBaseBean {
    private static final long serialVersionUID = 1486401551587271382L;
    public int id;
    public String i;//图片地址
    public String t;//标题
    public String u;//跳转地址
}
