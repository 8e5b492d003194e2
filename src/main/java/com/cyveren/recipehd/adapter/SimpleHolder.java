/*
 * ViewHolder that only wraps the given view, adding no fields or binding.
 */
package com.cyveren.recipehd.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleHolder extends RecyclerView.ViewHolder {

    public SimpleHolder(View v) {
        super(v);
    }
}
