/*
 * Profile record for one user, filled from JSON by onParseJson; UserLoginBean builds one from the
 * login response's "user" object, and the login models copy selected fields of it into
 * UserPreferences.
 */
package com.cyveren.bean.user;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.JsonBeanMapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean extends CyverenBaseBean {
    private static final long serialVersionUID = 7147500101734234987L;

    /**
     * Kept as text; the login models accept it only when it parses to a positive number.
     */
    public String user_id;
    public String nick;
    public String mobile;
    public String user_photo;
    public String anick;
    public int auid;

    /**
     * 城市
     */
    public String location;

    /**
     * 地区
     */
    public String cid;

    /**
     *	厨房等级
     */
    public int lv;

    /**
     * 积分
     */
    public int point;

    public int setted_email;

    public String email;
    public int gender;
    public int fc;

    public String user_large_photo;

    public String birthday;

    public String weibo_nick;
    public String qq_weibo_nick;
    public String qzone_nick;

    /**
     * 厨师认证
     */
    public String chef_type;
    public String introduction;

    public int verified;

    public String cnFullCharactName;

    public String cnCharactName;

    public String phone_contact_name;

    public String pdd;
    public String fpdt;

    /**
     * 关注数
     */
    public int following_count = 0;
    /**
     * 粉丝数
     */
    public int followers_count = 0;

    public String user_cover;
    public int diaries_count;

    public int recipes_count = 0;
    public int dishes_count = 0;
    public int pc = 0;

    public String ltid;

    public String regist_time;

    /**
     * 收藏个数
     */
    public int favorites_count = 0;

    public int relationship;
    public String age;
    public String ct;
    public int tp;
    public int tc;
    public int td;
    public int c;
    public int cp;
    public int o;
    /**
     * 余额
     */
    public float bal;
    public String cpt;
    public int cpts;
    /**
     * 社交token列表
     */
    public ArrayList<SocialTokenBean> socialTokens = new ArrayList<>();

    /**
     * 低分辨头像
     */
    public String avatar_medium;
    public int tr;
    /**
     * 是否有新内容
     */
    public int isNew = 0;
    /**
     * 籍贯
     */
    public String hometown;
    /**
     * 签名
     */
    @Deprecated
    public String sign;
    @Deprecated
    public int newly;

    /**
     * Accepts the user object either bare or wrapped. An outer "result" key is unwrapped first,
     * then a "u" key, each only if present, and the innermost object goes to
     * JsonBeanMapper.fillFromJson. For {"result":{"u":{"nick":"a"}}} the mapper sees {"nick":"a"},
     * and for a bare {"nick":"a"} it sees that object as is. A "u" key at the top level with no
     * "result" is unwrapped too.
     */
    @Override
    public void onParseJson(JSONObject data) throws JSONException {
        if (data.has("result"))
            data = data.getJSONObject("result");
        if (data.has("u"))
            data = data.getJSONObject("u");
        JsonBeanMapper.fillFromJson(data, this);
    }

    /**
     * Joins nick, user_id and pc with a space and "-- "; a null nick or user_id prints as "null".
     */
    @Override
    public String toString() {
        return nick + " " + user_id + "-- "+pc;
    }
}
