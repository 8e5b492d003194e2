package com.cyveren.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter为Pager提供数据。
 */
public abstract class PagerAdapter {

    /**
     * Observers registered here are notified by notifyDataSetChanged.
     */
    private DataSetObservable observable = new DataSetObservable();
    
    public abstract int getCount();
    
    /**
     * 判断传进的对象与当前View集合中的某个View结构相同，用于Pager中判断View的关系。
     *
     * @param v 当前要判断的View
     * @param obj {@link #instantiateItem(ViewGroup, int)}返回的对象
     * @return 如果两者一样则返回true
     */
    public abstract boolean isViewFromObject(View v, Object obj);

    /**
     * 默认返回0
     */
    public int getItemViewType() {
        return 0;
    }

    public void startUpdate(View container) {
    }
    
    /**
     * Each ViewGroup overload forwards to its View overload, so subclasses may override either
     * one.
     */
    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    /**
     * 初始化position位置的page，交给{@link #instantiateItem(View, int)}处理。
     *
     * @param container 父容器
     * @param position 位置
     * @return 返回一个具体类型的对象
     */
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    /**
     * 新建一个page，返回一个用于新页面的对象。子类必须重写，否则抛出UnsupportedOperationException。
     *
     * @param container 父容器
     * @param position 位置
     * @return 返回对象，通常是容器View
     */
    public Object instantiateItem(View container, int position) {
        // Either this overload or the ViewGroup one must be overridden, or creating a page throws.
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /**
     * 移除指定的View
     *
     * @param container 父容器
     * @param position 位置
     * @param object {@link #instantiateItem(ViewGroup, int)}返回的对象
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    /**
     * 移除指定的View。子类必须重写，否则抛出UnsupportedOperationException。
     *
     * @param container 父容器
     * @param position 位置
     * @param object {@link #instantiateItem(ViewGroup, int)}返回的对象
     */
    public void destroyItem(View container, int position, Object object) {
        // Either this overload or the ViewGroup one must be overridden, or removing a page throws.
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /**
     * 设置当前主要的对象为给定的对象。
     *
     * @param container 父容器
     * @param position 位置
     * @param object 对象
     */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    /**
     * 设置当前主要的对象为给定的对象。
     *
     * @param container 父容器
     * @param position 位置
     * @param object 对象
     */
    public void setPrimaryItem(View container, int position, Object object) {
    }

    /**
     * 所有初始化操作结束后调用
     *
     * @param container 父容器
     */
    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    /**
     * 所有初始化操作结束后调用
     *
     * @param container 父容器
     */
    public void finishUpdate(View container) {
    }

    /**
     * 返回某个对象的逻辑位置，默认返回-1
     *
     * @param object 对象
     * @return 对象的逻辑位置
     */
    public int getItemPosition(Object object) {
        return -1;
    }

    /**
     * 设置保留状态
     *
     * @param state 状态
     * @param loader 类加载器
     */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * 返回一个表示状态的Parcelable对象。
     *
     * @return 状态的Parcelable对象
     */
    public Parcelable saveState() {
        // null means there is no state to restore.
        return null;
    }

    /**
     * 返回某个页面的宽度比
     *
     * @param position     the position of the page being measured
     * @return the proportional width for the given page position
     */
    public float getPageWidth(int position){
        // 1 means the full proportion, and 0.5 would be half of it.
        return 1.f;
    }

    /**
     * 注册一个观察者
     *
     * @param observer 观察者
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        // DataSetObservable throws on a null observer or one that is already registered.
        observable.registerObserver(observer);
    }

    /**
     * 注销一个观察者
     * @param observer 观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Unregistering an observer that was never registered throws.
        observable.unregisterObserver(observer);
    }

    /**
     * 通知数据发生了变化，通知每个已注册的观察者。
     */
    public void notifyDataSetChanged() {
        // Calls onChanged on every registered observer.
        observable.notifyChanged();
    }
}
