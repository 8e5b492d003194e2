/*
 * Product summary bean parsed from JSON. After unwrapping an optional result object, its flat
 * fields are filled by JsonBeanMapper.fillFromJson. Then the al, cls, pl and pa sub-objects are
 * mapped into the nested static classes declared below. cls starts empty and is appended to; al,
 * pl and pa stay null when their key is missing.
 */
package com.cyveren.recipehd.bean;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.lib.util.JsonBeanMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSimpleBean extends CyverenBaseBean {
    private static final long serialVersionUID = -4151722490484107560L;
    public String id;
    public String t;
    public String ti;
    public String sdc;
    public String des;
    public String fi;
    public int sc;
    public int s;
    public String action_url;
    public double p;
    public ProductPayCountdownProress al;
    public ArrayList<CouponLabel> cls = new ArrayList<CouponLabel>();
    public ProductActivityBean pa;
    public String associated_description;
    public String associated_id;
    public String rebate;
    public String commission;
    public PromotionLabel pl;
    public int po;
    public double sp;
    public int st;
    public int localCountInCar;
    public int r;
    public int prime_exclusive;
    public String ets;
    public String tp;
    public boolean isLast = false;
    public int position;
    public double op;
    public int apf;

    @Override
    public void onParseJson(JSONObject jsonObject) throws IllegalAccessException, InstantiationException, JSONException {
        // If result exists but is not an object, getJSONObject throws. The failure is reported
        // through DebugLog and parsing continues on the original object instead of aborting.
        try {
            if (jsonObject.has("result"))
                jsonObject = jsonObject.getJSONObject("result");
        } catch (Exception e) {
            DebugLog.reportException(e);
        }

        JsonBeanMapper.fillFromJson(jsonObject, this);
        // The countdown sub-object is built only by JsonBeanMapper.fromJson, since
        // ProductPayCountdownProress has no parsing code of its own.
        if (jsonObject.has("al"))
            al = JsonBeanMapper.fromJson(jsonObject.getJSONObject("al"), ProductPayCountdownProress.class);

        //优惠券标签
        if (jsonObject.has("cls")) {
            JSONArray array = jsonObject.getJSONArray("cls");
            // Each element must be a JSON object. Otherwise getJSONObject throws JSONException,
            // which propagates out of onParseJson.
            for (int i = 0; i < array.length(); i++) {
                JSONObject tag = array.getJSONObject(i);
                cls.add(JsonBeanMapper.fromJson(tag, CouponLabel.class));
            }
        }

        if (jsonObject.has("pl")) {
            pl = JsonBeanMapper.fromJson(jsonObject.getJSONObject("pl"), PromotionLabel.class);
        }

        if (jsonObject.has("pa")) {
            pa = JsonBeanMapper.fromJson(jsonObject.getJSONObject("pa"), ProductActivityBean.class);
        }

    }

    /**
     * Target of the al key. Its s, ss and t are set only through JsonBeanMapper.fromJson.
     */
    public static class ProductPayCountdownProress extends CyverenBaseBean {
        private static final long serialVersionUID = 3296984500833373678L;
        public long s;
        public long ss;
        public String t;
    }

    /**
     * Target of each cls element, holding a single t string.
     */
    public static class CouponLabel extends CyverenBaseBean {
        private static final long serialVersionUID = 2960250982008812045L;
        public String t;
    }

    /**
     * Target of the pl key, filled only through JsonBeanMapper.fromJson.
     */
    public static class PromotionLabel extends CyverenBaseBean {
        private static final long serialVersionUID = 5936665094260621798L;
        public String t;
        public String icon;
        public String i;
        public String c;
        public String d;
        public String background_color;
        public int a;
        public int p;
    }


    /**
     * Target of the pa key, filled only through JsonBeanMapper.fromJson.
     */
    public static class ProductActivityBean extends CyverenBaseBean {
        private static final long serialVersionUID = -2031566192829227926L;
        public String at;
        public String ac;

    }
}
