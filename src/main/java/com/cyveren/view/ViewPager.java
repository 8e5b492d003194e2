/*
 * Lets callers give the pager an adapter of this package's PagerAdapter type: setAdapter wraps it
 * in AdapterWrapper, a support PagerAdapter that forwards each callback to it. Change
 * notifications flow back from the wrapped adapter through a DataSetObserver to the wrapper, which
 * the support pager listens to.
 */
package com.cyveren.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Support ViewPager that takes this package's {@link PagerAdapter}, wrapped in a support adapter.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        // Each call builds a new wrapper, which registers a new observer on the adapter passed in.
        setAdapter(new AdapterWrapper(adapter));
    }

    /**
     * Same as setCurrentItem; smoothScroll chooses an animated scroll over a jump.
     */
    public void jumpToItem(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    /**
     * Passes each call to the wrapped adapter; its notifyDataSetChanged reaches the pager through
     * the observer registered here.
     */
    private static class AdapterWrapper extends android.support.v4.view.PagerAdapter {
        private final PagerAdapter adapter;

        AdapterWrapper(PagerAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Relays the change to the support pager, which then reads getCount and
                    // getItemPosition again.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The object returned here is the key the pager later passes to isViewFromObject,
            // setPrimaryItem and destroyItem.
            return adapter.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, position, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            return adapter.getItemPosition(object);
        }

        @Override
        public Parcelable saveState() {
            // Saved and restored state comes from the wrapped adapter alone; the wrapper has none
            // of its own.
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }

        @Override
        public float getPageWidth(int position) {
            return adapter.getPageWidth(position);
        }
    }
}
