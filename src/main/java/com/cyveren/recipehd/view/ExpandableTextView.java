package com.cyveren.recipehd.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text shrunk to a few lines with an ellipsis; a click toggles between shrunk and the full text.
 * State 0 is shrunk, 1 is expanded.
 */
public class ExpandableTextView extends TextView {
    private static final int STATE_SHRINK = 0;
    private static final int STATE_EXPAND = 1;
    private static final int SHRINK_LINES = 3;

    private int expandState = STATE_SHRINK;
    private OnExpandListener expandListener;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        applyState();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public int getExpandState() {
        return expandState;
    }

    public void setExpandListener(OnExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Switches between shrunk and expanded and tells the listener the new state.
     */
    public void toggle() {
        expandState = expandState == STATE_EXPAND ? STATE_SHRINK : STATE_EXPAND;
        applyState();
        if (expandListener != null) {
            if (expandState == STATE_EXPAND) {
                expandListener.onExpand(this);
            } else {
                expandListener.onShrink(this);
            }
        }
    }

    /**
     * Shows text in the given state without calling the listener. The line limit is applied when
     * the view lays itself out, so width may still be 0 before the first layout.
     */
    public void updateForRecyclerView(CharSequence text, int width, int state) {
        expandState = state;
        applyState();
        setText(text);
    }

    private void applyState() {
        setMaxLines(expandState == STATE_EXPAND ? Integer.MAX_VALUE : SHRINK_LINES);
    }

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }
}
