/*
 * Adds only a context constructor to the library's linear layout manager, which is vertical by
 * default.
 */
package com.mivobex.fitness.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 按全部条目测量高度，可嵌在ScrollView中
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
