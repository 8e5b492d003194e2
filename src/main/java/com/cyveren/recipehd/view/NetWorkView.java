/*
 * Footer status view that switches among four child views found by id: a "more items" button, a
 * progress block, a no-data message and a list-ending marker. Each show method records a mode in
 * state and sets visibility so that only its own child is shown; hide shows none of them. The
 * children are bound in onFinishInflate, so this view must be inflated from XML that contains
 * those ids. Until then the fields are null, and each show or hide call ends in an exception that
 * is caught and logged. Clicks on the more-items child go to the NetWorkViewClickListener.
 */
package com.cyveren.recipehd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyveren.lib.util.DebugLog;
import com.cyveren.recipehd.R;

public class NetWorkView extends FrameLayout {
    /**
     * Mode values kept in state. showEnding and showNoData both record STATE_NO_DATA, so state
     * alone does not tell them apart.
     */
    public static final int STATE_MORE_ITEMS = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_NO_DATA = 2;
    public static final int STATE_HIDE = 3;
    ProgressBar animImageView;
    /**
     * Set to true by showProgress. The other methods here leave it unchanged.
     */
    public boolean isProgressing;
    private int state = STATE_MORE_ITEMS;
    private View moreItemView;
    private View progressView;
    private View noDataView;
    private View listEndView;
    private NetWorkViewClickListener listener;

    public NetWorkView(Context context) {
        super(context);
    }

    public NetWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The catch covers calls made before onFinishInflate has bound the child views.
     */
    public void hide() {
        try {
            state = STATE_HIDE;
            moreItemView.setVisibility(GONE);
            progressView.setVisibility(GONE);
            noDataView.setVisibility(GONE);
            listEndView.setVisibility(GONE);
            animImageView.setVisibility(GONE);
        } catch (Exception e) {
            DebugLog.warn("NetWorkView========" + e);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id must exist in the inflated layout. If loading_view were missing, the cast at the
        // end would give null, and the show and hide calls would then fail and be logged.
        moreItemView = findViewById(R.id.more_items);
        // The listener field is read at click time, so setNetWorkViewClickListener works whether
        // it is called before or after inflation.
        moreItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        progressView = findViewById(R.id.progress);
        noDataView = findViewById(R.id.no_data);
        listEndView = findViewById(R.id.list_ending);
        // The bar is looked up inside progressView and is toggled along with it in every method.
        animImageView = (ProgressBar) progressView.findViewById(R.id.loading_view);


    }

    public void setNetWorkViewClickListener(NetWorkViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows only the list-ending marker, but records STATE_NO_DATA, the same state as showNoData.
     */
    public void showEnding() {
        try {
            state = STATE_NO_DATA;
            moreItemView.setVisibility(GONE);
            progressView.setVisibility(GONE);
            noDataView.setVisibility(GONE);
            listEndView.setVisibility(VISIBLE);
            animImageView.setVisibility(GONE);
        } catch (Exception e) {
            DebugLog.warn("NetWorkView========" + e);
        }
    }

    public void showMoreItem() {
        try {
            state = STATE_MORE_ITEMS;
            moreItemView.setVisibility(VISIBLE);
            progressView.setVisibility(GONE);
            noDataView.setVisibility(GONE);
            listEndView.setVisibility(GONE);
            animImageView.setVisibility(GONE);
        } catch (Exception e) {
            DebugLog.warn("NetWorkView========" + e);
        }
    }

    /**
     * If more_items_text is missing, the exception is thrown after the button is already visible,
     * so the other children keep their previous visibility.
     */
    public void showMoreItem(String btntext) {
        try {
            state = STATE_MORE_ITEMS;
            moreItemView.setVisibility(VISIBLE);
            ((TextView) moreItemView.findViewById(R.id.more_items_text)).setText(btntext);
            progressView.setVisibility(GONE);
            noDataView.setVisibility(GONE);
            listEndView.setVisibility(GONE);
            animImageView.setVisibility(GONE);
        } catch (Exception e) {
            DebugLog.warn("NetWorkView========" + e);
        }
    }

    /**
     * The message view is looked up on each call, and the text is replaced every time.
     */
    public void showNoData(String string) {
        try {
            state = STATE_NO_DATA;
            moreItemView.setVisibility(GONE);
            progressView.setVisibility(GONE);
            noDataView.setVisibility(VISIBLE);
            listEndView.setVisibility(GONE);
            TextView textView = (TextView) noDataView.findViewById(R.id.no_data_text);
            textView.setText(string);
            animImageView.setVisibility(GONE);
        } catch (Exception e) {
            DebugLog.warn("NetWorkView========" + e);
        }
    }

    /**
     * The only method that sets isProgressing and makes the inner progress bar visible.
     */
    public void showProgress() {
        try {
            state = STATE_PROGRESS;
            moreItemView.setVisibility(GONE);
            progressView.setVisibility(VISIBLE);
            noDataView.setVisibility(GONE);
            listEndView.setVisibility(GONE);
            animImageView.setVisibility(VISIBLE);
            isProgressing = true;
        } catch (Exception e) {
            DebugLog.warn("NetWorkView========" + e);
        }
    }

    public interface NetWorkViewClickListener {
        void onClick(View v);
    }
}
