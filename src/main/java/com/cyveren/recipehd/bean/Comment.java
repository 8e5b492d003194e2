/*
 * Holds one comment with its author details and a list of nested replies, and has no parsing code
 * of its own.
 */
package com.cyveren.recipehd.bean;

import com.cyveren.bean.CyverenBaseBean;

import java.util.ArrayList;

public class Comment extends CyverenBaseBean {
    private static final long serialVersionUID = 7896050842957151574L;
    public int id;//评论的id
    public String content;//评论的内容
    public int type;//评论的类型
    public int parentId;//如果是回复，此项则是被回复的评论ID
    public int lv;//楼层
    public String time;//评论时间
    public int author_id;//评论者的ID
    public String user_photo;//评论者的头像
    public String author_nick;//评论者的名称
    public int author_verified;//评论者的认证等级
    public String original_text;//回复的内容的原文
    /**
     * Starts as an empty list, so a new comment has no replies instead of null.
     */
    public ArrayList<Comment> replys = new ArrayList<Comment>();

}
