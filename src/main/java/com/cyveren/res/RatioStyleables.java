package com.cyveren.res;

import com.cyveren.recipehd.R;

/**
 * The RatioRelativeLayout attributes declared in res/values/attrs.xml.
 */
public class RatioStyleables {
    public static final int[] RatioRelativeLayout = R.styleable.RatioRelativeLayout;
    public static final int RatioRelativeLayout_reference = R.styleable.RatioRelativeLayout_reference;
    public static final int RatioRelativeLayout_ratioWidth = R.styleable.RatioRelativeLayout_ratioWidth;
    public static final int RatioRelativeLayout_ratioHeight = R.styleable.RatioRelativeLayout_ratioHeight;
}
