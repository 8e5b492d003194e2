/*
 * A SlidingPageView subclass with the three standard view constructors. Its init() runs only the
 * base setup, so its user, scroll view and id fields stay null, and the page sizes stay at the
 * constants 20 and 10.
 */
package com.cyveren.recipehd.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cyveren.bean.user.UserBean;
import com.cyveren.view.ParallaxScrollView;

public class UserSlidingPageView extends SlidingPageView {

    private UserBean userBean;
    private ParallaxScrollView scrollView;

    private String userId;
    private String currentUserId;
    private final int PAGE_SIZE = 20;
    private final int DISH_PAGE_SIZE = 10;


    public UserSlidingPageView(Context context) {
        super(context);
    }

    public UserSlidingPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserSlidingPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();

    }
}
