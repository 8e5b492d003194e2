/*
 * Shows one row of up to three catalog tags in left, middle and right text cells, filled from a
 * tag list starting at a given index. Each setData variant returns how many tags it placed (0 to
 * 3), so a caller can lay a long list across several rows by adding the return value to start for
 * the next row. Every filled cell stores a TagData holding the tag and its catalog type. All three
 * cells share one click listener, which reads that TagData back and passes the tag's text to the
 * registered OnFoodClickListener.
 */
package com.cyveren.recipehd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveren.recipehd.R;
import com.cyveren.recipehd.bean.RecipeCatalogBean;
import com.cyveren.recipehd.bean.RecipeCatalogTagsBean;

import java.util.ArrayList;

public class FoodClassificationLine extends LinearLayout {
    private TextView tagL;
    private TextView tagM;
    private TextView tagR;

    public FoodClassificationLine(Context context) {
        super(context);
        initUI(context);

    }

    public FoodClassificationLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);


    }

    private void initUI(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the three findViewById lookups below only work after this call.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v_food_classification_contnet_item, this);
        tagL = (TextView) findViewById(R.id.food_classifcation_content_item_l);
        tagM = (TextView) findViewById(R.id.food_classifcation_content_item_m);
        tagR = (TextView) findViewById(R.id.food_classifcation_content_item_r);

    }


    /**
     * Same as the bean overload below, starting at the first tag.
     */
    public int setData(RecipeCatalogBean bean) {
        return setData(bean, 0);
    }

    /**
     * Example: with 5 tags, start 0 fills all three cells and returns 3, and start 3 fills two
     * cells, hides the right one and returns 2. Start 5 or higher returns 0 and changes no cell,
     * so the row keeps whatever it showed before.
     */
    public int setData(RecipeCatalogBean bean, int start) {
        if (start >= bean.tags.size()) {
            return 0;
        }

        tagL.setVisibility(View.VISIBLE);
        tagL.setText(bean.tags.get(start).t);
        // The click handler reads this TagData back through getTag, so it must be set before the
        // listener can fire.
        tagL.setTag(new TagData(bean.type, bean.tags.get(start)));
        tagL.setOnClickListener(foodItemOnClickListener);

        // Only one tag remains, so both trailing cells are hidden. INVISIBLE keeps their space, so
        // the left cell stays in the same column as the rows above.
        if (start + 1 >= bean.tags.size()) {
            tagM.setVisibility(View.INVISIBLE);
            tagR.setVisibility(View.INVISIBLE);
            return 1;
        } else {
            tagM.setVisibility(View.VISIBLE);
            tagM.setText(bean.tags.get(start + 1).t);
            tagM.setTag(new TagData(bean.type, bean.tags.get(start + 1)));
            tagM.setOnClickListener(foodItemOnClickListener);
        }

        if (start + 2 >= bean.tags.size()) {
            tagR.setVisibility(View.INVISIBLE);
            return 2;
        } else {
            tagR.setVisibility(View.VISIBLE);
            tagR.setText(bean.tags.get(start + 2).t);
            tagR.setTag(new TagData(bean.type, bean.tags.get(start + 2)));
            tagR.setOnClickListener(foodItemOnClickListener);
            return 3;
        }
    }

    /**
     * Same filling as the bean overload, with the tag list and type passed separately instead of
     * read from a RecipeCatalogBean.
     */
    public int setData(ArrayList<RecipeCatalogTagsBean> tags, int type) {
        return setData(tags, type, 0);
    }

    /**
     * Example: with 4 tags, start 3 fills only the left cell, hides the middle and right cells and
     * returns 1.
     */
    public int setData(ArrayList<RecipeCatalogTagsBean> tags, int type, int start) {
        if (start >= tags.size()) {
            return 0;
        }

        tagL.setVisibility(View.VISIBLE);
        tagL.setText(tags.get(start).t);
        tagL.setTag(new TagData(type, tags.get(start)));
        tagL.setOnClickListener(foodItemOnClickListener);

        if (start + 1 >= tags.size()) {
            tagM.setVisibility(View.INVISIBLE);
            tagR.setVisibility(View.INVISIBLE);
            return 1;
        } else {
            tagM.setVisibility(View.VISIBLE);
            tagM.setText(tags.get(start + 1).t);
            tagM.setTag(new TagData(type, tags.get(start + 1)));
            tagM.setOnClickListener(foodItemOnClickListener);
        }

        if (start + 2 >= tags.size()) {
            tagR.setVisibility(View.INVISIBLE);
            return 2;
        } else {
            tagR.setVisibility(View.VISIBLE);
            tagR.setText(tags.get(start + 2).t);
            tagR.setTag(new TagData(type, tags.get(start + 2)));
            tagR.setOnClickListener(foodItemOnClickListener);
            return 3;
        }
    }


    /**
     * Receives only the tag's text field t, not its type or the TagData.
     */
    public interface OnFoodClickListener {
        void onFoodLineItemClick(String tag);

    }

    public void setOnFoodClickListener(OnFoodClickListener onFoodClickListener) {
        this.onFoodClickListener = onFoodClickListener;
    }

    /**
     * While null, clicks on the cells are ignored.
     */
    private OnFoodClickListener onFoodClickListener;


    /**
     * Attached to each filled cell as its view tag. The click handler forwards only tag.t from it.
     */
    private class TagData {

        int type;
        RecipeCatalogTagsBean tag;

        private TagData(int type, RecipeCatalogTagsBean tag) {
            this.type = type;
            this.tag = tag;
        }
    }

    /**
     * One instance serves all three cells. v.getTag() is always a TagData here, because setData
     * sets the tag before it attaches this listener.
     */
    private OnClickListener foodItemOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TagData tagData = (TagData) v.getTag();
            if (onFoodClickListener != null) {

                onFoodClickListener.onFoodLineItemClick(tagData.tag.t);
            }
        }
    };


}
