/*
 * Wraps a focusable PopupWindow that shows popView below an anchor view and can be dismissed by an
 * outside touch or the back key. The constructor does all the setup, and showPopView and
 * hidePopView then only show or dismiss the same window.
 */
package com.cyveren.recipehd.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyveren.recipehd.db.DisplayUtil;

public class PopupView {
    private PopupWindow popGroup;
    private View loactionView;
    private View popView;

    public PopupView(View loactionView, View popView) {
        this.loactionView = loactionView;
        this.popView = popView;
        popGroup = new PopupWindow(this.popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background is what lets PopupWindow close on outside touches on older Android
        // versions.
        popGroup.setBackgroundDrawable(new BitmapDrawable());
        popGroup.setOutsideTouchable(true);
        popGroup.setContentView(popView);
        popGroup.setBackgroundDrawable(new BitmapDrawable());
        this.popView.setFocusable(true);
        this.popView.setFocusableInTouchMode(true);
        // The back key dismisses the popup. Returning false lets the key event keep going to other
        // handlers.
        this.popView.setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popGroup.dismiss();
                }
                return false;
            }
        });


    }

    public void showPopView() {
        // Drops the popup below loactionView, moved down by DisplayUtil.dp2px(10.0F) pixels.
        popGroup.showAsDropDown(loactionView, 0, DisplayUtil.dp2px(10.0F));
        popGroup.update();
    }

    public void hidePopView() {
        popGroup.dismiss();
        popGroup.update();
    }


    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        popGroup.setOnDismissListener(dismissListener);
    }
}
