/*
 * Base fragment that keeps its attached activity for subclasses, logs each user-visibility change,
 * and leaves every subclass to answer shouldLoad.
 */
package com.cyveren.recipehd.ui.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.cyveren.lib.util.DebugLog;

public abstract class BaseFragment extends Fragment {
    public Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here so subclasses can inflate views with the activity once attached.
        this.activity = activity;
    }

    public abstract boolean shouldLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.info("====BaseFragment===" + this.getClass().getSimpleName() + "=====" + isVisibleToUser);
    }
}
