package com.cyveren.recipehd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Support SlidingPaneLayout whose open and close events go through dispatchOnPanelOpened and
 * dispatchOnPanelClosed, so subclasses in this package can hook them. The support class keeps its
 * own dispatch methods package-private, so this class listens to it and forwards.
 */
public class SlidingPaneLayout extends android.support.v4.widget.SlidingPaneLayout {
    private PanelSlideListener panelSlideListener;

    public SlidingPaneLayout(Context context) {
        this(context, null);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (panelSlideListener != null) {
                    panelSlideListener.onPanelSlide(panel, slideOffset);
                }
            }

            @Override
            public void onPanelOpened(View panel) {
                dispatchOnPanelOpened(panel);
            }

            @Override
            public void onPanelClosed(View panel) {
                dispatchOnPanelClosed(panel);
            }
        });
    }

    /**
     * Keeps the listener here; the support class keeps the forwarding listener set above.
     */
    @Override
    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    void dispatchOnPanelOpened(View panel) {
        if (panelSlideListener != null) {
            panelSlideListener.onPanelOpened(panel);
        }
    }

    void dispatchOnPanelClosed(View panel) {
        if (panelSlideListener != null) {
            panelSlideListener.onPanelClosed(panel);
        }
    }
}
