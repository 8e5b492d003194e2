/*
 * Single-method callback interface taking no arguments and returning nothing.
 */
package com.cyveren.recipehd.adapter;

public interface LoadMoreListener {
    public void onLoadMore();
}
