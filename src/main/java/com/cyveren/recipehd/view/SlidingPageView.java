/*
 * Base for pages that slide over the screen, built on SlidingPaneLayout, where an opened pane
 * means the page is hidden. After inflation, init offsets the content, starts the page invisible
 * and opened, and makes the shadow fade with the slide and dismiss the page on tap. It forwards
 * open and close to a single OnPanelSlideListener. Subclasses override init and call super first,
 * then find their own views.
 */
package com.cyveren.recipehd.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.cyveren.recipehd.R;
import com.cyveren.recipehd.db.DisplayUtil;

public class SlidingPageView extends SlidingPaneLayout {
    protected View content;
    private OnPanelSlideListener onPanelSlideListener;
    private View shadowView;

    private static final int DEFAULT_OVERHANG_SIZE = 0;

    public SlidingPageView(Context context) {
        super(context);
    }

    public SlidingPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void init() {
        // In landscape the content is pushed right by two fifths of the screen width, truncated
        // before doubling, e.g. 1366 px gives (int) 273.2 = 273, then 546; otherwise the margin is
        // 0.
        int margin = getResources().getBoolean(R.bool.land) ? (int) (DisplayUtil.displayMetrics.widthPixels / 5f) * 2 : DEFAULT_OVERHANG_SIZE;
        shadowView = findViewById(R.id.shadow);
        content = findViewById(R.id.content);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(margin, 0, 0, 0);
        content.setLayoutParams(layoutParams);
        shadowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPane();
            }
        });
        // The shadow starts transparent and the page starts invisible in the opened state, so
        // nothing shows until the pane is closed.
        ViewCompat.setAlpha(shadowView, 0.0F);
        setVisibility(INVISIBLE);
        setSliderFadeColor(Color.TRANSPARENT);
        openPane();
        setPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelClosed(View panel) {
                if (onPanelSlideListener != null) {
                    onPanelSlideListener.onPanelClosed();
                }
            }

            @Override
            public void onPanelOpened(View panel) {
                // A page that finishes opening is taken out of layout with GONE.
                setVisibility(GONE);
                if (onPanelSlideListener != null) {
                    onPanelSlideListener.onPanelOpened();
                }
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The shadow's alpha falls as the offset rises, e.g. an offset of 0.25 gives alpha
                // 0.75.
                ViewCompat.setAlpha(shadowView, 1 - slideOffset);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public void setOnPanelSlideListener(OnPanelSlideListener onPanelSlideListener) {
        this.onPanelSlideListener = onPanelSlideListener;
    }

    public interface OnPanelSlideListener {
        void onPanelClosed();

        void onPanelOpened();
    }
}
