/*
 * Flattens one RecipeCatalogBean into adapter rows. Recommendation entries come first, one row
 * each, followed by rows of tags split into chunks of a caller-given width. setData must run
 * before the position methods, which map a flat position to a recommendation index or to a tag
 * row.
 */
package com.cyveren.recipehd.bean;

import java.util.ArrayList;

public class RecipeCatalogViewModel {
    public ArrayList<RecipeCatalogRecommendBean> recommendsBean = new ArrayList<>();
    public ArrayList<ArrayList<RecipeCatalogTagsBean>> tags = new ArrayList<>();
    public RecipeCatalogBean catalogBean;
    public static final int ITEM_VIEW_TYPE_AD = 0;
    public static final int ITEM_VIEW_TYPE_TAG = 1;
    public static final int ITEM_VIEW_TYPE_BR = 2;
    public static final int ITEM_VIEW_TYPE_COUNT = 3;
    public static final String LINE_BREAK = "ln";
    public boolean isExpand = false;

    /**
     * A null recommendation list counts as zero. For example, 2 recommendations and 3 tag rows
     * give 5.
     */
    public int size() {
        return (recommendsBean == null ? 0 : recommendsBean.size()) + tags.size();
    }

    public RecipeCatalogRecommendBean getAdBean(int position) {
        return recommendsBean.get(position);
    }

    /**
     * Positions below the recommendation count are ad rows. Beyond that, an empty tag row is a
     * break and a non-empty one is a tag row.
     */
    public int getItemViewType(int position) {
        if (position < recommendsBean.size()) {
            return ITEM_VIEW_TYPE_AD;
        } else {
            ArrayList<RecipeCatalogTagsBean> line = getLine(position);
            if (line.isEmpty()) {
                return ITEM_VIEW_TYPE_BR;
            } else {
                return ITEM_VIEW_TYPE_TAG;
            }
        }
    }

    /**
     * Subtracts the recommendation count, so with 2 recommendations position 2 maps to tag row 0.
     * A position below that count gives a negative index and get throws.
     */
    public ArrayList<RecipeCatalogTagsBean> getLine(int position) {
        int count = (recommendsBean == null ? 0 : recommendsBean.size());
        int index = position - count;
        return tags.get(index);
    }

    public void setData(int count, RecipeCatalogBean catalog) {
        this.catalogBean = catalog;
        // The catalog's own r list is stored, so later changes to catalog.r show through here.
        recommendsBean = catalog.r;
        ArrayList<RecipeCatalogTagsBean> line = null;
        for (int i = 0; i < catalog.tags.size(); i++) {

            // A new row starts at the first tag and whenever the current row has reached a
            // multiple of count. For example, count 3 and 7 tags give rows of 3, 3 and 1. A count
            // of zero throws ArithmeticException once a second tag is added.
            if (line == null || (!line.isEmpty() && line.size() % count == 0)) {
                line = new ArrayList<>();
                tags.add(line);
            }
            line.add(catalog.tags.get(i));
        }
    }

    /**
     * Appends rows to those already in tags without clearing them and without touching
     * recommendsBean or catalogBean.
     */
    public void setTagsData(int count, ArrayList<RecipeCatalogTagsBean> tags) {
        //tags
        ArrayList<RecipeCatalogTagsBean> line = null;
        for (int i = 0; i < tags.size(); i++) {

            if (line == null || (!line.isEmpty() && line.size() % count == 0)) {
                line = new ArrayList<>();
                this.tags.add(line);
            }
            line.add(tags.get(i));
        }
    }

}
