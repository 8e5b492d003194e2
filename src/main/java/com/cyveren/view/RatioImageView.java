/*
 * An ImageView that keeps a width-to-height ratio read from XML attributes. One side, chosen by
 * reference, takes its size from the parent's spec, and the other side is forced to an exact size
 * derived from it. onMeasure finds the reference side's measured size, scales it by the ratio and
 * measures again through ImageView with that exact spec.
 */
package com.cyveren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cyveren.recipehd.R;

public class RatioImageView extends ImageView {
    RatioReference reference = RatioReference.WIDTH;
    double ratioWidth = 1.0;
    double ratioHeight = 1.0;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout, defStyle, 0);
        // An attribute value of 0 selects WIDTH and any other value HEIGHT; both ratio parts
        // default to 1, a square.
        this.reference = ta.getInt(R.styleable.RatioRelativeLayout_reference, 0) == 0 ? RatioReference.WIDTH : RatioReference.HEIGHT;
        this.ratioHeight = ta.getFloat(R.styleable.RatioRelativeLayout_ratioHeight, 1.0f);
        this.ratioWidth = ta.getFloat(R.styleable.RatioRelativeLayout_ratioWidth, 1.0f);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize;
        if (this.reference == RatioReference.WIDTH) {
            widthSize = widthMeasureSpec;
        } else {
            widthSize = (int) (heightMeasureSpec / this.ratioHeight * this.ratioWidth);
        }

        widthSize = View.getDefaultSize(0, widthSize);

        int heightSize;
        if (this.reference == RatioReference.HEIGHT) {
            heightSize = heightMeasureSpec;
        } else {
            heightSize = (int) (widthMeasureSpec / this.ratioWidth * this.ratioHeight);
        }

        heightSize = View.getDefaultSize(0, heightSize);

        setMeasuredDimension(widthSize, heightSize);

        int masterSize;
        if (this.reference == RatioReference.WIDTH) {
            masterSize = getMeasuredWidth();
        } else {
            masterSize = getMeasuredHeight();
        }
        int slaveSize = 0;
        if (this.reference == RatioReference.HEIGHT) {
            slaveSize = (int) (masterSize / this.ratioHeight * this.ratioWidth);
        } else {
            // Example: reference WIDTH, ratioWidth 16, ratioHeight 9 and a measured width of 320
            // give 320 / 16 * 9 = 180.
            slaveSize = (int) (masterSize / this.ratioWidth * this.ratioHeight);
        }
        int slaveSpec = MeasureSpec.makeMeasureSpec(slaveSize, MeasureSpec.EXACTLY);
        int widthSpec = (this.reference == RatioReference.WIDTH ? widthMeasureSpec : slaveSpec);
        int heightSpec = (this.reference == RatioReference.HEIGHT ? heightMeasureSpec : slaveSpec);
        // The reference side keeps the parent's spec and the other side is forced EXACTLY;
        // ImageView's own measurement replaces the dimensions set above.
        super.onMeasure(widthSpec, heightSpec);
    }
}
